/*
 * Base activity that logs each lifecycle step under one tag and reports resume and pause to
 * Umeng's MobclickAgent. Subclasses must call super in these overrides to keep both.
 */
package com.belvaren.screenassistant

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.belvaren.screenassistant.utils.LoggerUtil
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {
    /**
     * The tag is always BaseActivity's own name, not the subclass's, because it comes from the
     * class literal.
     */
    private val TAG = BaseActivity::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoggerUtil.i(TAG, "onCreate")
    }

    override fun onStart() {
        super.onStart()
        LoggerUtil.i(TAG, "onStart")
    }

    override fun onRestart() {
        super.onRestart()
        LoggerUtil.i(TAG, "onRestart")
    }

    override fun onResume() {
        super.onResume()
        LoggerUtil.i(TAG, "onResume")
        // Paired with MobclickAgent.onPause in onPause, so each visible period is counted.
        MobclickAgent.onResume(this)
    }

    override fun onStop() {
        super.onStop()
        LoggerUtil.i(TAG, "onStop")
    }

    override fun onPause() {
        super.onPause()
        LoggerUtil.i(TAG, "onPause")
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        LoggerUtil.i(TAG, "onDestroy")
    }

    override fun finish() {
        super.finish()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
    }
}
