/*
 * Holds one RecyclerView row. getContext and findViewById read from the row's item view, and
 * subclasses bind a model of type T at a position in onGetData.
 */
package com.belvaren.screenassistant.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder that binds one item of type T through onGetData.
 */
public abstract class BaseRecycleViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }

    public abstract void onGetData(T model, int position);
}
