/*
 * Binds ExercisesListBean items into list rows through BaseQuickAdapter, which calls convert once
 * for each bound row. It uses the same view ids as StudyListRvAdapter, so both can use one row
 * layout. Here the counter shows the practiced chapters, and the button's look and label depend on
 * the item's total score. The owner handles button taps through the adapter's item-child click
 * listener.
 */
package com.example.ganzhou.gzylxue.mvp.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ExercisesListBean;
import com.example.ganzhou.gzylxue.utils.GlideUtils;

import java.util.List;

public class TestCenterRvAdapter extends BaseQuickAdapter<ExercisesListBean, BaseViewHolder> {
    public TestCenterRvAdapter(int layoutResId, @Nullable List<ExercisesListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExercisesListBean item) {
        helper.setText(R.id.item_study_list_titleTv,item.getS_eBookName());
        helper.setText(R.id.item_study_list_introTv,item.getS_description());
        helper.setText(R.id.item_study_list_creditTv,item.getI_practice_chapter()+" / "+item.getI_chapter_num());

        // A total score of exactly 0 gives the unclickable-style background and the no-practice
        // label. Any other value, negatives included, gets the start label. Both branches set the
        // background and the text, so a recycled row never keeps the previous item's button state.
        if (item.getI_total_score() == 0) {
            helper.setBackgroundRes(R.id.item_study_list_btn,R.drawable.view_unclick_btn_bg);
            helper.setText(R.id.item_study_list_btn,"本书不需要练习");
        }else {
            helper.setBackgroundRes(R.id.item_study_list_btn,R.drawable.view_study_plan_btn_bg);
            helper.setText(R.id.item_study_list_btn,"开始练习");
        }

        ImageView imageView = helper.getView(R.id.item_study_list_img);
        GlideUtils.create().init(helper.itemView.getContext(),"http://ebook-images.example/UploadPath/eBook/"+item.getS_pcImg(),imageView);

        // The click is registered whatever the score, so the listener also receives taps on
        // zero-score rows.
        helper.addOnClickListener(R.id.item_study_list_btn);
    }
}
