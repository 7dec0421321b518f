/*
 * Bottom-sheet dialog that hosts GroupSofaFragment and the mic action button below it. The user_id
 * argument is read in initView and forwarded to the child fragment, which is added in initData.
 * The fragment reports the seat index, the role and whether the list is empty through
 * onUserStateChanged. That call stores the role, forwards the seat to GroupSofaCallback and
 * restyles the button. A button tap passes the fragment's selected user id and the stored role to
 * GroupSofaCallback.onMicClicked.
 */
package com.dalvebex.android.live.group.sofa.dialog_fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.widget.base.BaseDialogFragment;
import com.dalvebex.android.live.R;
import com.talreren.base.util.ToastUtils;

public class GroupSofaDialog extends BaseDialogFragment implements GroupSofaFragment.Callback {

    public GroupSofaFragment sofaFragment;
    public TextView micButton;
    public long userId;
    /**
     * Role last reported by the fragment. It stays 0 until the first report arrives.
     */
    public int role;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_group_sofa;
    }

    @Override
    public void initData() {
        // Reads userId, so it needs initView to have already copied it from the arguments. The
        // fragment reports back through this dialog as its Callback.
        sofaFragment = new GroupSofaFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        sofaFragment.setArguments(args);
        sofaFragment.setCallback(this);
        getChildFragmentManager().beginTransaction().add(R.id.layout_content, sofaFragment).commit();
    }

    @Override
    public int getWindowAnimations() {
        return R.style.BottomPopupWindow;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            userId = getArguments().getLong("user_id", 0);
        }
        micButton = (TextView) findView(R.id.tv_mic);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public void initListeners() {
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long selectedUserId = sofaFragment.getSelectedUserId();
                // Only role 4 requires a selection. An id of 0 means nothing can be selected, for
                // example an empty list, and triggers the toast. Other roles forward 0 unchanged;
                // for example, role 3 with no selection calls onMicClicked(0, 3).
                if (selectedUserId == 0 && role == 4) {
                    ToastUtils.showToast(getContext(), R.string.invite_user_is_empty);
                } else if (callback != null) {
                    callback.onMicClicked(selectedUserId, role);
                }
            }
        });
    }

    public GroupSofaCallback callback;

    public void setCallback(GroupSofaCallback micCallback) {
        this.callback = micCallback;
    }

    @Override
    public void onUserStateChanged(int seatIndex, int role, boolean listIsEmpty) {
        this.role = role;
        if (callback != null) {
            callback.onSeatChanged(seatIndex);
        }
        // Visibility is reset on each report, so a button hidden earlier for an empty role-4 list
        // reappears once the list has users or the role changes.
        micButton.setVisibility(View.VISIBLE);
        // Role 4 only hides the button or changes its text. The background and text colour stay as
        // the previous report left them.
        if (role == 4) {
            if (listIsEmpty) {
                micButton.setVisibility(View.GONE);
            } else {
                micButton.setText(R.string.agree_to_mic);
            }
        } else if (role == 2) {
            micButton.setBackgroundResource(R.drawable.common_rounded_button_white_bg_pink_stroke);
            micButton.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_ff2e7f));
            micButton.setText(R.string.cancel_to_mic);
        } else if (role == 3) {
            micButton.setBackgroundResource(R.drawable.common_semicircle_normal_button_bg);
            micButton.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white));
            micButton.setText(R.string.down_to_mic);
        } else {
            micButton.setBackgroundResource(R.drawable.common_semicircle_normal_button_bg);
            micButton.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white));
            micButton.setText(R.string.apply_to_mic);
        }
    }

    /**
     * Implemented by the dialog's owner. onSeatChanged receives the seat number from each list
     * reload, and onMicClicked receives the selected user and the current role.
     */
    public interface GroupSofaCallback {

        void onMicClicked(long userId, int role);

        void onSeatChanged(int seatIndex);
    }
}
