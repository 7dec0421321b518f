/*
 * Shows a RecyclerView list of shortcut entries, or a single centred placeholder text row when the
 * list is null or empty. getItemCount, getItemViewType and onCreateViewHolder must agree that
 * position 0 is the placeholder (type -1) whenever there is no data. Each data row loads a
 * square-cropped avatar, shows or hides a charm tag, styles live types 2 and 9 with an exclusive
 * label, gradient and border, and writes the age, location and nickname. Clicks go through one
 * shared throttled listener. It reads the entrance from the row's tag, finds its index in the list
 * and forwards both to the registered listener.
 */
package com.dalvebex.android.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.adapter.SimpleViewHolder;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ext.FloatExtKt;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.ShortcutEntranceData;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;

import java.util.List;

import me.yintaibing.universaldrawable.UniversalDrawable;
import me.yintaibing.universaldrawable.UniversalDrawableFactory;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 主播快捷入口
 *
 */
public class ShortcutEntranceAdapter extends RecyclerView.Adapter {

    /**
     * Computed once per instance as 120dp in pixels and used as the crop size for avatar URLs.
     */
    public final int avatarSize;
    /**
     * setEntrances only replaces this reference and does not notify the adapter, so callers must
     * trigger a refresh themselves.
     */
    public List<ShortcutEntranceData.ShortcutEntrance> entrances;
    public OnShortcutEntranceClickListener clickListener;

    { avatarSize = FloatExtKt.dp2Px(120f); }

    public List<ShortcutEntranceData.ShortcutEntrance> getEntrances() {
        return entrances;
    }

    public void setEntrances( List<ShortcutEntranceData.ShortcutEntrance> entrances ) {
        this.entrances = entrances;
    }

    @Override public void onDetachedFromRecyclerView( @NotNull RecyclerView recyclerView ) {
        super.onDetachedFromRecyclerView( recyclerView );
        // The caller's listener is dropped on detach, so row clicks are ignored until
        // setClickListener is called again after reattaching.
        clickListener = null;
    }

    public void setClickListener( OnShortcutEntranceClickListener clickListener ) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Null or empty data still reports one item so the placeholder row appears; for example 3
        // entrances give 3 and an empty list gives 1.
        if (entrances == null) {
            return 1;
        } else {
            int size = entrances.size();
            return (size == 0) ? 1 : size;
        }
    }

    @Override
    public int getItemViewType( int position ) {
        // -1 marks the placeholder and is returned only at position 0 when there is no data,
        // matching the single item from getItemCount.
        if ( (position == 0) && (entrances == null || entrances.isEmpty()) ) {
            return -1;
        }
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NotNull ViewGroup parent, int viewType ) {
        if ( viewType != -1 ) {
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_live_shortcut_entrance, parent, false );
            return new ShortcutEntranceHolder( view );
        } else {
            // Builds the placeholder in code: white 12sp centred text, full width and 300dp tall,
            // in a SimpleViewHolder tagged -1.
            Context ctx = parent.getContext();
            TextView view = new TextView( ctx );
            view.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12f );
            view.setTextColor( Color.WHITE );
            view.setGravity( Gravity.CENTER );
            view.setText( R.string.shortcut_empty_txt );
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx( ctx, 300f ) );
            view.setLayoutParams( params );
            return new SimpleViewHolder( view, -1 );
        }
    }

    @Override
    public void onBindViewHolder( @NotNull RecyclerView.ViewHolder holder, int position ) {
        // The instanceof check skips the placeholder holder, so entrances.get never runs when the
        // list is null or empty.
        if ( holder instanceof ShortcutEntranceHolder ) {
            ShortcutEntranceHolder entranceHolder = (ShortcutEntranceHolder)holder;
            ShortcutEntranceData.ShortcutEntrance entrance = entrances.get( position );
            Context ctx = entranceHolder.itemView.getContext();

            int gender = entrance.gender;
            String url = entrance.avatarURL;
            String photoURL = PhotoUrlUtils.cropSquare( url, avatarSize );
            ImageLoaderUtil.loadImageWithPlaceholder( entranceHolder.avatarView, photoURL, gender );

            boolean charming = entrance.showCharmingTag;
            entranceHolder.charmTagView.setVisibility( charming ? View.VISIBLE : View.GONE );

            int liveType = entrance.liveType;
            // Live types 2 and 9 show the exclusive label, a gradient status background and a
            // rounded stroke overlay on the row; type 9 uses one colour pair and type 2 another.
            if ( (liveType == 2) || (liveType == 9) ) {
                entranceHolder.exclusiveView.setVisibility( View.VISIBLE );
                UniversalDrawable drawable = UniversalDrawableFactory.createStateless().shape( 2 ).fillMode( 2 ).linearGradientOrientation( 0 );
                if ( entrance.liveType == 9 ) {
                    drawable.colorGradient( Color.parseColor("#FF87D6FF"), Color.parseColor("#FF517FF7") );
                } else {
                    drawable.colorGradient( Color.parseColor("#F2FF66D2"), Color.parseColor("#FF5A4FFB") );
                }
                drawable.asBackground( entranceHolder.statusView );
                drawable = UniversalDrawableFactory.createStateless().shape( 1 ).fillMode( 1 ).radius( ctx, 3f ).strokeWidth( ctx, 2f );
                if ( entrance.liveType == 9 ) {
                    drawable.colorStroke( Color.parseColor("#FF517FF7") );
                } else {
                    drawable.colorStroke( Color.parseColor("#FFCB6AFC") );
                }
                drawable.asForeground( entranceHolder.itemView );
            } else {
                // Recycled holders may still carry an exclusive row's styling, so the plain path
                // hides the label, sets the 60% black fill and replaces the foreground with a
                // blank drawable.
                entranceHolder.exclusiveView.setVisibility( View.GONE );
                UniversalDrawableFactory.createStateless().shape( 2 ).fillMode( 1 ).colorFill( ctx, R.color.black_60 ).asBackground( entranceHolder.statusView );
                UniversalDrawableFactory.createStateless().asForeground( entranceHolder.itemView );
            }

            String formatted = ctx.getString( R.string.age_short_cut, entrance.age, entrance.location );
            entranceHolder.ageView.setText( formatted );
            entranceHolder.nicknameView.setText( entrance.nickname );

            // The tag lets the shared itemClickListener recover which entrance was tapped.
            entranceHolder.itemView.setTag( entrance );
            ViewsUtil.setThrottledClickListener( entranceHolder.itemView, itemClickListener );
        }
    }

    /**
     * The index comes from indexOf, which uses equals. With duplicate entrances it returns the
     * first match, and it returns -1 if the tagged entrance is no longer in the list.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick( View view ) {
            if ( (clickListener != null) ) {
                ShortcutEntranceData.ShortcutEntrance entrance = (ShortcutEntranceData.ShortcutEntrance)view.getTag();
                int index = entrances.indexOf( entrance );
                clickListener.onItemClick( entrance, index );
            }
        }
    };

    /**
     * Looks up each child view once, so binding does not repeat findViewById calls.
     */
    public static class ShortcutEntranceHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public View statusView;
        public TextView exclusiveView;
        public TextView nicknameView;
        public TextView ageView;
        public ImageView charmTagView;

        public ShortcutEntranceHolder( View itemView ) {
            super( itemView );

            avatarView = itemView.findViewById( R.id.iv_avatar );
            statusView = itemView.findViewById( R.id.ll_status );
            exclusiveView = itemView.findViewById( R.id.tv_exclusive );
            nicknameView = itemView.findViewById( R.id.tv_nickname );
            ageView = itemView.findViewById( R.id.tv_age );
            charmTagView = itemView.findViewById( R.id.iv_charm_tag );
        }
    }

    public interface OnShortcutEntranceClickListener {

        /**
         * position is the index that itemClickListener found with indexOf, not the adapter
         * position.
         */
        void onItemClick( ShortcutEntranceData.ShortcutEntrance entrance, int position );
    }
}
