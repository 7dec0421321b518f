/*
 * Backs a RecyclerView of sofa users that has an optional header row, one row per user and a blank
 * trailing footer, and it tracks which users are picked. In modes 1 and 5, a single user index is
 * kept in selectedPosition. Every other mode keeps a list of user indices in selectedPositions,
 * capped by the optional InviteLimit. Row, checkbox and header taps change that state and then
 * call notifyDataSetChanged, so every visible row rebinds from it. Callers read the picks back
 * through getSelectedUsers, and a row's agree button sends a broadcast carrying that user's id.
 */
package com.dalvebex.android.live.hn_room.sofa.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.manager.StaticConfigManager;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.widget.FlowLayout;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.hn_room.sofa.entity.InviteLimit;
import com.dalvebex.android.live.hn_room.sofa.entity.SofaUserEntity;
import com.dalvebex.android.live.utils.LiveTagTransferHelper;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;

import java.util.ArrayList;
import java.util.List;

public class HnSofaAdapter extends RecyclerView.Adapter {
    /**
     * Avatar edge length: 50dp converted to pixels once and passed to PhotoUrlUtils, so each
     * avatar URL asks for that size.
     */
    public final int avatarSize;
    /**
     * Passed to the avatar loader and to LiveVideoUtils.isLiveTypeAvailable, which sets the invite
     * broadcast's isPay flag.
     */
    public int source;
    /**
     * Any value above zero puts a header row at adapter position 0 and shifts user rows down by
     * one; selectAllPositions also stops at this index.
     */
    public int headerCount;
    /**
     * Modes 1 and 5 select a single user; any other value allows several picks, subject to
     * inviteLimit.
     */
    public int mode;
    /**
     * User index picked in single-select modes. It starts at 0, so the first user counts as
     * selected until the pick changes.
     */
    public int selectedPosition = 0;

    public final Context context;
    public final ZAArray<SofaUserEntity> users;
    /**
     * User indices, not adapter positions, picked in multi-select modes.
     */
    public ZAArray<Integer> selectedPositions = new ZAArray<>();
    /**
     * May be null, which means multi-select picks have no cap; when set, leftTime is the largest
     * number of indices that may be picked.
     */
    public InviteLimit inviteLimit;
    /**
     * Whether the header's select-all box is on; only the header click and resetSelectAll change
     * it.
     */
    public boolean selectAll;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show after a
     * notify. A null list is replaced by an empty one, so users is never null.
     */
    public HnSofaAdapter(Context context, ZAArray<SofaUserEntity> users, int mode, int source) {
        this.context = context;
        this.mode = mode;
        this.source = source;
        if (users == null) {
            this.users = new ZAArray<>();
        } else {
            this.users = users;
        }

        avatarSize = DensityUtils.dp2px(context, 50);
    }

    /**
     * Returns 2 for the header, 1 for the last position (the footer) and 0 for user rows. Example
     * with a header and 3 users: the count is 5, so position 0 is the header, 1 to 3 are users and
     * 4 is the footer. With no header and no users, the single position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerCount > 0 && position == 0) {
            return 2; //头部占的view
        }
        return position == getItemCount() - 1 ? 1 : 0;
    }

    public void setHeaderCount(int count) {
        this.headerCount = count;
    }

    /**
     * Resets the state of both modes: single-select goes back to index 0 rather than to no pick,
     * and the multi-select list is emptied. It changes neither selectAll nor the display, since it
     * does not notify.
     */
    public void clearSelection() {
        selectedPosition = 0;
        selectedPositions.clear();
    }

    public ZAArray<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * 获取选中的用户信息list
     */
    public List<SofaUserEntity> getSelectedUsers() {
        List<SofaUserEntity> result = new ArrayList<>();
        // In multi-select modes the result follows the order in which indices were stored, and
        // each stored index must lie within users.
        if(mode != 1 && mode != 5){
            for (Integer index : getSelectedPositions()) {
                result.add(users.get(index));
            }
        }else{ //单选模式
            int selectedPosition = getSelectedPosition();
            // The range check makes an empty list yield an empty result instead of throwing, even
            // though selectedPosition defaults to 0.
            if (selectedPosition > -1 && selectedPosition < users.size()) {
                result.add(users.get(selectedPosition));
            }
        }
        return result;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 取消全选状态
     */
    public void resetSelectAll() {
        selectAll = false;
    }

    /**
     * 全选
     */
    public void selectAllPositions() {
        // Starts from an empty selection, so repeated select-all calls do not stack duplicates.
        clearSelection();
        int size = users.size();
        for (int i = 0; i < size; i++) {
            // Stops at the first index that reaches inviteLimit.leftTime (when a limit exists) or
            // headerCount. Example: 10 users, headerCount 4 and leftTime 3 give indices 0, 1 and
            // 2; with no limit and headerCount 1, only index 0 is picked.
            if ((inviteLimit != null && i >= inviteLimit.leftTime) || i >= headerCount) {
                break;
            }
            selectedPositions.add(i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is a bare full-width View, 45dp high, with no data; onBindViewHolder has no
        // branch for it.
        if (viewType == 1) { //底部留白
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 45)));
            return new FooterViewHolder(view);
        }
        if (viewType == 2) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View headerView = layoutInflater.inflate(R.layout.layout_hn_sofa_header, parent, false);
            return new HeaderViewHolder(headerView);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View userView = layoutInflater.inflate(R.layout.item_live_sofa_list, parent, false);
        return new SofaViewHolder(userView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Converts the adapter position into a user index by skipping the header row; for the
        // header itself this gives -1, which its branch never reads. Because position is
        // reassigned here it is not effectively final, so the click handlers below read indices
        // back from view tags instead of capturing it.
        if (headerCount > 0) {
            position -= 1;
        }

        if (holder instanceof SofaViewHolder) {
            SofaViewHolder viewHolder = (SofaViewHolder) holder;
            // users.get relies on position being a valid user index, which getItemViewType ensures
            // for type 0 rows.
            SofaUserEntity user = users.get(position);
            ImageLoaderUtil.loadAvatarForGender(viewHolder.avatar, PhotoUrlUtils.getPhotoUrl(user.avatarURL, avatarSize), source);
            viewHolder.nameView.setText(user.nickname);
            StaticConfigManager.loadNobleIcon(viewHolder.nobleIcon, user.nobleGrade);
            viewHolder.introduceView.setText(user.infoContent);
            // Each visibility is set in both directions because holders are recycled and would
            // otherwise keep a previous user's state.
            viewHolder.tagView.setVisibility(user.applyMic ? View.VISIBLE : View.GONE);
            viewHolder.roseIcon.setVisibility(user.showRoseIcon ? View.VISIBLE : View.GONE);

            viewHolder.agreeView.setVisibility(user.applyMic ? View.VISIBLE : View.GONE);
            // A null or empty tag list hides the flow layout, so stale tags from a recycled row do
            // not show.
            if (user.tags != null && !user.tags.isEmpty()) {
                viewHolder.tagFlow.setVisibility(View.VISIBLE);
                viewHolder.tagFlow.setTags(LiveTagTransferHelper.toTagBeans(user.tags, R.color.white));
            } else {
                viewHolder.tagFlow.setVisibility(View.GONE);
            }
            // Single-select: only the row whose index equals selectedPosition is checked. Tapping
            // a box moves the pick, and the full rebind unchecks the old one.
            if(mode == 1 || mode == 5){
                viewHolder.checkBox.setChecked((selectedPosition == position));
            viewHolder.checkBox.setTag(position);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((mode == 1 || mode == 5)){
                        selectedPosition = (int) v.getTag();
                        notifyDataSetChanged();
                    }
                }
            });
            }else{
                // Multi-select toggle: an index already picked is always removed, even at the cap,
                // and a new one is added only while the count is below inviteLimit.leftTime;
                // otherwise a toast is shown. Example: with leftTime 2 and indices 0 and 3 picked,
                // tapping row 5 only shows the toast, while tapping row 3 unpicks it.
                viewHolder.checkBox.setChecked(selectedPositions.contains(position));
                viewHolder.checkBox.setTag(position);
                viewHolder.checkBox.setOnClickListener((View view) -> {
                    Integer tagPosition = (Integer) view.getTag();
                    if (selectedPositions.contains(tagPosition)) {
                        selectedPositions.remove(tagPosition);
                    } else if (inviteLimit != null && selectedPositions.size() >= inviteLimit.leftTime) {
                        ToastUtils.showToast(context, R.string.invite_limited);
                    } else {
                        selectedPositions.add(tagPosition);
                    }
                    notifyDataSetChanged();
                });
            }
            // A separate tag key keeps the row's index apart from the checkbox and agree-button
            // tags. Tapping anywhere on the row has the same effect as tapping its checkbox.
            viewHolder.itemView.setTag(R.id.view_tag_0, position);
            viewHolder.itemView.setOnClickListener((View view) -> {
                if(mode == 1 || mode == 5){
                    this.selectedPosition = (int) view.getTag(R.id.view_tag_0);
                }else{
                    Integer tagPosition = (Integer) view.getTag(R.id.view_tag_0);
                    if (selectedPositions.contains(tagPosition)) {
                        selectedPositions.remove(tagPosition);
                    } else if (inviteLimit != null && selectedPositions.size() >= inviteLimit.leftTime) {
                        ToastUtils.showToast(context, R.string.invite_limited);
                    } else {
                        selectedPositions.add(tagPosition);
                    }
                }
                notifyDataSetChanged();
            });
            // The agree button is shown only for users with applyMic set.
            viewHolder.agreeView.setTag(position);
            viewHolder.agreeView.setOnClickListener((View view) -> {
                int tagPosition = (int) view.getTag();
                // Ignores taps whose stored index no longer fits users, for example after the list
                // shrank but before a rebind.
                if(tagPosition < 0 || tagPosition >= users.size()){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("objectIds", String.valueOf(users.get(tagPosition).userId));
                bundle.putBoolean("isPay", LiveVideoUtils.isLiveTypeAvailable(source));
                // extra_source is 0 only in mode 1; mode 5 and every multi-select mode send 1,
                // while extra_type carries the raw mode.
                bundle.putInt("extra_source",mode == 1 ? 0 : 1);
                bundle.putInt("extra_type",mode);

                // Sends the invite for this one user as a broadcast and leaves the adapter's
                // selection state unchanged.
                BroadcastUtil.sendBroadcastWithExtras(context, bundle, "action_live_invite_user_to_mic");
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // With no users, the header is hidden and the method returns before the select-all box
            // is wired.
            if (users.size() == 0) {
                headerHolder.itemView.setVisibility(View.GONE);
                return;
            }
            headerHolder.itemView.setVisibility(View.VISIBLE);
            // Without an inviteLimit, the header text stays as it was inflated or last set on this
            // recycled holder.
            if (inviteLimit != null) {
                String limit = context.getResources().getString(R.string.invite_limit_str);
                // String.replace is literal, so %s and %n are plain tokens swapped for the period
                // and the remaining count, not format specifiers.
                String text = limit.replace("%s", inviteLimit.period).replace("%n", String.valueOf(inviteLimit.leftTime));
                // Only the text after the full-width colon is coloured. If the colon is missing,
                // indexOf gives -1, the span starts at 0 and the whole string is coloured.
                int separator = text.indexOf("：");
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(0xFFFF703C), separator + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                headerHolder.inviteLimitText.setText(spannableString);
            }

            // The CheckBox toggles itself before this handler runs, so when no invites are left it
            // is forced back to unchecked. Otherwise the flag flips, the selection is rebuilt or
            // cleared, and all rows rebind.
            headerHolder.selectAllBox.setOnClickListener(view -> {
                if (!selectAll) {
                    if (inviteLimit != null && inviteLimit.leftTime <= 0) {
                        ToastUtils.showToast(context, R.string.invite_limited);
                        headerHolder.selectAllBox.setChecked(false);
                    } else {
                        selectAll = true;
                        selectAllPositions();
                    }
                } else {
                    selectAll = false;
                    clearSelection();
                }
                notifyDataSetChanged();
            });

            // A rebound header is forced unchecked whenever selectAll is off, so resetSelectAll
            // takes effect on the next notify; when selectAll is on, the box keeps its own state.
            if (!selectAll) {
                headerHolder.selectAllBox.setChecked(false);
            }
        }
    }

    /**
     * Only stores the cap; the caller must notify for the header text and row limits to refresh.
     */
    public void setInviteLimit(InviteLimit limit) {
        inviteLimit = limit;
    }

    /**
     * One extra slot for the footer, plus one more when a header is shown.
     */
    @Override
    public int getItemCount() {
        if (headerCount > 0) {
            return users.size() + 2;
        }
        return users.size() + 1;
    }

    /**
     * Looks up each row view once per holder; the tag flow's padding and text size are fixed here,
     * so each bind only sets the tags.
     */
    public static class SofaViewHolder extends RecyclerView.ViewHolder {
        public TextView introduceView;
        public FlowLayout tagFlow;
        public ImageView avatar;
        public TextView tagView;
        public TextView agreeView;
        public TextView nameView;
        public ImageView nobleIcon;
        public CheckBox checkBox;
        public ImageView roseIcon;

        public SofaViewHolder(View itemView) {
            super(itemView);
            introduceView = (TextView) itemView.findViewById(R.id.tv_introduce);
            tagFlow = (FlowLayout) itemView.findViewById(R.id.layout_flow);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            agreeView = (TextView) itemView.findViewById(R.id.tvAgree);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            nobleIcon = (ImageView) itemView.findViewById(R.id.iv_noble);
            checkBox = itemView.findViewById(R.id.cb_sel);
            roseIcon = (ImageView) itemView.findViewById(R.id.iv_rose);
            tagFlow.setTextViewHPadding(5);
            tagFlow.setTextViewVPadding(1);
            tagFlow.setTxtSize(10);
        }
    }

    /**
     * Holds the header's limit text and select-all box, which onBindViewHolder fills and wires on
     * every bind.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView inviteLimitText;
        public CheckBox selectAllBox;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            inviteLimitText = itemView.findViewById(R.id.tv_invite_limit);
            selectAllBox = itemView.findViewById(R.id.cb_sel_all);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
