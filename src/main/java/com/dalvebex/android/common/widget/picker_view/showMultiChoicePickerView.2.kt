package com.dalvebex.android.common.widget.picker_view

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.dalvebex.android.common.widget.picker_view.dialog.multi_choice.MultiChoicePickerDialog
import com.dalvebex.android.common.widget.picker_view.listener.OnMultiChoiceSelectedListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showMultiChoicePickerView(dataType: String, type: Int, defaultKeys: IntArray?,
                                      context: Context, titleId: Int, listener: OnMultiChoiceSelectedListener, callback: OnPickerDialogCallback?) {
    // The dictionary lookup runs on the IO dispatcher. The dialog setup below resumes on the
    // caller's dispatcher.
    val dictionaryBeans = withContext(Dispatchers.IO) {
        DictionaryUtil.getDictionaryBeans(dataType,
                type)
    }
    val multiChoicePickerView = MultiChoicePickerDialog()
    multiChoicePickerView.setSelectedItems(dictionaryBeans)

    multiChoicePickerView.setSelectedKeys(defaultKeys ?: intArrayOf())
    multiChoicePickerView.setTitle(context.getString(titleId))
    multiChoicePickerView.listener = listener
    // The callback gets the dialog before it is shown, so it can still change it.
    callback?.onDialogCreated(multiChoicePickerView)
    // Any other context never shows the dialog, even though the callback already received it.
    if (context is AppCompatActivity) {
        multiChoicePickerView.show(context.getSupportFragmentManager())
    }
}
