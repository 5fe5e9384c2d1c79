/*
 * Shows a bottom selector dialog that lists string choices under a title and a cancel button.
 * newInstance stores the title and choices in the arguments Bundle, and onCreateView reads them
 * back and inflates one row per non-empty choice, tagging each row with its text. A click on a row
 * passes that text to the listener set through setListener. Every click, including cancel,
 * dismisses the dialog.
 */
package com.melvenex.beldaro.ui.dialog

import android.app.ActionBar
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.WkDialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenex.beldaro.R

class SelectorDialog : WkDialogFragment(), View.OnClickListener {

    /**
     * Built from the activity in onCreate and used by onCreateView and addItems in place of the
     * inflater parameter, so onCreate must run first.
     */
    private var inflater: LayoutInflater? = null

    private var titleView: TextView? = null
    private var cancelView: TextView? = null
    private var selectorLayout: LinearLayout? = null

    /**
     * Held only in this field and set through setListener. When it is null, a selection just
     * closes the dialog.
     */
    private var listener: OnSelectListener? = null

    interface OnSelectListener {
        fun onSelected(selectStr: String)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflater = LayoutInflater.from(activity)
        setStyle(WkDialogFragment.STYLE_NO_TITLE, R.style.WKDialogWithDimTheme)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Clears the window background so only the inflated layout is drawn, and sets the
        // animation style used when the dialog shows and dismisses.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.attributes.windowAnimations = R.style.sharepanel_dialog_animation
        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = this.inflater!!.inflate(R.layout.dialog_bottom_selector, container, false)
        titleView = view.findViewById(R.id.dialog_bottom_title)
        cancelView = view.findViewById(R.id.dialog_bottom_cancel)
        selectorLayout = view.findViewById(R.id.botton_selector)

        val arguments = arguments
        // The title falls back to an empty string when absent. Arguments must have been set, as
        // newInstance does, or the !! throws.
        val title = arguments!!.getString(titleKey, "")
        val selector = arguments.getStringArrayList(selectorKey)

        titleView!!.text = title
        addItems(selector)

        cancelView!!.setOnClickListener(this)

        return view
    }

    /**
     * Skips empty strings, so ["A", "", "B"] yields two rows. Each row keeps its text as the tag
     * so onClick can read it back.
     */
    private fun addItems(selector: ArrayList<String>) {
        if (selector != null) {
            for (str in selector) {
                if (!TextUtils.isEmpty(str)) {
                    val view = inflater!!.inflate(R.layout.dialog_selector_item, null, false)
                    val textView = view.findViewById<TextView>(R.id.selector_item_txt)
                    textView.text = str
                    view.setOnClickListener(this)
                    view.tag = str
                    selectorLayout!!.addView(view)
                }
            }
        }

    }

    fun setListener(listener: OnSelectListener?) {
        this.listener = listener
    }

    /**
     * Only a view with the selector-item id reaches the listener, which gets the text from the
     * row's tag. dismissAllowingStateLoss runs after every click and does not throw if state was
     * already saved.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.dialog_selector_item -> {

                val str = view.tag as String
                if (listener != null) {
                    listener!!.onSelected(str)
                }
            }
        }

        dismissAllowingStateLoss()
    }


    override fun onStart() {
        super.onStart()

        val d = dialog

        if (d != null) {
            // Stretches the window to fill the screen once the dialog exists in onStart, and
            // clears the background here again.
            d.window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
            d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        val titleKey = "arg_title"
        val selectorKey = "arg_setector"

        /**
         * Use this instead of the constructor, so the title and choices travel in the arguments
         * Bundle that onCreateView reads.
         */
        fun newInstance(title: String, selector: ArrayList<String>): SelectorDialog {
            val dialogFragment = SelectorDialog()
            val arg = Bundle()
            arg.putString(titleKey, title)
            arg.putStringArrayList(selectorKey, selector)
            dialogFragment.arguments = arg
            return dialogFragment
        }
    }
}
