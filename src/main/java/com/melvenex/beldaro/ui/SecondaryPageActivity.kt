/*
 * Base screen with an action bar offset below the status bar, a back button, a title and a body
 * that can be replaced. The helpers look up views from act_secondary_page, so subclasses call them
 * after this onCreate has set that layout.
 */
package com.melvenex.beldaro.ui

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.util.KeyboardUtils
import com.melvenex.beldaro.widget.CornerDrawable

open class SecondaryPageActivity : BaseActivity() {

    private var backgroundColor: Int = 0

    /**
     * Hides the soft keyboard from the clicked view before finishing the page.
     */
    private val backClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.page_action_back -> {
                KeyboardUtils.hideKeyboard(this@SecondaryPageActivity, v)
                finish()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_secondary_page)

        val layoutParams = findViewById<View>(R.id.mSecondaryActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this)

        findViewById<ImageView>(R.id.page_action_back).setOnClickListener(backClickListener)

    }

    fun setPageTitle(value: String) {
        findViewById<TextView>(R.id.page_action_title).text = value
    }

    /**
     * 设置页面主体内容的布局资源 ID
     */
    fun setContentLayout(layoutRes: Int) {
        // Removes any earlier body so each call replaces the content instead of stacking layouts.
        if (findViewById<CoordinatorLayout>(R.id.container).childCount > 0) {
            findViewById<CoordinatorLayout>(R.id.container).removeAllViews()
        }
        // Passing the container as root attaches the inflated views to it directly.
        LayoutInflater.from(this)
                .inflate(layoutRes, findViewById<CoordinatorLayout>(R.id.container))
    }

    fun setSecondaryBackground(color: Int) {
        findViewById<LinearLayout>(R.id.mSecondaryLayout).setBackgroundColor(color)

        // A color of 0 still sets the layout background but leaves the top corner's drawable
        // unchanged.
        if (color != 0) {
            val background = CornerDrawable(this)
            background.setColor(color)
            findViewById<View>(R.id.topCorner).background = background
        }
        backgroundColor = color
    }

}
