/*
 * A base for dialog fragments that inflates getLayoutId in onCreateView, then calls initView,
 * initListeners and initData in that order once the view exists. onCreate applies a no-title
 * fullscreen style. onActivityCreated then sets the window to the full screen width and to either
 * the screen height minus the status bar or getDialogHeight, and applies gravity, animations and
 * padding from the overridable hooks. show and dismissSafely fall back to state-loss-tolerant
 * transactions, so they can be called after state is saved.
 */
package com.dalvebex.android.common.widget.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import com.dalvebex.android.common.R
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment
import com.talreren.base.frame.view.BaseView
import com.talreren.base.util.DensityUtils

abstract class BaseDialogFragment : RxAppCompatDialogFragment(), BaseView {
    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initListeners()
    abstract fun initData()

    /**
     * 获取弹窗高度
     */
    open fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * 是否填充满高度
     */
    protected var fullHeight = false


    /**
     * 弹窗显示位置
     */
    var gravity = 0
        /**
         * The setter gets its own JVM name so it does not clash with the explicit setGravity(Int),
         * which has the same JVM signature.
         */
        @JvmName("setGravityValue") set

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    open fun getHorizontalPadding(): Int = 0

    open fun getVerticalPadding(): Int = 0

    /**
     * 获取弹窗动画样式
     */
    open fun getWindowAnimations(): Int = 0

    fun hideSoftInput() {
        val view = view ?: return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding the keyboard needs a window token; without one, nothing is done.
        if (view.windowToken != null) {
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    open fun show(fragmentManager: FragmentManager) {
        // If show throws, for instance because the FragmentManager has already saved its state,
        // the fragment is added with commitAllowingStateLoss under the same class-name tag.
        try {
            super.show(fragmentManager, javaClass.name)
        } catch (e: Exception) {
            val transaction = fragmentManager.beginTransaction()
            transaction.add(this, javaClass.name).commitAllowingStateLoss()
        }
    }

    /**
     * This is only valid once onCreateView has produced a view, and the cast to T is unchecked.
     */
    fun <T : View> findView(id: Int): T {
        return view?.findViewById<View>(id) as T
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = getDialog()
        if (dialog != null) {
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                val screenWidth = DensityUtils.getScreenWidth(context)
                val screenHeight = DensityUtils.getScreenHeight(context)
                val statusBarHeight = DensityUtils.getStatusBarHeight(context)
                val lp = dialogWindow.attributes
                lp.width = screenWidth
                // fullHeight takes precedence over getDialogHeight, so subclasses must set it
                // before this runs.
                if (fullHeight) {
                    lp.height = screenHeight - statusBarHeight
                } else {
                    lp.height = getDialogHeight()
                }
                // A gravity of 0 keeps the window's own gravity; likewise, an animation style of 0
                // is not applied.
                if (gravity != 0) {
                    lp.gravity = gravity
                }
                dialogWindow.attributes = lp
                if (getWindowAnimations() != 0) {
                    dialogWindow.setWindowAnimations(getWindowAnimations())
                }
                dialogWindow.decorView
                        .setPadding(getHorizontalPadding(), getVerticalPadding(),
                                getHorizontalPadding(), getVerticalPadding())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog_Fullscreen)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListeners()
        initData()
    }


    open fun dismissSafely() {
        try {
            // The keyboard is hidden first, while the view still has its window token. Any
            // exception from the dismissal is printed rather than thrown.
            hideSoftInput()
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Exposes the fragment itself as the RxLifecycle provider that BaseView asks for.
     */
    override fun getLifecycleProvider(): LifecycleProvider<*>? = this
}
