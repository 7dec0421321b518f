/*
 * Shows one user's moments as a list of MomentLayout rows, backed by a single ArrayList that
 * setMoments replaces, appendMoments extends and removeMoment shrinks. Each row is built by
 * MyMomentHolder, which picks the layout's source and whether the delete button shows from
 * isOwnProfile. A delete tap on a row is only forwarded to OnDeleteListener.onMomentDeleted. The
 * row disappears only when the owner later calls removeMoment, which then reports the new size
 * through onCountChanged.
 */
package com.dalvebex.android.moment.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.moment.base.BaseMomentListAdapter;
import com.dalvebex.android.moment.base.BaseMomentViewHolder;
import com.dalvebex.android.moment.callback.OnMomentActionListenerAdapter;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.widget.MomentLayout;
import com.talreren.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalAdapter extends BaseMomentListAdapter<MomentFullEntity> {
    /**
     * Starts empty so the item count and appends work before setMoments. setMoments may replace it
     * with null, after which the count is 0 and appendMoments does nothing.
     */
    private ArrayList<MomentFullEntity> moments = new ArrayList<>();
    private OnDeleteListener deleteListener;
    private Context context;
    private boolean isOwnProfile;

    public PersonalAdapter(Context context, boolean isOwnProfile) {
        this.context = context;
        this.isOwnProfile = isOwnProfile;
    }

    public void setMoments(ArrayList<MomentFullEntity> moments) {
        // Keeps the caller's list itself, so later appends and removals change that same list.
        this.moments = moments;
        notifyDataSetChanged();
    }

    public void appendMoments(ArrayList<MomentFullEntity> moments) {
        if (this.moments == null) return;
        this.moments.addAll(moments);
        notifyDataSetChanged();
    }

    public void removeMoment(long momentId) {
        // An empty or null list returns here without calling onCountChanged. Otherwise only the
        // first entry whose momentID matches is removed, and onCountChanged still fires when
        // nothing matched.
        if (CollectionUtils.isEmpty(moments)) return;
        for (int i = 0; i < moments.size(); i++) {
            if (moments.get(i).momentID == momentId) {
                moments.remove(i);
                break;
            }
        }
        if (deleteListener != null) deleteListener.onCountChanged(moments.size());
        notifyDataSetChanged();
    }

    @Override
    protected List<MomentFullEntity> getDataList() {
        return moments;
    }

    public ArrayList<MomentFullEntity> getMoments() {
        return moments;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMomentHolder(parent, viewType);
    }

    public MyMomentHolder createMomentHolder(ViewGroup parent, int viewType) {
        return new MyMomentHolder(new MomentLayout(context));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof MyMomentHolder) {
            // A new listener is set on every bind so a reused layout forwards deletes for the
            // moment it now shows. It does not remove the row itself.
            MomentFullEntity entity = getMoments().get(position);
            ((MomentLayout) holder.itemView).bindMoment(entity);
            ((MomentLayout) holder.itemView).setOnActionListener(new OnMomentActionListenerAdapter() {
                @Override
                public void onDelete(long momentId) {
                    if (deleteListener != null) {
                        deleteListener.onMomentDeleted(momentId);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return moments == null ? 0 : moments.size();
    }


    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public interface OnDeleteListener {
        void onMomentDeleted(long momentId);

        void onCountChanged(int count);
    }

    /**
     * An inner class, so the constructor can read the adapter's isOwnProfile. The user's own
     * profile uses source 4 and shows delete; any other profile uses source 5 and hides it.
     */
    class MyMomentHolder extends RecyclerView.ViewHolder implements BaseMomentViewHolder {
        MomentLayout layout;

        MyMomentHolder(@NonNull View itemView) {
            super(itemView);
            layout = (MomentLayout) itemView;

            if (isOwnProfile) {
                layout.setSource(4);
            } else {
                layout.setSource(5);
            }

            if (isOwnProfile) {
                layout.setShowDelete(true);
            } else {
                layout.setShowDelete(false);
            }


        }

        @Override
        public MomentLayout getMomentLayout() {
            return layout;
        }
    }
}
