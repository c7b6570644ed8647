/*
 * Binds ClassRecommendBean items into rows of a list built on BaseQuickAdapter, which takes the
 * row layout id and starting list and calls convert once for each row it binds. Each row shows the
 * course name as its title and an image loaded from a path built from the item.
 */
package com.example.ganzhou.gzylxue.mvp.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ClassRecommendBean;
import com.example.ganzhou.gzylxue.utils.GlideUtils;
import com.example.ganzhou.gzylxue.widget.ShapedImageView;

import java.util.List;

public class HomeRvAdapter extends BaseQuickAdapter<ClassRecommendBean, BaseViewHolder> {
    public HomeRvAdapter(int layoutResId, @Nullable List<ClassRecommendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRecommendBean item) {
        helper.setText(R.id.item_reference_data_titleTv,item.getS_courseName());
        ShapedImageView shapedImageView = helper.getView(R.id.item_reference_img);
        // The image name is appended to a fixed base path with no check, so a null name gives a
        // path ending in "null".
        GlideUtils.create().init(helper.itemView.getContext(),"http://course-images.example/UploadPath/course/"+item.getS_phoneImg(),shapedImageView);
    }
}
