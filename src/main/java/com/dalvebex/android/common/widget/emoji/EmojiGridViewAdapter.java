/*
 * Feeds a grid with one cell per emoji string followed by a single cancel cell. Two view types are
 * declared so that recycled views always carry the matching holder. Each bind attaches a click
 * listener that reports either the emoji or the cancel tap to whatever listener is set at click
 * time.
 */
package com.dalvebex.android.common.widget.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.android.common.R;
import com.talreren.base.util.DensityUtils;

import java.util.List;

public class EmojiGridViewAdapter extends BaseAdapter {
    public Context context;
    public List<String> emojis;
    public GridEmojiListener listener;

    public EmojiGridViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list of n emojis gives n + 1 cells, the last being cancel; with no list set there are
        // none.
        return emojis == null ? 0 : emojis.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types makes the list hand back only a convertView of the same type, so the
        // tag casts in getView hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an emoji cell and type 1 the trailing cancel cell; with 3 emojis, positions 0
        // to 2 are type 0 and position 3 is type 1.
        return position < emojis.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < emojis.size()) {
            //图标
            EmojiViewHolder itemHolder;
            if (convertView == null) {
                // The cell is inflated without a parent, so the holder sets its layout params
                // itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.emoji_item, null);
                itemHolder = new EmojiViewHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (EmojiViewHolder) convertView.getTag();
            }

            String emoji = emojis.get(position);
            itemHolder.emojiText.setText(emoji);
            // The click listener is replaced on every bind, so a recycled cell reports the emoji
            // it now shows.
            itemHolder.emojiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener field is read at click time, so a listener set after
                        // binding still receives the tap.
                        listener.onEmojiSelected(emoji);
                    }
                }
            });
        } else {
            //取消
            EmojiCancelViewHolder cancelViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.emoji_cancel_item, null);
                cancelViewHolder = new EmojiCancelViewHolder(convertView);
                convertView.setTag(cancelViewHolder);
            } else {
                cancelViewHolder = (EmojiCancelViewHolder) convertView.getTag();
            }

            cancelViewHolder.cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }

        return convertView;
    }

    public void setEmojis(List<String> emojis) {
        // The list is stored as given, so changes made to it later appear on the next refresh.
        this.emojis = emojis;
        notifyDataSetChanged();
    }

    public void setListener(GridEmojiListener listener) {
        this.listener = listener;
    }

    public interface GridEmojiListener {
        void onEmojiSelected(String emoji);
        void onCancel();
    }

    public static class EmojiViewHolder {
        public TextView emojiText;

        public EmojiViewHolder(View itemView) {
            emojiText = itemView.findViewById(R.id.emoji_tv);
            //修改宽高
            int textViewWidth = DensityUtils.dp2px(itemView.getContext(), 27.0F);
            itemView.setLayoutParams(new AbsListView.LayoutParams(textViewWidth, textViewWidth));
        }
    }

    public static class EmojiCancelViewHolder {
        public ImageView cancelIcon;

        public EmojiCancelViewHolder(View itemView) {
            cancelIcon = itemView.findViewById(R.id.emoji_cancel_iv);
            //修改宽高
            int textViewWidth = DensityUtils.dp2px(itemView.getContext(), 30.0F);
            itemView.setLayoutParams(new AbsListView.LayoutParams(textViewWidth, textViewWidth));
        }
    }

}
