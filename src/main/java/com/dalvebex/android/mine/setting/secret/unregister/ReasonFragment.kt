/*
 * Lets the user pick an unregister reason from a list and type an optional suggestion, storing
 * both in the shared UnregisterViewModel before moving on to VerifyFragment. The list adapter is
 * built the first time the logout info LiveData emits; later emissions only refresh its reasons.
 * Choosing a reason or touching the root layout hides the soft keyboard. The Next button only
 * proceeds once a reason id of zero or more has been set, since the view model starts it at -1.
 */
package com.dalvebex.android.mine.setting.secret.unregister

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.dp15
import com.dalvebex.android.common.widget.LengthControlEditText
import com.dalvebex.android.mine.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.base.util.SoftInputManager
import org.jetbrains.anko.sdk27.coroutines.onTouch

class ReasonFragment : BaseUnregisterFragment() {

    /**
     * Created once inside the observer, so later emissions reuse the adapter already attached to
     * rv_reason instead of replacing it.
     */
    private var adapter: ReasonAdapter? = null
    /**
     * Scoped to the activity, so the reason and suggestion set here are read later from the same
     * UnregisterViewModel when unregister sends them.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[UnregisterViewModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.unregister_reason_fragment
    }

    override fun initViews() {
        super.initViews()
        setTitle(R.string.unregister_reason)
    }

    override fun initEvents() {
        viewModel.getLogoutInfo().observe(this, Observer {
            if (adapter == null) {
                adapter = ReasonAdapter {
                    // A null item maps to -1, the same value as "nothing chosen", so btn_next
                    // keeps refusing; an item with id 3 stores 3.
                    viewModel.setReasonId(it?.id ?: -1)
                    hideSoftInput()
                }
                requireView().findViewById<RecyclerView>(R.id.rv_reason).adapter = adapter
            }

            // When logoutReason is null the adapter keeps whatever list it already had.
            it.logoutReason?.let { adapter?.setReasons(it) }
        })

        // Exposure event for this page, access point 439.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(439)
                .setAccessPointDesc("【注销原因】页-曝光")
                .report()
    }

    private fun hideSoftInput() {
        activity?.let { SoftInputManager.hideSoftInputFromFocus(it) }
    }

    override fun initData() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_root).onTouch { _, _ ->
            hideSoftInput()
        }
        requireView().findViewById<Button>(R.id.btn_next).clickWithTrigger {
            // A negative id means no reason was picked, because -1 is both the view model's
            // starting value and what a null item maps to.
            if (viewModel.getReasonId() < 0) {
                showToastRes(R.string.please_select_unregister_reason)
            } else {
                startFragment(VerifyFragment::class.java, null, true, true)
            }
        }

        requireView().findViewById<Button>(R.id.btn_think).clickWithTrigger {
            addToActivity()
        }

        // Each change overwrites the stored suggestion, so the text present when unregister runs
        // is what gets sent; null passes through unchanged.
        requireView().findViewById<LengthControlEditText>(R.id.et_suggestion).setOnEditTextContentChangeListener(object : LengthControlEditText.OnEditTextContentChangeListener {
            override fun onContentChanged(inputStr: String?) {
                viewModel.setSuggestion(inputStr)
            }

        })
    }

    override fun initListeners() {
        // Color 0 is fully transparent, so the divider only adds dp15 of blank space between rows.
        requireView().findViewById<RecyclerView>(R.id.rv_reason).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                        .size(dp15)
                        .color(0)
                        .build()
        )

        requireView().findViewById<LengthControlEditText>(R.id.et_suggestion).maxLength = 100
    }

}
