/*
 * Inflates a layout with an edit text and a clear icon, and passes the typed text to
 * searchListener when the keyboard's search action fires. Typing shows the clear icon and emptying
 * the text hides it; tapping the icon empties the text, and the same watcher then hides it again.
 * Clicks on the edit text are passed on to this bar's own click listener when one is set.
 */
package com.dalvebex.android.common.widget

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvebex.android.common.R
import com.talreren.base.util.SoftInputManager

/**
 * 自定义搜索栏
 */
class SearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defAttr: Int = 0)
    : ConstraintLayout(context, attrs, defAttr) {
    private val editText: EditText
    private val clearIcon: ImageView
    interface SearchListener {
       fun onSearch(content: String)
    }

    var searchListener: SearchListener? = null

    init {
        // The hint is read before inflation, and the typed array is recycled at once, so it must
        // not be used after this point.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBar)
        val hint = typeArray.getString(R.styleable.SearchBar_hint)
        typeArray.recycle()
        View.inflate(context, R.layout.layout_search_bar, this)
        editText = findViewById(R.id.edittext)
        clearIcon = findViewById(R.id.iv_clear)
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint)
        }
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed (returns true); other actions return false so
                // the edit text handles them itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val content = getInputContent()
                    searchListener?.onSearch(content)
                    return true
                }
                return false
            }
        })
        editText.setOnClickListener {
            if (hasOnClickListeners()) performClick()
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    clearIcon.visibility = View.VISIBLE
                } else {
                    clearIcon.visibility = View.GONE
                }
            }
        })
        clearIcon.setOnClickListener {
            editText.setText("")
        }
    }

    /**
     * 获取输入内容
     */
    fun getInputContent(): String = editText.text.toString()

    fun setHint(hintId: Int) = editText.setHint(hintId)

    /**
     * 使输入框可获取焦点；[delay]为true时请求焦点并延迟弹出软键盘
     */
    fun requestInputFocus(delay: Boolean) {
        // Focusability is granted in either case, but focus and the keyboard toggle happen only
        // when delay is true.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        if (delay) {
            editText.requestFocus()
            postDelayed({
                // Runs 200 ms later and casts context to Activity, so the bar must be created with
                // an Activity context or this throws ClassCastException.
                SoftInputManager.toggleSoftInput(context as Activity)
            }, 200)
        }
    }
}
