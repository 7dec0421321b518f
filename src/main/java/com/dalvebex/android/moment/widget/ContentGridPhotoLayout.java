/*
 * Shows a moment's photos as a three-column RecyclerView grid. bindContent passes the photos to
 * the adapter, which pads them with blank cells so some counts get a fixed arrangement.
 * getItemViewType must mark exactly the positions that setPhotos padded. Tapping a photo resolves
 * its index in the real photo list and reports it to the outer click listener, posts a ClickPhoto
 * event and opens the photo preview at that index. Tapping a blank cell calls onContentAction
 * instead.
 */
package com.dalvebex.android.moment.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.entity.MomentContentEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.square.SquareImageView;
import com.talreren.lib.image.loader.ZAImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContentGridPhotoLayout extends RecyclerView implements IMomentsContentLayout {

    /**
     * Computed once at class load from the application context. It is used both as each cell's
     * margin and, negated, as the grid's padding.
     */
    public static final int PHOTO_SPACING = DensityUtils.dp2px(BaseApplication.getAppContext(), 3.0F);

    /**
     * Set through setOnClickListener(OnContentClickListener); may be null, and both click paths
     * check for that.
     */
    public OnContentClickListener clickListener;

    public ContentGridPhotoLayout(Context context) {
        this(context, null);
    }

    public ContentGridPhotoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentGridPhotoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setNestedScrollingEnabled(false);
        setFocusable(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Fixed at three columns; auto-measure lets the grid size itself to its rows.
        RecyclerView.LayoutManager manager = new GridLayoutManager(context, 3);
        manager.setAutoMeasureEnabled(true);
        setLayoutManager(manager);

        // items here is the unpadded photo list passed by the adapter, so position is a real photo
        // index. An empty list or an out-of-range index is ignored.
        Adapter mAdapter = new Adapter((items, position) -> {
            if (CollectionUtils.isEmpty(items) || position >= items.size())
                return;
            if (clickListener != null)
                clickListener.onContentClick(items.get(position), position);
            ZAEvent.post(new Events.ClickPhoto());
            List<String> photoUrls = new ArrayList<>();
            for (MomentContentEntity item : items) {
                photoUrls.add(item.photoURL);
            }
            ActivitySwitchUtils.openPhotoPreviewStrings(position, photoUrls);
        }, getContext());
        setAdapter(mAdapter);
        // Each cell has a margin of PHOTO_SPACING on every side. This negative padding cancels the
        // outer margin, so edge cells line up with the parent while inner gaps stay at twice the
        // spacing.
        setPadding(-PHOTO_SPACING, -PHOTO_SPACING, -PHOTO_SPACING, -PHOTO_SPACING);
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    @Override
    public void setOnClickListener(OnContentClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void bindContent(MomentFullEntity entity) {
        // entity and entity.photos must be non-null, since setPhotos copies the list with addAll.
        if (getAdapter() != null) {
            ((Adapter) getAdapter()).setPhotos(entity.photos);
        }
    }

    /**
     * Receives the real photo list and the index within it, not the padded grid position.
     */
    public interface OnItemClickListener {
        void onItemClick(List<MomentContentEntity> items, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public SquareImageView imageView;

        public Holder(SquareImageView itemView) {
            super(itemView);
            itemView.setBackgroundColor(0xfff3f5f7);
            imageView = itemView;

            // These margins and the grid's negative padding together set the spacing between
            // cells.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(PHOTO_SPACING, PHOTO_SPACING, PHOTO_SPACING, PHOTO_SPACING);
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Inner, non-static class so it can read the layout's current clickListener when tapped.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
            // Blank cells pass a tap to onContentAction rather than to the photo preview.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onContentAction();
                }
            });
        }
    }

    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * items is the padded list the grid shows; photos keeps the caller's list for index
         * lookup; photoCount drives both padding and view types.
         */
        public List<MomentContentEntity> items = new ArrayList<>();
        public List<MomentContentEntity> photos = new ArrayList<>();
        public OnItemClickListener listener;
        public int itemSize;
        public int photoCount;

        public Adapter(OnItemClickListener listener, Context context) {
            this.listener = listener;
            this.items = new ArrayList<>();
            // One third of the screen width, clamped to 200..1000 px; 1080 gives 360 and 540 gives
            // 200. It is the size requested from the photo URL and the decode override.
            this.itemSize = (int) (DensityUtils.getScreenWidth(context) / 3.0);
            if (itemSize > 1000) {
                itemSize = 1000;
            } else if (itemSize < 200) {
                itemSize = 200;
            }
        }

        /**
         * Padding fills rows so counts 1, 2, 5, 7 and 8 end on a full row of three. For 4, a blank
         * is inserted at index 2 and another appended, giving p0 p1 _ / p2 p3 _, so the photos
         * form a two-by-two block. Other counts are shown unpadded.
         */
        public void setPhotos(List<MomentContentEntity> photos) {
            items.clear();
            items.addAll(photos);
            this.photos = photos;
            this.photoCount = CollectionUtils.getSize(photos);
            if (photoCount == 1) {
                items.add(new MomentContentEntity());
                items.add(new MomentContentEntity());
            } else if (photoCount == 2) {
                items.add(new MomentContentEntity());
            } else if (photoCount == 4) {
                items.add(2, new MomentContentEntity());
                items.add(new MomentContentEntity());
            } else if (photoCount == 5) {
                items.add(new MomentContentEntity());
            } else if (photoCount == 7) {
                items.add(new MomentContentEntity());
                items.add(new MomentContentEntity());
            } else if (photoCount == 8) {
                items.add(new MomentContentEntity());
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 means blank; these positions mirror the inserts in setPhotos, so changing one
            // requires changing the other. Counts without an entry return 0 everywhere.
            if (photoCount == 1) {
                return position == 0 ? 0 : 1;
            } else if (photoCount == 2) {
                return position == 2 ? 1 : 0;
            } else if (photoCount == 4) {
                return (position == 2 || position == 5) ? 1 : 0;
            } else if (photoCount == 5) {
                return position == 5 ? 1 : 0;
            } else if (photoCount == 7) {
                return (position == 7 || position == 8) ? 1 : 0;
            } else if (photoCount == 8) {
                return position == 8 ? 1 : 0;
            }
            return 0;
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            if (1 == viewType)
                return new EmptyHolder(new View(parent.getContext()));
            return new Holder(new SquareImageView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
            // Blank cells have nothing to bind.
            if (getItemViewType(position) != 0)
                return;
            MomentContentEntity model = items.get(position);
            if (model == null)
                return;

            String url = model.photoURL;
            Holder mHolder = (Holder) holder;
            // A path starting with "/" is loaded as a local file. Anything else is fetched as a
            // remote URL resized to itemSize, with a default image as placeholder and on error.
            if (url.startsWith("/")) {
                File file = new File(model.photoURL);
                ZAImageLoader.getLoader().cacheOnDisk().load(file).timeout(DensityUtils.dp2px(getContext(), 4.0F)).into(mHolder.imageView);
            } else {
                ZAImageLoader.getLoader().with(getContext())
                        .load(PhotoUrlUtils.getSizedPhotoUrl(model.photoURL, itemSize))
                        .override(itemSize, itemSize)
                        .placeholder(R.drawable.default_img)
                        .error(R.drawable.default_img)
                        .cacheOnDisk()
                        .timeout(DensityUtils.dp2px(getContext(), 4.0F))
                        .into(mHolder.imageView);
            }
            // The grid position is not the photo index once blanks are inserted. With four photos
            // the third sits at position 3 but index 2, so the index is looked up by URL.
            mHolder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(photos, indexOfPhoto(url));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the padded list, blanks included.
            return CollectionUtils.getSize(items);
        }

        /**
         * Returns the first photo whose URL matches, so duplicate URLs resolve to the earliest
         * one, and 0 when none matches.
         */
        public int indexOfPhoto(String url) {
            for (int i = 0; i < photos.size(); i++) {
                MomentContentEntity entity = photos.get(i);
                if (entity != null && TextUtils.equals(entity.photoURL, url)) {
                    return i;
                }
            }
            return 0;
        }

    }

    @Override
    public void setSource(int source) {

    }
}
