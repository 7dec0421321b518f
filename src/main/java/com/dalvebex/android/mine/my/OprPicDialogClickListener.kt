/*
 * Callback for OprPicDialog: onFirstClick for tv_first, onSecondClick for tv_second.
 */
package com.dalvebex.android.mine.my

interface OprPicDialogClickListener {

    fun onFirstClick()
    fun onSecondClick()
}
