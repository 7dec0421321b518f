// Stand-in for Anko (org.jetbrains.anko, anko-commons), which no registry serves: paddings and resource-valued colours.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

var View.horizontalPadding: Int
    get() = throw UnsupportedOperationException("'horizontalPadding' property does not have a getter")
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

var View.verticalPadding: Int
    get() = throw UnsupportedOperationException("'verticalPadding' property does not have a getter")
    set(value) = setPadding(paddingLeft, value, paddingRight, value)

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("'textColorResource' property does not have a getter")
    set(value) = setTextColor(ContextCompat.getColor(context, value))

var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("'backgroundColorResource' property does not have a getter")
    set(value) = setBackgroundColor(ContextCompat.getColor(context, value))
