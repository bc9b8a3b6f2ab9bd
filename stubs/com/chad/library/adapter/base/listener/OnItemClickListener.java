// Stand-in for BaseRecyclerViewAdapterHelper v3's OnItemClickListener (com.github.CymChad), not served by the
// Maven registry.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
