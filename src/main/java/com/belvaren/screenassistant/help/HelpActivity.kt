package com.belvaren.screenassistant.help

import android.os.Bundle
import com.belvaren.screenassistant.BaseActivity
import com.belvaren.screenassistant.R

/**
 * How to use the app: a title and a short text.
 */
class HelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
    }
}
