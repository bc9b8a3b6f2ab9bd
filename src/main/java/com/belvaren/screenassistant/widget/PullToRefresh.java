package com.belvaren.screenassistant.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame with the library's classic header (a frame without a header ignores touches): its single child is the content.
 */
public class PullToRefresh extends PtrClassicFrameLayout {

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
