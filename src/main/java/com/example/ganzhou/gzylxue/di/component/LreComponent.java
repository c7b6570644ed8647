/*
 * Dagger component that fills the @Inject fields, such as mPresenter, of each listed activity and
 * fragment, using the view that LreModule was built with. Each screen builds its own component in
 * setupActivityComponent, as ChangAddressActivity does, so a component and what it provides live
 * only as long as that screen.
 */
package com.example.ganzhou.gzylxue.di.component;

import com.example.ganzhou.gzylxue.app.ActivityScope;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.ui.activity.BooksDetailActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.CertificateActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ChangAddressActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ChangUnitActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ChangeLoginPwdActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ExamCenterActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ExamExerciseActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ExamExerciseListActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.LoginActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.MainActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.NotifyActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ReadBookActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.RegisterActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.TrainClassListActivity;
import com.example.ganzhou.gzylxue.mvp.ui.fragment.HomeFragment;
import com.example.ganzhou.gzylxue.mvp.ui.fragment.InformationFragment;
import com.example.ganzhou.gzylxue.mvp.ui.fragment.StudyRecordFragment;
import com.example.ganzhou.gzylxue.mvp.ui.fragment.TestCenterFragment;

import dagger.Component;

/**
 * The scope matches the one on LreModule's provider, because Dagger rejects a scoped binding in a
 * component that has a different scope.
 */
@ActivityScope
@Component(modules = LreModule.class)
public interface LreComponent {
    /**
     * Dagger picks an inject overload by the argument's static type. Every screen that calls
     * inject(this) therefore needs its own method here; an overload for a superclass would only
     * fill the superclass's fields.
     */
    void inject(LoginActivity activity);

    void inject(MainActivity activity);

    void inject(RegisterActivity activity);

    void inject(NotifyActivity activity);

    void inject(TrainClassListActivity activity);

    void inject(BooksDetailActivity activity);

    void inject(ReadBookActivity activity);

    void inject(ExamExerciseListActivity activity);

    void inject(ExamCenterActivity activity);

    void inject(ExamExerciseActivity activity);

    void inject(CertificateActivity activity);

    void inject(ChangAddressActivity activity);

    void inject(ChangUnitActivity activity);

    void inject(ChangeLoginPwdActivity activity);

    /**
     * Fragment overloads follow the same rule. The call comes from the fragment's
     * setupActivityComponent, which BaseFragment runs in onViewCreated.
     */
    void inject(HomeFragment fragment);

    void inject(StudyRecordFragment fragment);

    void inject(TestCenterFragment fragment);

    void inject(InformationFragment fragment);
}
