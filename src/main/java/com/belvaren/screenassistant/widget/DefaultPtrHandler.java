package com.belvaren.screenassistant.widget;

import android.content.Context;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Allows a pull only while the given content view (or the frame's own content) is scrolled to its top.
 */
public abstract class DefaultPtrHandler extends PtrDefaultHandler {
    private final View contentView;

    public DefaultPtrHandler(Context context, View contentView) {
        this.contentView = contentView;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, contentView != null ? contentView : content, header);
    }
}
