// Stand-in for the BaseRecyclerViewAdapterHelper library (can't be had here), written from the app's callers.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY = -1;
    private final int layoutResId;
    private List<T> data;
    private View emptyView;
    OnItemChildClickListener childListener;

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childListener = listener;
    }

    /** Shown as the only item while the data is empty; null removes it. */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showEmpty() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showEmpty() ? EMPTY : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == EMPTY) { // a frame that takes whatever the empty view is at bind time
            v = new FrameLayout(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        // Always a plain BaseViewHolder cast to K. The library instead builds the subclass named
        // as K by reflection, so here a K that extends BaseViewHolder fails with
        // ClassCastException once the holder is used as K.
        K holder = (K) new BaseViewHolder(v);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) != EMPTY) {
            convert(holder, data.get(position));
            return;
        }
        ViewGroup frame = (ViewGroup) holder.itemView;
        frame.removeAllViews();
        if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        frame.addView(emptyView);
    }
}
