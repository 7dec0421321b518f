/*
 * Adapter for the sofa apply list. It shows one row per user, followed by a single blank spacer
 * row. Non-read-only rows carry a checkbox, and tapping the checkbox or the row makes that row the
 * single selection in selectedPosition. The adapter then redraws everything so the old check
 * clears. The list reference given by the owner is used directly, so the owner mutates it and
 * calls notify to update rows. Tapping an avatar opens that user's profile.
 */
package com.dalvebex.android.live.group.sofa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.StaticConfigManager;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.group.sofa.entity.GroupSofaUserListEntity;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ZAArray;

public class GroupSofaAdapter extends RecyclerView.Adapter {
        public final Context context;
        /**
         * Holds the caller's list itself, not a copy. A null argument becomes an empty list.
         */
        public final ZAArray<GroupSofaUserListEntity.SofaUserEntity> sofaUsers;
        /**
         * The avatar edge is 50dp converted to pixels. It is passed to resizeUrl so the request
         * matches the view size.
         */
        public final int avatarSize;
        /**
         * Index into sofaUsers. It starts at 0 and resetSelection sets it back to 0, so the first
         * user counts as selected until another is tapped.
         */
        public int selectedPosition = 0;
        public boolean readOnly;

        public GroupSofaAdapter(Context context, ZAArray<GroupSofaUserListEntity.SofaUserEntity> sofaUsers, boolean readOnly) {
            this.context = context;
            this.sofaUsers = sofaUsers == null ? new ZAArray<GroupSofaUserListEntity.SofaUserEntity>() : sofaUsers;
            this.readOnly = readOnly;
            avatarSize = DensityUtils.dp2px(context, 50);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is the spacer. For example, 3 users give 4 items, and
            // position 3 is type 1 while 0 to 2 are type 0.
            return (position == (getItemCount() - 1)) ? 1 : 0;
        }

        public void resetSelection() {
            selectedPosition = 0;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                return new SofaViewHolder(layoutInflater.inflate(R.layout.item_live_group_sofa_list, parent, false));
            }
            // The spacer is a plain 45dp-high view with no data, which leaves room below the last
            // user row.
            View footer = new View(context);
            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 45)));
            return new FooterViewHolder(footer);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof SofaViewHolder) {
                SofaViewHolder holder = (SofaViewHolder) viewHolder;
                // The instanceof check excludes the spacer, so position is a valid index into
                // sofaUsers here.
                GroupSofaUserListEntity.SofaUserEntity applyInfo = sofaUsers.get(position);
                ImageLoaderUtil.loadAvatarForGender(holder.avatarImage, PhotoUrlUtils.resizeUrl(applyInfo.avatarURL, avatarSize), -1);
                holder.nameText.setText(applyInfo.nickname);
                holder.introduceText.setText(applyInfo.infoContent);
                // Gender 0 shows the male icon, and any other value shows the female icon.
                holder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, applyInfo.gender == 0 ? R.drawable.icon_male : R.drawable.icon_female, 0);
                holder.vipIcon.setVisibility(applyInfo.isVip ? View.VISIBLE : View.GONE);
                StaticConfigManager.loadNobleIcon(holder.nobleIcon, applyInfo.nobleGrade);
                if (readOnly) {
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Only the row equal to selectedPosition is checked. With the default 0 and at
                    // least one user, the first row shows checked.
                    holder.checkBox.setChecked(selectedPosition == position ? true : false);
                    holder.checkBox.setTag(position);
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read from the tag set at bind time. The full notify
                            // rebinds every row, so a tap on row 2 while row 0 was selected
                            // unchecks row 0 and leaves only row 2 checked.
                            selectedPosition = (int) v.getTag();
                            notifyDataSetChanged();
                        }
                    });
                    // The row uses the view_tag_0 key, while the checkbox uses its plain tag. Both
                    // hold the same bound position.
                    holder.itemView.setTag(R.id.view_tag_0, position);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedPosition = (int) v.getTag(R.id.view_tag_0);
                            notifyDataSetChanged();
                        }
                    });
                }

                // Avatars are clickable even in read-only mode. The stored position is
                // range-checked on click in case the list has shrunk since the bind.
                holder.avatarImage.setTag(R.id.view_tag_0, position);
                holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag(R.id.view_tag_0);
                        if (position >= 0 && position < sofaUsers.size()) {
                            // The current user's id is passed as a string along with the tapped
                            // user's id and sid.
                            ActivitySwitchUtils.openOtherProfile(sofaUsers.get(position).userId, sofaUsers.get(position).userSid, String.valueOf(MirUserManager.getCurrentUser().userId), 10);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the spacer, so an empty list still produces one row.
            return sofaUsers.size() + 1;
        }

        /**
         * Looks up the child views once per inflated row so binding only sets values.
         */
        public static class SofaViewHolder extends RecyclerView.ViewHolder {
            public TextView introduceText;
            public ImageView avatarImage;
            public ImageView vipIcon;
            public ImageView nobleIcon;
            public TextView nameText;
            public CheckBox checkBox;

            public SofaViewHolder(@NonNull View itemView) {
                super(itemView);
                introduceText = (TextView) itemView.findViewById(R.id.tv_introduce);
                avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
                vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
                nobleIcon = (ImageView) itemView.findViewById(R.id.iv_noble);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_sel);
            }
        }

        public static class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
