/*
 * Shows privilege items in a RecyclerView, building each row from item_vip_privilege with an icon
 * loaded from a URL, a name and a description. The list comes from the constructor and is kept by
 * reference with no setter, so rows reflect that list's contents whenever the RecyclerView asks
 * for them.
 */
package com.dalvebex.android.mine.pay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.mine.R;
import com.dalvebex.android.mine.pay.entity.PrivilegeItem;

import java.util.List;

public class VipPrivilegeListAdapter extends RecyclerView.Adapter<VipPrivilegeListAdapter.PrivilegeHolder> {

    private List<PrivilegeItem> items;

    public VipPrivilegeListAdapter(Context context, List<PrivilegeItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public PrivilegeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while still
        // giving it the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_privilege, parent, false);
        return new PrivilegeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PrivilegeHolder holder, int position) {
        PrivilegeItem item = items.get(position);
        ImageLoaderUtil.loadImage(holder.icon, item.getIconUrl());
        holder.title.setText(item.getName());
        holder.subTitle.setText(item.getDescription());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public class PrivilegeHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subTitle;

        public PrivilegeHolder(View itemView) {
            super(itemView);

            // The three views are looked up once per inflated row, so binding a recycled row only
            // sets their content.
            icon = itemView.findViewById(R.id.privilege_icon);
            title = itemView.findViewById(R.id.privilege_title);
            subTitle = itemView.findViewById(R.id.privilege_sub_title);
        }
    }
}
