// Stand-in for Anko (org.jetbrains.anko), which no registry serves: building a view tree in code (UI, linearLayout, textView).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.TextView

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }
}

/** Holds the one root view added to it; sets it as the owner activity's content when asked. */
open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (myView != null) throw IllegalStateException("View is already set: $myView")
        myView = view
        if (setContentView) {
            (owner as? Activity ?: ctx as? Activity)?.setContentView(view)
        }
    }
}

fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> =
    AnkoContextImpl(this, this, false).apply(init)

/** The context a view built inside this manager gets. */
val ViewManager.managerContext: Context
    get() = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw IllegalArgumentException("$this is not a known ViewManager")
    }

inline fun <T : View> ViewManager.addBuilt(view: T, init: T.() -> Unit): T {
    view.init()
    when (this) {
        is ViewGroup -> addView(view)
        else -> addView(view, null)
    }
    return view
}

inline fun ViewManager.linearLayout(init: LinearLayout.() -> Unit): LinearLayout =
    addBuilt(LinearLayout(managerContext), init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
    addBuilt(TextView(managerContext), init)
