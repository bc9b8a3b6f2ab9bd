/*
 * Dialog that sets a layout resource as its content when created and can hand back presses to an
 * optional callback. The layout is set in onCreate, so its views exist only once the dialog is
 * first shown.
 */
package com.belvaren.screenassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class CustomDialog extends Dialog {
    Context context;
    int layoutRes;
    Callback mCallback;

    public CustomDialog(Context context, int layoutRes) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }
    public CustomDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        this.context = context;
        this.layoutRes = layoutRes;
    }
    public CustomDialog(Context context, int theme, int layoutRes ,Callback mCallback) {
        super(context, theme);
        this.context = context;
        this.layoutRes = layoutRes;
        this.mCallback = mCallback;
    }

    public CustomDialog(Context context, int theme, int layoutRes,int gravity,int animStyle, Callback callback) {
        super(context, theme);
        this.context = context;
        this.layoutRes = layoutRes;
        this.mCallback = callback;
        // Gravity and window animation are applied to the window here in the constructor, before
        // the dialog is shown.
        getWindow().setGravity(gravity);
        getWindow().setWindowAnimations(animStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
    }

    /**
     * A callback that returns true keeps the dialog open; otherwise back dismisses it.
     */
    @Override
    public void onBackPressed() {
        if (mCallback != null && mCallback.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Implemented by the owner; it is consulted only from onBackPressed, and only when passed to
     * one of the two constructors that take a Callback.
     */
    public interface Callback {
        boolean onBackPressed();
    }
}
