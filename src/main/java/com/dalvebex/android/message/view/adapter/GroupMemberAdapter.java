/*
 * Shows at most five group members in a RecyclerView, each as avatar and nickname, plus an invite
 * entry and an owner label. setData swaps the list and owner id and redraws everything;
 * onBindViewHolder tags each row's view with its entity and hands it to the holder, which chooses
 * invite or member rendering. Clicks go to the one OnItemClickListener, read at click time, so it
 * may be set before or after binding.
 */
package com.dalvebex.android.message.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ScreenUtils;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.model.bean.MemberProfileEntity;
import com.talreren.base.util.ViewsUtil;
import com.talreren.lib.image.loader.ZAImageLoader;

import java.util.ArrayList;

public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by setData, not copied; a null list is allowed and counts as zero rows.
     */
    public ArrayList<MemberProfileEntity> members = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    /**
     * The member whose userId equals this gets the manager label.
     */
    public long ownerUserId;


    public void setData(ArrayList<MemberProfileEntity> members, long ownerUserId) {
        this.members = members;
        this.ownerUserId = ownerUserId;
        // Full refresh because both the list and the owner id can change the look of every row.
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.member_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MemberViewHolder) {
            MemberProfileEntity memberProfileEntity = members.get(position);
            // The tag lets code holding only the item view recover its entity.
            holder.itemView.setTag(memberProfileEntity);
            ((MemberViewHolder) holder).bind(position, memberProfileEntity);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Caps rows at five: with eight members only the first five are bound; null gives zero.
        return Math.min(members == null ? 0 : members.size(), 5);
    }

    public interface OnItemClickListener {

        void onInviteClick();

        void onMemberClick(long userId, String userSid);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView managerLabelView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            itemLayout = ViewsUtil.findView(itemView,R.id.item_layout);
            avatarView = ViewsUtil.findView(itemView,R.id.item_avatar);
            nicknameView = ViewsUtil.findView(itemView,R.id.item_nickname);
            managerLabelView = ViewsUtil.findView(itemView,R.id.tvGroupManagerLabel);
        }

        public void bind(int position, MemberProfileEntity profileEntity) {
            // Type 2 marks the invite slot, which ignores nickname and avatar and always hides the
            // owner label.
            if (profileEntity.type == 2) {
                nicknameView.setText(R.string.invite);
                avatarView.setImageResource(R.drawable.icon_group_invite);
                managerLabelView.setVisibility(View.GONE);
                itemLayout.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onInviteClick();
                    }
                });
            } else {
                nicknameView.setText(profileEntity.nickname);
                ZAImageLoader.getLoader().with(itemView.getContext())
                        .load(PhotoUrlUtils.cropSquare(profileEntity.avatar, ScreenUtils.dpToPx(53)))
                        .placeholder(R.drawable.default_img)
                        .error(R.drawable.default_img)
                        .circleCrop()
                        .into(avatarView);
                // Set in both branches because holders are recycled and would otherwise keep a
                // previous row's label.
                if (profileEntity.userId == ownerUserId) {
                    managerLabelView.setVisibility(View.VISIBLE);
                } else {
                    managerLabelView.setVisibility(View.GONE);
                }
                // The lambda captures this row's entity, so a recycled holder clicks through to
                // whatever it was last bound to.
                itemLayout.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onMemberClick(profileEntity.userId, profileEntity.userSid);
                    }
                });
            }


        }
    }
}
