package com.dalvebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.graphics.Rect;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dalvebex.android.splash.SplashActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.stubserver.im.ImStubServer;
import com.talreren.im.IZAIMService;
import com.talreren.im.ZAIMListener;
import com.talreren.im.api.ZAIMService;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The system's part that Robolectric skips, in one place for the start command and the tests:
 * the stand-in servers started before the app boots, the manifest's content providers created, the
 * services that the app binds handed over when it binds them, the services that it starts run,
 * the activities that finish closed,
 * a permission granted when the user allows it, a finger's tap on the screen or on a notification,
 * and what a WebView's engine does with a page (load it, follow a tapped link).
 * Test classes run with {@code @Config(application = NearByApplication.class)} and
 * {@code @LazyApplication(ON)}, call {@link #servers()} in {@code @BeforeClass} and {@link #boot()} first.
 */
public final class Host {

    public static final String IM_KEY = "nearby-im-key-01";

    public static ApiStandIn api;
    public static ImStubServer im;

    private static Application booted;
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static final List<Activity> opened = new ArrayList<>();
    private static int startId;
    private static Bitmap frame;
    private static final List<ActivityController<?>> shown = new ArrayList<>();
    private static final Map<ActivityController<?>, Long> closing = new LinkedHashMap<>();
    private static final Map<WebView, String> pages = new WeakHashMap<>();

    private Host() {
    }

    /** Starts the API and IM stand-ins once; before the app boots (the app fixes its API host once). */
    public static synchronized ApiStandIn servers() throws Exception {
        if (api == null) {
            api = ApiStandIn.start();
            im = new ImStubServer(IM_KEY).start().listThrough(api);
        }
        return api;
    }

    /**
     * Brings the application up as the system does around it: frames come every 16 ms of the looper's
     * clock, unbinding a service does not report it disconnected (as on a device), the system's player
     * plays a voice file, the manifest's providers exist and its bindable services answer a bind with
     * their binder.
     */
    public static synchronized Application boot() throws Exception {
        servers();
        Application app = RuntimeEnvironment.getApplication();
        if (booted == app) {
            return app;
        }
        booted = app;
        // Nor its IM: the last app's service ends, and its connection with it; a new process has no IM managers yet.
        if (running.containsKey(ZAIMService.class.getName())) {
            running.get(ZAIMService.class.getName()).destroy();
        }
        com.dalvebex.android.common.framework.im.manager.IMManager.instance = null;
        com.talreren.im.api.ZAIMManager.instance = null;
        // Nor its page stack: a new process starts with no pages.
        com.talreren.base.ActivityManager.instance = null;
        running.clear();
        opened.clear();
        shown.clear();
        closing.clear();
        StartProgram.pointRouterAtThisApp();
        // FileProvider keeps each authority's roots once per process; this app's directories are new.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Nor does the event bus deliver to the screens of the app before (no screen is open yet).
        Map<?, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            if (subscriber instanceof Activity || subscriber instanceof Fragment || subscriber instanceof View) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        // Nor does a new process hold the last app's loading dialog.
        com.talreren.base.util.LoadingManager.current = null;
        // Nor its RTC engine, still in the last app's room channel.
        com.dalvebex.android.live.LiveControllerManager.destroyEngines();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The system's player opens a voice file and plays it for its own length.
        ShadowMediaPlayer.setMediaInfoProvider(Host::voice);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        }
        Robolectric.buildContentProvider(MediaLibrary.class).create(MediaStore.AUTHORITY);
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                ComponentName name = new ComponentName(app, service.name);
                for (IntentFilter filter : shadowOf(pm).getIntentFiltersForService(name)) {
                    for (Iterator<String> actions = filter.actionsIterator(); actions != null && actions.hasNext(); ) {
                        Intent bind = new Intent().setComponent(name).setAction(actions.next());
                        Service created = run(bind, false);
                        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, created.onBind(bind));
                    }
                }
            }
        }
        return app;
    }

    /**
     * The phone's media library (the system's MediaStore provider, which Robolectric lacks): the
     * pictures and videos in the shared storage's DCIM, Pictures and Movies folders, newest first,
     * each with its id, type, path, size, a picture's width and height and a video's length; an item's
     * uri opens its file.
     */
    public static class MediaLibrary extends ContentProvider {

        /** The camera's folder, where a test puts the photos and videos the phone holds. */
        public static File album() {
            File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
            album.mkdirs();
            return album;
        }

        static List<File> media() {
            List<File> files = new ArrayList<>();
            for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
                File[] listed = new File(Environment.getExternalStorageDirectory(), dir).listFiles();
                for (int i = 0; listed != null && i < listed.length; i++) {
                    if (typeOf(listed[i]) != null) {
                        files.add(listed[i]);
                    }
                }
            }
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            return files;
        }

        static String typeOf(File file) {
            String name = file.getName().toLowerCase();
            return name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".mp4") ? "video/mp4" : null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<File> files = media();
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String type = typeOf(file);
                if (args != null && selection != null && selection.contains(MediaStore.MediaColumns.MIME_TYPE)
                        && !java.util.Arrays.asList(args).contains(type)) {
                    continue;
                }
                // A picture's size is its bitmap's bounds; a video's, like its length, the decoder's (no bitmap decode).
                boolean video = type.startsWith("video/");
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (java.io.InputStream in = new java.io.FileInputStream(file)) {
                    if (!video) {
                        BitmapFactory.decodeStream(in, null, bounds);
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[c] = type; break;
                        case MediaStore.MediaColumns.DATA: row[c] = file.getPath(); break;
                        case MediaStore.MediaColumns.SIZE: row[c] = file.length(); break;
                        case MediaStore.MediaColumns.WIDTH: row[c] = video ? metadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) : Math.max(bounds.outWidth, 0); break;
                        case MediaStore.MediaColumns.HEIGHT: row[c] = video ? metadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) : Math.max(bounds.outHeight, 0); break;
                        case MediaStore.MediaColumns.DURATION: row[c] = metadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION); break;
                        default: row[c] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** A video's length or size as the phone's decoder reads it (a test gives it with ShadowMediaMetadataRetriever). */
        static long metadata(File file, int key) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                String value = retriever.extractMetadata(key);
                return value == null ? 0 : Long.parseLong(value);
            } catch (RuntimeException unreadable) {
                return 0;
            } finally {
                try {
                    retriever.release();
                } catch (java.io.IOException ignored) {
                    // nothing held
                }
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(media().get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return typeOf(media().get((int) ContentUris.parseId(uri) - 1));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's microphone for a test class that records sound ({@code @Config(shadows =
     * Host.Microphone.class)}): a started recorder writes an AMR file to its output path, as long
     * as it recorded by the app's clock when it stops (a silent 20 ms frame of 13 bytes each).
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
            record(0);
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            record(SystemClock.uptimeMillis() - started);
        }

        private void record(long millis) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                out.write(new byte[(int) (millis / 20) * 13]);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A WebView keeps the address of the page it shows, as its engine does, while the app runs a
     * script on the page (loads a javascript: address); getLastLoadedUrl still names the script.
     * Every test's WebView (robolectric.properties).
     */
    @Implements(WebView.class)
    public static class WebEngine extends ShadowWebView {
        private String script;
        private String page;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            if (url != null && url.startsWith("javascript:")) {
                page = getUrl();
                script = url;
            }
            super.loadUrl(url, additionalHttpHeaders);
        }

        @Implementation
        @Override
        protected String getUrl() {
            String url = super.getUrl();
            return url != null && url.equals(script) ? page : url;
        }
    }

    /** An AMR file's frame sizes by frame type (the type in bits 3-6 of each frame's first byte). */
    private static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    /** What the system's player finds in a voice file (AMR): its length, 20 ms a frame; else nothing it plays. */
    private static ShadowMediaPlayer.MediaInfo voice(DataSource source) {
        try {
            byte[] amr = java.nio.file.Files.readAllBytes(new File(ReflectionHelpers.<String>getField(source, "dataSource")).toPath());
            if (!new String(amr, 0, Math.min(6, amr.length), java.nio.charset.StandardCharsets.US_ASCII).equals("#!AMR\n")) {
                return null;
            }
            int frames = 0;
            for (int at = 6; at < amr.length; at += AMR_FRAME[(amr[at] >> 3) & 15]) {
                frames++;
            }
            return new ShadowMediaPlayer.MediaInfo(frames * 20, 0);
        } catch (IOException | RuntimeException notAFile) {
            return null;
        }
    }

    /** The system's player reaches the end of the clip that the video view plays: the view tells its listener. */
    public static void videoEnds(VideoView view) throws InterruptedException {
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        settle(100);
    }

    /** The launcher's intent, as the home screen sends it. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    /** Opens the activity of an intent the way the system shows it: created, resumed, visible, laid out. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // An activity-alias of the manifest opens its target activity, as the system resolves it.
        ResolveInfo alias = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(alias != null && alias.activityInfo.targetActivity != null
                ? alias.activityInfo.targetActivity : intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        shown.add(controller);
        opened.add(controller.get());
        settle(500);
        return controller.get();
    }

    /** The screen has finished: its result goes back to the screen that started it for one. */
    public static void finished(Activity screen) throws InterruptedException {
        if (!screen.isFinishing()) {
            throw new AssertionError(screen.getClass().getSimpleName() + " did not finish");
        }
        // The screen under it: the one opened last before it that has not finished.
        Activity caller = null;
        for (Activity activity : opened.subList(0, opened.indexOf(screen))) {
            caller = activity.isFinishing() ? caller : activity;
        }
        for (ShadowActivity.IntentForResult started; caller != null
                && (started = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.filterEquals(screen.getIntent())) {
                shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                settle(300);
                return;
            }
        }
    }

    /** Opens the next activity that the app starts within the time, or returns null. */
    public static <T extends Activity> T next(long millis) throws Exception {
        Intent intent = StartProgram.nextStarted(millis);
        // The system's permission dialog is no screen of the app: allow() answers it; the WeChat app answers its own.
        while (intent != null && (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) || wechatAnswers(intent))) {
            intent = StartProgram.nextStarted(millis);
        }
        return intent == null ? null : open(intent);
    }

    /** Opens the activities that the app starts in turn until it starts one of the given class. */
    public static <T extends Activity> T follow(Intent first, Class<T> until) throws Exception {
        Activity activity = open(first);
        while (!until.isInstance(activity)) {
            activity = next(8000);
            if (activity == null) {
                throw new AssertionError("the app never started " + until.getName());
            }
        }
        return until.cast(activity);
    }

    /**
     * Runs the main looper (and lets the network and worker threads answer) for the given time,
     * running each service that the app starts meanwhile and destroying each that it stops.
     */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                run(started, true);
            }
            for (Intent stopped; (stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> controller = running.remove(stopped.getComponent().getClassName());
                if (controller != null) {
                    controller.destroy();
                }
            }
            closeFinished();
            draw();
            Thread.sleep(10);
        }
    }

    /**
     * The system pauses each opened activity that finished, brings the one beneath to the front
     * again, and stops and destroys the finished one a little later (what it sent meanwhile goes out),
     * removing the windows it leaves.
     */
    private static void closeFinished() {
        for (Iterator<Map.Entry<ActivityController<?>, Long>> it = closing.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ActivityController<?>, Long> finished = it.next();
            if (SystemClock.uptimeMillis() >= finished.getValue()) {
                it.remove();
                finished.getKey().stop().destroy();
                // The system removes the windows that the destroyed activity leaves (its dialogs).
                Activity activity = finished.getKey().get();
                for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews").toArray(new View[0])) {
                    if (root == activity.getWindow().peekDecorView() || ownerOf(root.getContext()) == activity) {
                        WindowManagerGlobal.getInstance().removeView(root, true);
                    }
                }
            }
        }
        boolean closed = false;
        for (Iterator<ActivityController<?>> it = shown.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (controller.get().isFinishing()) {
                it.remove();
                controller.pause();
                closing.put(controller, SystemClock.uptimeMillis() + 300);
                closed = true;
            }
        }
        if (closed && !shown.isEmpty()) {
            shown.get(shown.size() - 1).pause().resume();
        }
    }

    /**
     * Draws each shown window once, laid out first, as the system draws a frame (a view that scrolls or animates by
     * itself, such as a pager turning its page, moves on while it is drawn). Each frame carries the
     * clock's time as its drawing time, as the system's frame does, so a view animation runs and ends
     * (its end told after the frame).
     */
    private static void draw() {
        for (View root : windows()) {
            if (root.isShown() && root.getWidth() > 0 && root.getHeight() > 0) {
                layOut(root);
                if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                postEnds(root, root.getHandler());
                root.draw(new Canvas(frame));
            }
        }
    }

    /**
     * A view animation tells its listeners through the window's handler, after the frame, as the
     * system sets it when it starts the animation (Robolectric's own stepping leaves it unset).
     */
    private static void postEnds(View view, android.os.Handler handler) {
        if (view.getAnimation() != null) {
            view.getAnimation().setListenerHandler(handler);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            postEnds(((ViewGroup) view).getChildAt(i), handler);
        }
    }

    /** Creates the intent's service unless it runs (or it stopped itself), then hands it the start. */
    private static Service run(Intent intent, boolean start) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = running.get(name);
        if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            running.put(name, controller);
        }
        if (start) {
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        return controller.get();
    }

    /**
     * The user allows what the activity last asked for: the permissions are granted and the answer
     * delivered as the system delivers it (the activity's request is closed, so it may ask again).
     */
    public static void allow(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission was asked for");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[request.requestedPermissions.length]);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        settle(200);
    }

    /**
     * A finger's touch down and up at the centre of the view, sent to the top window at that point
     * (a dialog or window lying over the view takes it); a view that lies below or above the window
     * is first brought in by swiping the screen, as a user does.
     */
    public static void tap(View view) throws InterruptedException {
        touch(view, 60);
    }

    /** A finger held on the centre of the view until it counts as a long press, then lifted. */
    public static void longPress(View view) throws InterruptedException {
        touch(view, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A finger held on the centre of the view for the time (the app's clock runs meanwhile), then lifted. */
    public static void hold(View view, long millis) throws InterruptedException {
        touch(view, millis);
    }

    private static void touch(View view, long held) throws InterruptedException {
        View root = view.getRootView();
        layOut(root);
        for (int swipes = 0; swipes < 20 && view.isShown(); swipes++) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            int x = at[0] + view.getWidth() / 2;
            int y = at[1] + view.getHeight() / 2;
            Rect shown = new Rect();
            boolean visible = view.getGlobalVisibleRect(shown);
            if (visible && shown.contains(x, y)) {
                break;
            }
            drag(root, 0, (y < (visible ? shown.centerY() : root.getHeight() / 2) ? 1 : -1) * root.getHeight() / 3f);
        }
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not on the screen: " + describe(view));
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = windowAt(x, y);
        long now = SystemClock.uptimeMillis();
        send(window, MotionEvent.ACTION_DOWN, now, now, x, y);
        for (long t = 0; held > 100 && t < held; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        send(window, MotionEvent.ACTION_UP, now, SystemClock.uptimeMillis(), x, y);
        settle(300);
    }

    /** A finger's event at the point on the screen, sent to the window in that window's coordinates. */
    private static void send(View window, int action, long down, long time, float x, float y) {
        int[] origin = new int[2];
        window.getLocationOnScreen(origin);
        MotionEvent event = MotionEvent.obtain(down, time, action, x - origin[0], y - origin[1], 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger's drag from the view's centre by (dx, dy) px, moved in small steps, held still at
     * the end and lifted there (no fling), sent to the top window at its start.
     */
    public static void drag(View view, float dx, float dy) throws InterruptedException {
        layOut(view.getRootView());
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = windowAt(x, y);
        long start = SystemClock.uptimeMillis();
        long time = start;
        send(window, MotionEvent.ACTION_DOWN, start, time, x, y);
        for (int step = 1; step <= 10; step++) {
            time += 20;
            send(window, MotionEvent.ACTION_MOVE, start, time, x + dx * step / 10, y + dy * step / 10);
        }
        for (int still = 0; still < 3; still++) {
            time += 100;
            send(window, MotionEvent.ACTION_MOVE, start, time, x + dx, y + dy);
        }
        send(window, MotionEvent.ACTION_UP, start, time + 10, x + dx, y + dy);
        // On a device time passes while the app's handlers run: what posts itself again at once (a
        // wheel settling on its item) moves on, here a millisecond a task, for a second.
        for (int ms = 0; ms < 1000; ms++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        settle(500);
    }

    /**
     * The camera app answers the photo capture the activity started for a result: a picture written
     * to the capture's EXTRA_OUTPUT, then RESULT_OK.
     */
    public static void camera(Activity activity) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        if (capture == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction())) {
            throw new AssertionError("no photo capture was started");
        }
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3A7BD5);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        settle(300);
    }

    /**
     * The WeChat app on this phone, signed in as the WeChat user openid: installed with the signature
     * that WeChat's SDK checks and, in its meta-data as WeChat carries it, the open SDK level it supports
     * (that of the SDK the app is built with). It answers the app's authorisation request (see next()) as
     * WeChat does, through WeChat's SDK channel, with a new code that WeChat's sign-in API (the API
     * stand-in's "wechatCodes") swaps once for this user. A share it receives (kept in wechatShares) it
     * answers as sent.
     */
    public static void wechat(String openid) {
        wechatUser = openid;
        wechatShares.clear();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        wechat.signatures = new Signature[]{new Signature(ReflectionHelpers.<String>getStaticField(ReflectionHelpers.loadClass(
                Host.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private static String wechatUser;

    /** The shares that the WeChat app received, in turn. */
    public static final List<SendMessageToWX.Req> wechatShares = new ArrayList<>();

    private static boolean wechatAnswers(Intent request) {
        if (request.getComponent() == null || !"com.tencent.mm".equals(request.getComponent().getPackageName())) {
            return false;
        }
        BaseResp answer;
        if (request.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req share = new SendMessageToWX.Req(request.getExtras());
            wechatShares.add(share);
            answer = new SendMessageToWX.Resp();
            answer.transaction = share.transaction;
        } else {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = UUID.randomUUID().toString();
            auth.state = new SendAuth.Req(request.getExtras()).state;
            synchronized (api) {
                api.table("wechatCodes").getAsJsonObject().addProperty(auth.code, wechatUser);
            }
            answer = auth;
        }
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return true;
    }

    /**
     * Another user's IM client (the app's ZAIMService, driven through its binder) logged in to an IM
     * server; it keeps what it is told: its login, the chat messages it receives, the acks of those it
     * sends.
     */
    public static class ImUser extends ZAIMListener.Stub {
        public final BlockingQueue<Boolean> logins = new LinkedBlockingQueue<>();
        public final BlockingQueue<ZAIMMessage> chats = new LinkedBlockingQueue<>();
        public final BlockingQueue<ZAIMResult> sentChats = new LinkedBlockingQueue<>();
        public IZAIMService client;

        public static ImUser connect(ImStubServer server, long uid) throws Exception {
            ImUser user = new ImUser();
            ZAIMService service = Robolectric.setupService(ZAIMService.class);
            user.client = IZAIMService.Stub.asInterface(service.onBind(new Intent()));
            user.client.registerListener(user);
            ZAIMUserInfo info = new ZAIMUserInfo();
            info.uid = uid;
            info.token = "token-" + uid;
            info.sign = "sign-" + uid;
            user.client.setUserInfo(info);
            user.client.connect(new ZAIMConnect(server.getHost(), server.getPort(), server.getSecretKey(), "stand-in"));
            user.client.start();
            return user;
        }

        @Override public void onConnectResult(boolean success, ZAIMResult result) { logins.add(success); }
        @Override public void onReceiveChat(ZAIMMessage msg) { chats.add(msg); }
        @Override public void onSendChatResult(boolean success, ZAIMResult result) { if (success) sentChats.add(result); }
        @Override public void onResult(int type, ZAIMResult result) { }
        @Override public void onReceiveResult(ZAIMResult result) { }
        @Override public void onSendInstructionResult(boolean success, ZAIMResult result) { }
        @Override public void onReceiveInstruction(ZAIMMessage msg) { }
        @Override public void onStateChanged(ZAIMState state, String message) { }
        @Override public void onLog(ZAIMLogEntity entity) { }
    }

    /** Taps the shown view that reads the text, in the top dialog or popup if one shows, else in the activity. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        // The user waits up to five seconds for the word to show (a list still loading).
        for (int i = 0; i < 25; i++) {
            try {
                find(activity, text);
                break;
            } catch (AssertionError notYet) {
                settle(200);
            }
        }
        tap(find(activity, text));
    }

    /**
     * The shown view that reads the text (or shows it as its hint), in the activity's top dialog or
     * popup if one shows it, else in the activity's window; a view scrolled or paged out of the
     * window is not shown.
     */
    public static TextView find(Activity activity, String text) {
        List<View> roots = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        for (View root : windows()) {
            if (root != decor && root.isShown() && ownerOf(root.getContext()) == activity) {
                roots.add(0, root);
            }
        }
        roots.add(decor);
        for (View root : roots) {
            layOut(root);
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no shown view reads \"" + text + "\"");
    }

    /** The view in sight (not scrolled or paged away) that reads the text, or null when none is. */
    public static TextView inSight(Activity activity, String text) {
        try {
            TextView found = find(activity, text);
            return found.getGlobalVisibleRect(new Rect()) ? found : null;
        } catch (AssertionError none) {
            return null;
        }
    }

    /** The windows on the screen (activities, dialogs, popups) that a frame has laid out, the lowest first. */
    private static List<View> windows() {
        List<View> windows = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        windows.removeIf(root -> !root.isAttachedToWindow());
        // The system stacks an activity's dialogs above its own window, even one shown before that window.
        for (int i = 0; i < windows.size(); i++) {
            Context owner = ownerOf(windows.get(i).getContext());
            int below = owner instanceof Activity ? windows.indexOf(((Activity) owner).getWindow().peekDecorView()) : -1;
            if (below > i) {
                windows.add(i, windows.remove(below));
            }
        }
        return windows;
    }

    /**
     * The window that the system gives a touch at the point on the screen: the top one shown (not
     * of a finishing activity) that takes touches there, or that is modal and so takes them all.
     */
    private static View windowAt(float x, float y) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
            if (gone(root) || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (new Rect(at[0], at[1], at[0] + root.getWidth(), at[1] + root.getHeight()).contains((int) x, (int) y)
                    || (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                return root;
            }
        }
        throw new AssertionError("no window takes a touch at " + x + "," + y);
    }

    /** Whether the window is hidden, or is an activity's window or dialog whose activity finished. */
    private static boolean gone(View root) {
        Context owner = ownerOf(root.getContext());
        for (Activity activity : opened) {
            owner = activity.getWindow().peekDecorView() == root ? activity : owner;
        }
        return !root.isShown() || owner instanceof Activity && ((Activity) owner).isFinishing();
    }

    /** The back key, sent as the system sends it: to the top window that takes keys (a dialog over the screen). */
    public static void back() throws InterruptedException {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            if (!gone(root) && (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                settle(300);
                return;
            }
        }
        throw new AssertionError("no window takes the back key");
    }

    private static Context ownerOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The shown view that reads the text, one in sight before one a swipe away (e.g. another pager page). */
    public static TextView find(View view, String text) {
        TextView found = find(view, text, true);
        return found != null ? found : find(view, text, false);
    }

    private static TextView find(View view, String text, boolean inSight) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(shows((TextView) view))
                && (!inSight || view.getGlobalVisibleRect(new Rect()))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), text, inSight);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user taps the posted notification that reads the title: the system sends its content intent. */
    public static void tapNotification(String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE))) {
                notification.contentIntent.send();
                settle(500);
                return;
            }
        }
        throw new AssertionError("no notification reads \"" + title + "\"");
    }

    /**
     * What the WebView's engine does with the page the app loaded in the activity: it fetches the
     * page (the web stand-in, through the setting za.web.url) with the cookies the app set for it
     * and tells the app's clients the page started, its title and that it finished. Returns the page.
     */
    public static String loadPage(Activity activity) throws Exception {
        WebView web = webView(activity.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
        Request.Builder request = new Request.Builder().url(url);
        try (Response response = new OkHttpClient().newCall((cookies == null ? request : request.header("Cookie", cookies)).build()).execute()) {
            String html = response.body().string();
            pages.put(web, html);
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onPageStarted(web, url, null);
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
            if (title.find() && shadowOf(web).getWebChromeClient() != null) {
                shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
            }
            client.onPageFinished(web, url);
            settle(300);
            return html;
        }
    }

    /**
     * A finger on the loaded page's link that reads the text: the engine hands the link's address
     * to the app's client and loads it where the client leaves it.
     */
    public static void tapLink(Activity activity, String text) throws InterruptedException {
        WebView web = webView(activity.getWindow().getDecorView());
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(pages.get(web));
        if (!link.find()) {
            throw new AssertionError("no link reads \"" + text + "\"");
        }
        String href = link.group(1).replace("&quot;", "\"").replace("&amp;", "&");
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) {
            web.loadUrl(href);
        }
        settle(300);
    }

    private static WebView webView(View view) {
        return first(view, WebView.class);
    }

    /** The first view of the type in the tree of the view (itself included), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What another user's phone asks of the API (form fields as name, value, ...), signed in as that
     * user; returns the answer's body.
     */
    public static String callAs(String uid, String path, String... fields) throws IOException {
        api.table("sessions").getAsJsonObject().addProperty("phone-" + uid, uid);
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty(ApiStandIn.URL_PROPERTY) + path)
                .header("Cookie", "token=phone-" + uid).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** What a text view shows: its text, or its hint while it is empty. */
    private static CharSequence shows(TextView view) {
        return view.length() == 0 && view.getHint() != null ? view.getHint() : view.getText();
    }

    /** Lays the window out at the screen's size if no frame did yet, as a drawn frame would. */
    public static void layOut(View root) {
        if (root.getWidth() == 0 || root.getHeight() == 0 || root.isLayoutRequested()) {
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            int width = root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
            int height = root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
    }

    private static String describe(View view) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            // an id made at run time has no name
        }
        return view.getClass().getSimpleName() + " " + id + " " + view.getWidth() + "x" + view.getHeight()
                + (view.isShown() ? "" : " (hidden)");
    }
}
