/*
 * Routes decoded frames from the SDK render callback to per-user custom sinks, and drives each
 * sink through a three-state lifecycle. One shared instance holds a map from ZegoUser to render
 * item, plus a default item for streams whose ID resolves to no user. The state data source must
 * be set before frames arrive, because the callback resolves stream IDs through it. Each item
 * repacks I420 and NV21 frames into one reusable direct buffer with the native copyPlane, passes
 * RGBA32 through unchanged, and hands the frame to its sink.
 */
package io.zego.wrapper.mediaio;

import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;
import com.zego.zegoavkit2.videorender.IZegoVideoRenderCallback;

import io.zego.wrapper.log.ZLog;
import io.zego.wrapper.manager.entity.ZegoUser;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Only support I420, NV21 and RGBA32 pixel format.
 */
public class ZegoLiveRoomVideoRendererManager implements IZegoVideoRenderCallback {

    public static final String TAG = ZegoLiveRoomVideoRendererManager.class.getSimpleName();
    /**
     * Filled by callers, since nothing in this class puts entries into it. Lookups rely on
     * ZegoUser's equals and hashCode.
     */
    public Map<ZegoUser, ZegoLiveRoomVideoRenderItem> renderItems = new HashMap<>();
    /**
     * Receives frames for streams whose user resolves to null; while this field is null, those
     * frames are dropped.
     */
    public ZegoLiveRoomVideoRenderItem defaultRenderItem = null;
    public IZegoLiveRoomVideoRendererStateDataSource stateDataSource = null;

    static  {
        // Supplies copyPlane. It runs when the class is loaded, so a missing library makes the
        // class fail to load.
        System.loadLibrary("nativecutplane");
    }

    private ZegoLiveRoomVideoRendererManager() {
    }

    public static String getTag() {
        return TAG;
    }

    public static ZegoLiveRoomVideoRendererManager getInstance() {
        return ZegoLiveRoomVideoRendererManagerHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, normally by the
     * first getInstance call, and JVM class initialization creates it only once.
     */
    public static class ZegoLiveRoomVideoRendererManagerHolder {
        public static final ZegoLiveRoomVideoRendererManager INSTANCE = new ZegoLiveRoomVideoRendererManager();

        public static ZegoLiveRoomVideoRendererManager getInstance() {
            return INSTANCE;
        }
    }


    public void setStateDataSource(IZegoLiveRoomVideoRendererStateDataSource stateDataSource) {
        this.stateDataSource = stateDataSource;
    }

    /**
     * Does nothing when the user has no item. From UNINITIALIZED this calls onInitialize, and from
     * STARTED it calls onStop.
     */
    public void initRender(ZegoUser user) {
        ZegoLiveRoomVideoRenderItem renderItem = getRenderItem(user);
        if (renderItem != null) {
            ZegoLiveRoomVideoRenderItem.changeState(renderItem, ZegoLiveRoomVideoRendererState.STATE_INITIALIZED);
        }
    }

    /**
     * Covers only the mapped items; defaultRenderItem is not touched.
     */
    public void initAllRenders() {
        for (ZegoLiveRoomVideoRenderItem renderItem : renderItems.values()) {
            ZegoLiveRoomVideoRenderItem.changeState(renderItem, ZegoLiveRoomVideoRendererState.STATE_INITIALIZED);
        }
    }

    /**
     * Same target state as initRender. From STARTED this calls onStop only.
     */
    public void resetRender(ZegoUser user) {
        ZegoLiveRoomVideoRenderItem renderItem = getRenderItem(user);
        if (renderItem != null) {
            ZegoLiveRoomVideoRenderItem.changeState(renderItem, ZegoLiveRoomVideoRendererState.STATE_INITIALIZED);
        }
    }

    /**
     * From UNINITIALIZED this calls onInitialize and then onStart.
     */
    public void startRender(ZegoUser user) {
        ZegoLiveRoomVideoRenderItem renderItem = getRenderItem(user);
        if (renderItem != null) {
            ZegoLiveRoomVideoRenderItem.changeState(renderItem, ZegoLiveRoomVideoRendererState.STATE_STARTED);
        }
    }

    /**
     * From STARTED this calls onStop and then onDispose; from INITIALIZED it calls onDispose only.
     */
    public void disposeRender(ZegoUser user) {
        ZegoLiveRoomVideoRenderItem renderItem = getRenderItem(user);
        if (renderItem != null) {
            ZegoLiveRoomVideoRenderItem.changeState(renderItem, ZegoLiveRoomVideoRendererState.STATE_UNINITIALIZED);
        }
    }

    /**
     * Like initAllRenders, this skips defaultRenderItem.
     */
    public void disposeAllRenders() {
        for (ZegoLiveRoomVideoRenderItem renderItem : renderItems.values()) {
            ZegoLiveRoomVideoRenderItem.changeState(renderItem, ZegoLiveRoomVideoRendererState.STATE_UNINITIALIZED);
        }
    }

    /**
     * Drops references without changing any state, so sinks get no onStop or onDispose. Call
     * disposeAllRenders first if those hooks must run.
     */
    public void clear() {
        defaultRenderItem = null;
        renderItems.clear();
    }

    /**
     * Implemented in the native library loaded above. convertFrame calls it once per plane, with
     * the frame's source stride and a tightly packed destination stride.
     */
    public static native void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int size, int height);

    @Override
    public void onVideoRenderCallback(VideoFrame videoFrame, VideoPixelFormat videoPixelFormat, String streamID) {
        // Needs stateDataSource to be set. A null user from getUser selects the default item.
        ZegoUser user = stateDataSource.getUser(streamID);

        ZegoLiveRoomVideoRenderItem renderItem = getRenderItem(user);

        // A stream with no matching item is dropped without logging.
        if (renderItem == null) {
            return;
        }

        ZegoLiveRoomVideoRenderItem.dispatchFrame(renderItem, videoFrame, videoPixelFormat);
    }

    /**
     * Rotation and flip requests are ignored, and frames always reach sinks with rotation 0.
     */
    @Override
    public void setRotation(String streamID, int rotation) {

    }

    @Override
    public void setFlipMode(String streamID, int mode) {

    }

    // a null user selects the default render item
    public final ZegoLiveRoomVideoRenderItem getRenderItem(ZegoUser user) {
        if (user == null) {
            return defaultRenderItem;
        }

        return renderItems.get(user);
    }

    /**
     * Per-sink state: the sink, its lifecycle state, and a packed buffer with its plane slices
     * that are reused across frames.
     */
    public static class ZegoLiveRoomVideoRenderItem {
        public IZegoVideoSink sink;

        /**
         * Starts at 0, which is STATE_UNINITIALIZED, so the first transition of a new item calls
         * onInitialize.
         */
        public int state;

        public ByteBuffer buffer;
        public ByteBuffer[] planes = new ByteBuffer[3];
        /**
         * Dimensions of the last converted frame. They start at 0 so that the first non-empty
         * frame triggers plane slicing.
         */
        public int width;
        public int height;

        public static void changeState(ZegoLiveRoomVideoRenderItem renderItem, int targetState) {
            renderItem.setState(targetState);
        }

        public static void dispatchFrame(ZegoLiveRoomVideoRenderItem renderItem, VideoFrame videoFrame, VideoPixelFormat format) {
            renderItem.deliverFrame(videoFrame, format);
        }

        public final void deliverFrame(VideoFrame videoFrame, VideoPixelFormat format) {
            // Unsupported formats are logged and dropped before the sink is touched.
            if ((format != VideoPixelFormat.PIXEL_FORMAT_I420) && (format != VideoPixelFormat.PIXEL_FORMAT_NV21)
                    && (format != VideoPixelFormat.PIXEL_FORMAT_RGBA32)) {
                ZLog.logVerbose(getTag(), "onVideoRenderCallback not support pixel format");
                return;
            }

            // sink must be non-null here.
            int bufferType = sink.getBufferType();
            ByteBuffer byteBuffer = convertFrame(videoFrame, format);

            if (byteBuffer == null) {
                ZLog.logVerbose(getTag(), "onVideoRenderCallback byteBuffer == null?");
                return;
            }

            // rewind moves the position to 0, and the limit stays where convertFrame's slicing
            // left it: 640x480 I420 gives a limit of 460800. The duplicate has its own position
            // but shares content with the item's buffer. That content is overwritten on the next
            // frame, so a sink that keeps data must copy it.
            byteBuffer.rewind();
            ByteBuffer dupByteBuffer = byteBuffer.duplicate();
            int mediaioPixelFormat = getPixelFormatCode(format);

            if (bufferType == MediaIO.BufferType.BYTE_BUFFER) {
                // The timestamp is wall-clock milliseconds taken at delivery, not a value carried
                // in the frame.
                sink.consumeByteBufferFrame(
                        dupByteBuffer,
                        mediaioPixelFormat,
                        videoFrame.width,
                        videoFrame.height,
                        0,
                        System.currentTimeMillis());
            } else if (bufferType == MediaIO.BufferType.BYTE_ARRAY) {
                // Copies exactly limit() bytes, for example 460800 for a 640x480 I420 frame.
                byte[] rawData = new byte[dupByteBuffer.limit()];
                dupByteBuffer.get(rawData);

                sink.consumeByteArrayFrame(
                        rawData,
                        mediaioPixelFormat,
                        videoFrame.width,
                        videoFrame.height,
                        0,
                        System.currentTimeMillis());
            } else {
                // Any other buffer type drops the frame after it has already been converted.
                ZLog.logVerbose(getTag(), "queueInputBuffer not support buffer type");
            }
        }

        /**
         * Maps SDK formats to MediaIO codes. deliverFrame filters formats first, so UNKNOWN is
         * never produced on that path.
         */
        public static int getPixelFormatCode(VideoPixelFormat format) {
            switch (format) {
                case PIXEL_FORMAT_I420:
                    return MediaIO.PixelFormat.PIXEL_FORMAT_I420;
                case PIXEL_FORMAT_NV21:
                    return MediaIO.PixelFormat.PIXEL_FORMAT_NV21;
                case PIXEL_FORMAT_RGBA32:
                    return MediaIO.PixelFormat.PIXEL_FORMAT_RGBA32;
                default:
                    ;
            }

            return MediaIO.PixelFormat.PIXEL_FORMAT_UNKNOWN;
        }

        public final ByteBuffer convertFrame(VideoFrame videoFrame, VideoPixelFormat format) {
            // RGBA32 is passed through without a copy, and deliverFrame's rewind resets this SDK
            // buffer's own position.
            if (format == VideoPixelFormat.PIXEL_FORMAT_RGBA32) {
                return videoFrame.byteBuffers[0];
            }

            // Packed 4:2:0 size is width*height*3/2. For 640x480 that is 307200 bytes of luma plus
            // 153600 of chroma, 460800 in total.
            int capacity = videoFrame.width * videoFrame.height + videoFrame.width * videoFrame.height / 2;
            // The buffer only grows; smaller frames reuse a larger buffer.
            if (buffer == null || buffer.capacity() < capacity) {
                buffer = ByteBuffer.allocateDirect(capacity);
            }
            boolean reAlloc = false;
            // Plane slices are rebuilt only when the dimensions change, and they stay valid for as
            // long as the buffer is kept.
            if (width != videoFrame.width || height != videoFrame.height) {
                reAlloc = true;
            }
            width = videoFrame.width;
            height = videoFrame.height;

            switch (format) {
                case PIXEL_FORMAT_I420: {
                    int[] strides = new int[3];
                    strides[0] = videoFrame.width;
                    strides[1] = videoFrame.width / 2;
                    strides[2] = videoFrame.width / 2;
                    int[] heights = new int[3];
                    heights[0] = videoFrame.height;
                    heights[1] = videoFrame.height / 2;
                    heights[2] = videoFrame.height / 2;

                    // For 640x480 the slices are Y at [0, 307200), U at [307200, 384000) and V at
                    // [384000, 460800). The limit is left at 460800, which fixes the size seen by
                    // the sink.
                    if (reAlloc) {
                        buffer.position(0);
                        buffer.limit(videoFrame.width * videoFrame.height);
                        planes[0] = buffer.slice();

                        buffer.position(videoFrame.width * videoFrame.height);
                        buffer.limit(videoFrame.width * videoFrame.height * 5/4);
                        planes[1] = buffer.slice();

                        buffer.position(videoFrame.width * videoFrame.height * 5/4);
                        buffer.limit(videoFrame.width * videoFrame.height * 3/2);
                        planes[2] = buffer.slice();
                    }

                    // Y copies use the full width and height, and U and V copies use half width
                    // and half height.
                    for (int i = 0; i < 3; i++) {
                        copyPlane(videoFrame.byteBuffers[i], videoFrame.strides[i], planes[i], strides[i], strides[i],
                                heights[i]);
                    }
                    return buffer;
                }
                // NV21 has one luma plane and one interleaved chroma plane of full width and half
                // height: 307200 plus 153600 bytes at 640x480.
                case PIXEL_FORMAT_NV21: {
                    int[] strides = new int[2];
                    strides[0] = videoFrame.width;
                    strides[1] = videoFrame.width;
                    int[] heights = new int[2];
                    heights[0] = videoFrame.height;
                    heights[1] = videoFrame.height / 2;

                    if (reAlloc) {
                        buffer.position(0);
                        buffer.limit(videoFrame.width * videoFrame.height);
                        planes[0] = buffer.slice();

                        buffer.position(videoFrame.width * videoFrame.height);
                        buffer.limit(videoFrame.width * videoFrame.height * 3/2);
                        planes[1] = buffer.slice();
                    }

                    for (int i = 0; i < 2; i++) {
                        copyPlane(videoFrame.byteBuffers[i], videoFrame.strides[i], planes[i], strides[i],
                                strides[i], heights[i]);
                    }
                    return buffer;
                }
                default: ;
            }

            // deliverFrame's filter makes this unreachable from there; a null result would be
            // logged and the frame dropped.
            return null;
        }

        /**
         * Repeating the current state does nothing. The boolean results of onInitialize and
         * onStart are ignored, and the state advances regardless.
         */
        public final void setState(int targetState) {
            int currentState = this.state;

            if (currentState == targetState) {
                return;
            }

            // Hooks run in lifecycle order so that no step is skipped: going up calls onInitialize
            // then onStart, and going down calls onStop then onDispose.
            switch (currentState) {
                case ZegoLiveRoomVideoRendererState.STATE_UNINITIALIZED:
                    if (targetState == ZegoLiveRoomVideoRendererState.STATE_INITIALIZED) {
                        sink.onInitialize();
                    } else if (targetState == ZegoLiveRoomVideoRendererState.STATE_STARTED) {
                        sink.onInitialize();
                        sink.onStart();
                    }
                    break;
                case ZegoLiveRoomVideoRendererState.STATE_INITIALIZED:
                    if (targetState == ZegoLiveRoomVideoRendererState.STATE_UNINITIALIZED) {
                        sink.onDispose();
                    } else if (targetState == ZegoLiveRoomVideoRendererState.STATE_STARTED) {
                        sink.onStart();
                    }
                    break;
                case ZegoLiveRoomVideoRendererState.STATE_STARTED:
                    if (targetState == ZegoLiveRoomVideoRendererState.STATE_UNINITIALIZED) {
                        sink.onStop();
                        sink.onDispose();
                    } else if (targetState == ZegoLiveRoomVideoRendererState.STATE_INITIALIZED) {
                        sink.onStop();
                    }
                    break;
                // For an unknown current state no hooks run, but the new state is still stored.
                default: ;
            }

            // Assigned after the hooks, so a hook that throws leaves the old state in place.
            this.state = targetState;
        }
    }

    /**
     * Private constants that the enclosing class can still read under Java's nesting rules. Code
     * outside this file can only pass raw ints.
     */
    public static class ZegoLiveRoomVideoRendererState {
        private static final int STATE_UNINITIALIZED    = 0;
        private static final int STATE_INITIALIZED      = 1;
        private static final int STATE_STARTED          = 2;
    }
}
