/*
 * Supplies the screen passed to its constructor as the LreContract.View of a component, so each
 * screen builds its own module around itself.
 */
package com.example.ganzhou.gzylxue.di.module;

import com.example.ganzhou.gzylxue.app.ActivityScope;
import com.example.ganzhou.gzylxue.mvp.contract.LreContract;

import dagger.Module;
import dagger.Provides;

@Module
public class LreModule {
    private LreContract.View view;

    public LreModule(LreContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    LreContract.View provideLreView() {
        return view;
    }
}
