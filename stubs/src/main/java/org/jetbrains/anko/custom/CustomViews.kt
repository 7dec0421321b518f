// Stand-in for Anko (org.jetbrains.anko.custom), which no registry serves: adding a view of any class built from its (Context) constructor.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.addBuilt
import org.jetbrains.anko.managerContext

inline fun <reified T : View> ViewManager.customView(init: T.() -> Unit): T =
    addBuilt(T::class.java.getConstructor(Context::class.java).newInstance(managerContext), init)
