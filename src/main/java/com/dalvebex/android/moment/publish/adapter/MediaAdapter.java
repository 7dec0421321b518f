/*
 * Backs the publish screen's media grid with one list, mediaList, that mixes sentinel rows and
 * media. A header sentinel sits at index 0, media entries follow (mediaType 1 image, 2 video, 3
 * audio), and an add_item sentinel follows them while more media may be added. insertMedia,
 * addImagePaths, addVideo and addAudio insert new media at the add item's index. removeItem and
 * moveItem edit the list and notify the RecyclerView, and ItemTouchHelperCallback drives moveItem
 * during drags. Image clicks report the adapter position minus one for the header.
 */
package com.dalvebex.android.moment.publish.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.constants.CommonConstants;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.publish.utlil.Utils;
import com.dalvebex.android.moment.publish.widget.MomentVoiceLayout;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.lib.image.loader.ZAImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<MediaInfo> mediaList = new ArrayList<>();
    public View headerView;
    public View footerView;

    public OnItemClickListener itemClickListener;
    /**
     * View type ids. VIDEO_VIEW_TYPE is the fallback for every row that is not header, footer or
     * audio, so images and the add item use it too.
     */
    private final int HEADER_VIEW_TYPE = 1;
    private final int VIDEO_VIEW_TYPE = 2;
    private final int FOOTER_VIEW_TYPE = 3;
    private final int AUDIO_VIEW_TYPE = 4;

    public MediaAdapter() {
        //添加header和add
        addHeaderItem();
        addAddItem();
    }

    public void   insertMedia(List<MediaInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // If no add item is found, addIndex stays 0 and the new media go in at the very front.
        int addIndex = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            MediaInfo info = mediaList.get(i);
            if (Utils.isAddItem(info.path)) {
                addIndex = i;
                break;
            }
        }
        mediaList.addAll(addIndex, data);
        notifyItemRangeInserted(addIndex, data.size());
        //已经选择十张图片了就删掉add_item
        addIndex = addIndex + data.size();
        // Only the first new entry is checked. A video or audio batch removes the add item, and so
        // does the add item reaching index 10, which with the header at 0 means nine media at 1 to
        // 9.
        if (addIndex == 10 || isVideoInfo(data.get(0)) || isAudioInfo(data.get(0))) {
            mediaList.remove(addIndex);
            notifyItemRemoved(addIndex);
        }
    }

    public int getMediaType(int index){
        // index counts media entries only, not adapter positions, because getMediaInfos drops the
        // sentinels; index 0 is the first media row, at position 1.
        MediaInfo mediaInfo = getMediaInfos().get(index);
        return mediaInfo.mediaType;
    }

    public final void addAddItem() {
        // No add item is appended while a video is present. Otherwise one goes at the end with no
        // notification, so callers must notify.
        if (hasVideo()) {
            return;
        }
        mediaList.add(new MediaInfo("add_item"));
    }

    public final void addHeaderItem() {
        mediaList.add(0,new MediaInfo("header_item"));
    }
    public MediaInfo findAudioInfo(){

        // Returns the first audio entry in list order, or null.
        for (MediaInfo mediaInfo : mediaList) {
            if (isAudioInfo(mediaInfo)) {
                return mediaInfo;
            }
        }
        return null;
    }

    /**
     * 获取所有的图片、视频和语音文件。
     * */
    public ArrayList<MediaInfo> getMediaInfos() {
        // Builds a fresh list on each call; sentinels have mediaType 0 and are left out.
        ArrayList<MediaInfo> result = new ArrayList<>();
        for (MediaInfo mediaInfo : mediaList) {
            if (isImageInfo(mediaInfo) || isVideoInfo(mediaInfo)|| isAudioInfo(mediaInfo)) {
                result.add(mediaInfo);
            }
        }
        return result;
    }

    public ArrayList<String> getMediaPaths() {
        // Uses the same filter as getMediaInfos. Image clicks pass this list, so the click index
        // maps into it.
        ArrayList<String> result = new ArrayList<>();
        for (MediaInfo mediaInfo : mediaList) {
            if (isImageInfo(mediaInfo) || isVideoInfo(mediaInfo)||isAudioInfo(mediaInfo)) {
                result.add(mediaInfo.path);
            }
        }
        return result;
    }

    public MediaInfo findVideoInfo() {
        for (MediaInfo mediaInfo : mediaList) {
            if (isVideoInfo(mediaInfo)) {
                return mediaInfo;
            }
        }
        return null;
    }

    public boolean hasImage() {
        if (CollectionUtils.isEmpty(mediaList)) {
            return false;
        }
        for (MediaInfo mediaInfo : mediaList) {
            if (isImageInfo(mediaInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * hasVideo gates both addAddItem and removeItem: while a video is present, no add slot is
     * kept.
     */
    public boolean hasVideo() {
        if (CollectionUtils.isEmpty(mediaList)) {
            return false;
        }
        for (MediaInfo mediaInfo : mediaList) {
            if (isVideoInfo(mediaInfo)) {
                return true;
            }
        }
        return false;
    }
    public boolean hasAudio() {
        if (CollectionUtils.isEmpty(mediaList)) {
            return false;
        }
        for (MediaInfo mediaInfo : mediaList) {
            if (isAudioInfo(mediaInfo)) {
                return true;
            }
        }
        return false;
    }
    public void addImagePaths(List<String> path) {
        if (CollectionUtils.isEmpty(path)) {
            return;
        }
        ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
        for (String s : path) {
            // Every path becomes an image entry, and the batch goes through insertMedia at once,
            // so the add-item check runs once for the whole batch.
            mediaInfos.add(new MediaInfo(s, 1));
        }
        insertMedia(mediaInfos);

    }


    public final boolean isImageInfo(MediaInfo mediaInfo) {
        // The three type tests are null-safe and compare mediaType only.
        return mediaInfo != null && mediaInfo.mediaType == 1;
    }
    public final boolean isVideoInfo(MediaInfo mediaInfo) {
        return mediaInfo != null && mediaInfo.mediaType == 2;
    }
    public final boolean isAudioInfo(MediaInfo mediaInfo){
        return mediaInfo != null && mediaInfo.mediaType == 3;
    }



    /**
     * 1: image, 2: video, 3: audio
     */
    public static class MediaInfo {
        public String path;
        public boolean checked;
        public int mediaType;
        /**
         * duration stays 0 unless a constructor that takes it is used; addAudio passes it.
         */
        public float duration;

        /**
         * Sentinel constructor: mediaType 0 matches none of the type tests, so the entry is
         * recognised as header, add or footer only by its path.
         */
        public MediaInfo(String path) {
            this.path = path;
            mediaType = 0;
        }



        public MediaInfo(String path, int mediaType) {
            this.path = path;
            this.mediaType = mediaType;
        }
        public MediaInfo(String path,int mediaType,float duration){
            this.path=path;
            this.mediaType=mediaType;
            this.duration=duration;
        }

        public MediaInfo(String path, int mediaType, float duration, boolean checked) {
            this.path = path;
            this.mediaType = mediaType;
            this.duration = duration;
            this.checked = checked;
        }
    }

    public int indexOfPath(String path) {
        // Returns an adapter position, header included, or -1. TextUtils.equals treats two nulls
        // as equal, and the first match wins.
        for (int i = 0; i < mediaList.size(); i++) {
            if (TextUtils.equals(mediaList.get(i).path, path)) {
                return i;
            }
        }
        return -1;
    }


    public void setHeaderView(View headerView) {
        // onCreateViewHolder hands headerView to the header holder, so it must be set before the
        // grid first lays out.
        this.headerView = headerView;
    }


    public class OtherViewHolder extends RecyclerView.ViewHolder {
        public OtherViewHolder(View itemView) {
            super(itemView);
            // Negative side margins equal to Utils.recyclerPadding offset the RecyclerView
            // padding, so header and footer rows span the full width.
            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = -Utils.recyclerPadding;
            layoutParams.rightMargin = -Utils.recyclerPadding;
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == HEADER_VIEW_TYPE) {
            return new OtherViewHolder(headerView);
        }
        if (type == FOOTER_VIEW_TYPE) {
            return new OtherViewHolder(footerView);
        }

        if (type==AUDIO_VIEW_TYPE){
            View audioView=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.moments_publish_audio_item,viewGroup,false);
            return new AudioViewHolder(audioView);
        }

        // Images, videos and the add item all inflate the same tile layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.moment_publish_media_item, viewGroup, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaInfo info = mediaList.get(position);
        // ItemTouchHelperCallback reads this tag to decide whether the row may be dragged.
        holder.itemView.setTag(info);
        if (holder instanceof MediaViewHolder) {
            ((MediaViewHolder) holder).bind(info);
        }else if (holder instanceof AudioViewHolder){
            ((AudioViewHolder) holder).bind(info);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer are told apart by path, audio by mediaType.
        String path = mediaList.get(position).path;
        if (Utils.isHeaderItem(path)) {
            return HEADER_VIEW_TYPE;
        }
        if (Utils.isFooterItem(path)) {
            return FOOTER_VIEW_TYPE;
        }
         if (isAudioInfo(mediaList.get(position))){
            return AUDIO_VIEW_TYPE;
        }

        return VIDEO_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Dropping onto a header, footer or add item is refused, which keeps those sentinels in
        // place.
        if (fromPosition != toPosition) {
            MediaInfo toInfo = mediaList.get(toPosition);
            if (Utils.isAddItem(toInfo.path)
                    || Utils.isHeaderItem(toInfo.path)
                    || Utils.isFooterItem(toInfo.path)) {
                return;
            }
            // Removing and then re-inserting at the target works in both directions. Example: in
            // [h, a, b, c, add], moving 1 to 3 gives [h, b, c, a, add].
            mediaList.add(toPosition, mediaList.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void removeItem(int position) {
        // position is an adapter position, header included; values outside the list do nothing.
        if (mediaList == null || position < 0 || position >= mediaList.size()) {
            return;
        }

        mediaList.remove(position);
        notifyItemRemoved(position);
        boolean hasAdd = false;
        for (MediaInfo info : mediaList) {
            if (Utils.isAddItem(info.path)) {
                hasAdd = true;
            }
        }

        // If the removal left no add slot and no video remains, for example in a full list, one is
        // appended at the end.
        if (!hasAdd && !hasVideo()) {
            addAddItem();
            notifyItemInserted(mediaList.size() - 1);
        }


    }

    public void addVideo(String path) {
        ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
        // A video entry has type 2. insertMedia drops the add item after a video, and addAddItem
        // stays off while it remains.
        mediaInfos.add(new MediaInfo(path, 2));
        insertMedia(mediaInfos);

    }
    public void addAudio(String path,float duration){
            ArrayList<MediaInfo> mediaInfoList=new ArrayList<>();
            // An audio entry has type 3 and carries its duration. Like a video, it makes
            // insertMedia drop the add item.
            mediaInfoList.add(new MediaInfo(path,3,duration));
            insertMedia(mediaInfoList);
    }

    public interface OnItemClickListener {
        void onAddClick(View view);

        void onMediaDeleteClick(String path);

        /**
         * index is the adapter position minus one, and pathList is getMediaPaths().
         */
        void onImageClick(View view, int index, ArrayList<String> pathList);

        void onVideoClick(View view, String path);

        void onAudioDeleteClick(String path);
    }


    public class AudioViewHolder extends RecyclerView.ViewHolder{
        public ImageView deleteView;
        public MomentVoiceLayout voiceLayout;

        public AudioViewHolder(View itemView) {
            super(itemView);
            deleteView=(ImageView)itemView.findViewById(R.id.iv_delete_voice);
            voiceLayout=(MomentVoiceLayout)itemView.findViewById(R.id.layout_voice);
        }

        public MomentVoiceLayout getVoiceLayout() {
            return voiceLayout;
        }

        public void bind(MediaInfo info){
            // The click listener is replaced on each bind, so a recycled holder reports the path
            // of its current entry.
            voiceLayout.setMediaInfo(info);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MediaAdapter.this.itemClickListener!=null)
                        MediaAdapter.this.itemClickListener.onAudioDeleteClick(info.path);
                }
            });
        }
    }


    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView deleteView;
        public ImageView videoPlayView;
        public TextView voiceTimeView;


        public MediaViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) ViewsUtil.findView(itemView, R.id.media_item_iv);
            deleteView = (ImageView) ViewsUtil.findView(itemView, R.id.media_item_delete);
            voiceTimeView=(TextView)ViewsUtil.findView(itemView,R.id.tv_voice_time);

            videoPlayView = (ImageView) ViewsUtil.findView(itemView, R.id.media_item_video_play_iv);

            // The cast relies on the item being inflated with the RecyclerView as parent under a
            // GridLayoutManager, which supplies GridLayoutManager.LayoutParams. Tiles become
            // Utils.itemWidth squares with Utils.itemSpacing on each side.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = layoutParams.height = Utils.itemWidth;
            layoutParams.leftMargin = layoutParams.rightMargin = Utils.itemSpacing;
            layoutParams.topMargin = layoutParams.bottomMargin = Utils.itemSpacing;
            itemView.setLayoutParams(layoutParams);
        }


        public void bind(final MediaInfo info) {


            // Holders are recycled, so each branch sets the delete and voice-time visibility
            // itself rather than relying on earlier state.
            if (Utils.isAddItem(info.path)) {
                imageView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setImageResource(R.drawable.moment_publish_add_media_item);
                deleteView.setVisibility(View.GONE);
                voiceTimeView.setVisibility(View.GONE);
            }
            else if(isImageInfo(info)||isVideoInfo(info)){
                deleteView.setVisibility(View.VISIBLE);
                voiceTimeView.setVisibility(View.GONE);

                // From Android N on, the file is loaded through a FileProvider content Uri under
                // CommonConstants.fileProviderAuthority; older versions use a plain file Uri.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(itemView.getContext(), CommonConstants.fileProviderAuthority,
                            new File(info.path)) : Uri.fromFile(new File(info.path));
                ZAImageLoader.get()
                            .with(itemView.getContext())
                            .load(uri)
                            .roundCorner(DensityUtils.dp2px(itemView.getContext(), 2f))
                            .placeholder(R.drawable.default_img)
                            .thumbnail(0.1f)
                            .into(imageView);

            }
            // The play badge is set on every bind and shown only for video.
            if(isVideoInfo(info)) {
                videoPlayView.setVisibility(View.VISIBLE);
            }else {
                videoPlayView.setVisibility(View.GONE);
            }
            // The delete listener is set even on the add item, whose delete icon is hidden above.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMediaDeleteClick(info.path);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Example: the first image, at position 1, is reported as index 0 into
                        // getMediaPaths(). Other entries fall through with no callback.
                        if (Utils.isAddItem(info.path)) {
                            itemClickListener.onAddClick(v);
                        } else if (isImageInfo(info)){
                            //减去header所占的位置
                            itemClickListener.onImageClick(v, getAdapterPosition() - 1, getMediaPaths());
                        }else if(isVideoInfo(info)){
                            itemClickListener.onVideoClick(v, info.path);
                        }

                    }
                }
            });

        }
    }


}
