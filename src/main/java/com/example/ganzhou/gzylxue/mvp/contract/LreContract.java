/*
 * Connects a screen with its presenter: the View receives either the reply entity or a message,
 * each tagged with the request code it answers.
 */
package com.example.ganzhou.gzylxue.mvp.contract;

import android.support.annotation.NonNull;

import com.example.ganzhou.gzylxue.base.BaseEntitys;

public interface LreContract {

    interface View {
        void onSuccess(BaseEntitys entity, String requestCode);

        void showMessage(@NonNull String message, String requestCode);
    }

    interface Model {
    }
}
