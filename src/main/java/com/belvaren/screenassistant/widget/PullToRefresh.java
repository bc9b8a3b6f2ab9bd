package com.belvaren.screenassistant.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame without a header: its single child is the content.
 */
public class PullToRefresh extends PtrFrameLayout {

    public PullToRefresh(Context context) {
        super(context);
    }

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Enters the refreshing state at once, which calls the handler's onRefreshBegin.
     */
    public void beginRefresh() {
        autoRefresh();
    }

    public void endRefresh() {
        refreshComplete();
    }
}
