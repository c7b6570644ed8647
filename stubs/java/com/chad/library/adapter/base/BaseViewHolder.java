// Stand-in for the BaseRecyclerViewAdapterHelper library (can't be had here), written from the app's callers.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    public <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int id, int res) {
        getView(id).setBackgroundResource(res);
        return this;
    }

    /** A click on that child goes to the adapter's OnItemChildClickListener. */
    public BaseViewHolder addOnClickListener(int id) {
        getView(id).setOnClickListener(v -> {
            int pos = getAdapterPosition();
            if (adapter != null && adapter.childListener != null && pos != RecyclerView.NO_POSITION)
                adapter.childListener.onItemChildClick(adapter, v, pos);
        });
        return this;
    }
}
