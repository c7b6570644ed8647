/*
 * Binds one chapter row with its name, a two-part status line and two buttons registered as child
 * click targets. Handling of those clicks belongs to whatever listener is set on the adapter.
 */
package com.example.ganzhou.gzylxue.mvp.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.mvp.ui.entity.BookChapterListBean;

import java.util.List;

/**
 * 电子书章节目录：章节名、学习/练习状态、阅读和练习按钮
 */
public class BookDetailsRvAdapter extends BaseQuickAdapter<BookChapterListBean, BaseViewHolder> {
    public BookDetailsRvAdapter(int layoutResId, @Nullable List<BookChapterListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChapterListBean item) {
        helper.setText(R.id.item_books_details_nameTv, item.getS_chapterName());
        // Each flag counts as done only when it equals 1; e.g. learned 1 and practised 0 give "已学习
        // 未练习", with two spaces between the parts.
        helper.setText(R.id.item_books_details_stateTv, (item.getI_isLearn() == 1 ? "已学习" : "未学习")
                + "  " + (item.getI_isPractice() == 1 ? "已练习" : "未练习"));
        helper.addOnClickListener(R.id.item_books_details_btn);
        helper.addOnClickListener(R.id.item_books_details_btn2);
    }
}
