/*
 * Base RelativeLayout that inflates a subclass-supplied layout into itself and then lets the
 * subclass set up its child views. Every constructor chains to the four-argument one, so init runs
 * once per instance; that RelativeLayout constructor needs API level 21 or later.
 */
package com.belvaren.screenassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * @Description: 普通类-RelativeLayout自定义控件基类
 */

public abstract class CustomBaseViewRelative extends RelativeLayout {
    public Context mContext;
    public LayoutInflater mInflater;

    public CustomBaseViewRelative(Context context) {
        this(context, null);
    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    public CustomBaseViewRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * @param context 构造函数完成初始化的操作
     */
    private void init(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        try {
            // A layout id of -1 skips inflation while initView still runs; both abstract methods
            // are called from the constructor, before subclass field initializers have run.
            if (getLayoutId() != -1) {
                mInflater.inflate(getLayoutId(), this, true);
            }
            initView();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    protected abstract void initView();

    protected abstract int getLayoutId();

}
