/*
 * LinearLayout base for custom views. Every constructor ends in the four-argument one, which
 * inflates the subclass layout into this view and then calls initView, so subclasses can look up
 * their children inside initView.
 */
package com.belvaren.module.base.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

/**
 * LinearLayout base for custom views: inflates getLayoutId() (unless -1) into itself, then calls initView.
 */
abstract class CustomLinearLayout : LinearLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        if (getLayoutId() != -1) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        }
        // initView runs inside the superclass constructor, before the subclass's own property
        // initializers run. Fields a subclass declares with initial values are not yet set here,
        // and those initializers overwrite anything initView assigns to them.
        initView()
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()
}
