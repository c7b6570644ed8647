/*
 * Binds BookListBean items into list rows through BaseQuickAdapter, which calls convert once for
 * each bound row. A row shows the book name, its description, a chapter-progress count, a fixed
 * button label and a cover image, and passes taps on the button to the owner of the adapter.
 */
package com.example.ganzhou.gzylxue.mvp.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.mvp.ui.entity.BookListBean;
import com.example.ganzhou.gzylxue.utils.GlideUtils;

import java.util.List;

public class StudyListRvAdapter extends BaseQuickAdapter<BookListBean, BaseViewHolder> {
    public StudyListRvAdapter(int layoutResId, @Nullable List<BookListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListBean item) {
        helper.setText(R.id.item_study_list_titleTv,item.getS_eBookName());
        helper.setText(R.id.item_study_list_introTv,item.getS_description());
        // Two counts joined by a slash: getI_learningChapterCount 3 and getI_chapter_num 10 give
        // "3 / 10".
        helper.setText(R.id.item_study_list_creditTv,item.getI_learningChapterCount()+" / "+item.getI_chapter_num());
        helper.setText(R.id.item_study_list_btn,"立即阅读");

        ImageView imageView = helper.getView(R.id.item_study_list_img);
        GlideUtils.create().init(helper.itemView.getContext(),"http://ebook-images.example/UploadPath/eBook/"+item.getS_pcImg(),imageView);

        // Makes the button a child click target, so the adapter's item-child click listener gets
        // the tap along with the row position.
        helper.addOnClickListener(R.id.item_study_list_btn);
    }
}
