package com.dalvebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.dalvebex.android.stubserver.im.ImStubServer;
import com.talreren.network.ZANetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The start command (README): starts the stand-in servers, creates NearByApplication from the
 * manifest, launches SplashActivity and follows the app's own flow, once without a token (to the
 * login screen) and once with one (to MainActivity and its tabs). Prints each activity reached and
 * saves a PNG of each screen under target/start-screens. Not a test: its name keeps it out of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartProgram {

    static final File SCREENS = new File("target/start-screens");
    int shot;

    @Test
    public void start() throws Exception {
        // Frames come every 16 ms of the looper's clock, so a view that animates without end (the login
        // screen's scrolling background) lets the looper go idle between frames.
        ApiStandIn api = Host.servers();
        ImStubServer im = Host.im;
        System.out.println("[start] API stand-in at " + System.getProperty(ApiStandIn.URL_PROPERTY)
                + ", IM stand-in at " + im.getHost() + ":" + im.getPort());
        Application app = Host.boot();
        System.out.println("[start] application " + app.getClass().getName());
        SCREENS.mkdirs();

        System.out.println("[start] --- without a token ---");
        follow(launcher());

        System.out.println("[start] --- with a token (user 1001) ---");
        giveToken(api, "start-token-1001", "1001");
        Activity main = follow(launcher());
        if (main instanceof MainActivity) {
            switchTabs((MainActivity) main);
        }
        im.close();
    }

    static Intent launcher() {
        return Host.launcher();
    }

    /**
     * A signed-in user as the account part leaves it: a session on the server and its token cookie in
     * the app's cookie store for the stand-in's host, as the login's answer sets it.
     */
    public static void giveToken(ApiStandIn api, String token, String userId) {
        api.table("sessions").getAsJsonObject().addProperty(token, userId);
        HttpUrl httpUrl = HttpUrl.get(System.getProperty(ApiStandIn.URL_PROPERTY));
        Cookie cookie = new Cookie.Builder().name("token").value(token).hostOnlyDomain(httpUrl.host()).path("/").build();
        ZANetwork.saveCookies(httpUrl, java.util.Collections.singletonList(cookie));
    }

    /**
     * Starts the intent's activity and then every activity the app starts in turn, until nothing new
     * is started for a while.
     */
    Activity follow(Intent first) throws Exception {
        Set<String> seen = new HashSet<>();
        Intent next = first;
        Activity last = null;
        while (next != null) {
            Activity activity = open(next);
            if (activity != null) {
                seen.add(activity.getClass().getName());
                last = activity;
            }
            next = nextStarted(8000);
            if (next != null && next.getComponent() != null && seen.contains(next.getComponent().getClassName())
                    && !next.getComponent().getClassName().equals(first.getComponent().getClassName())) {
                next = nextStarted(2000);
            }
        }
        return last;
    }

    /** On the main screen, with the IM logged in to its stand-in, a finger switches each tab in turn. */
    void switchTabs(MainActivity main) throws Exception {
        for (int t = 0; t < 100 && !Host.im.loggedIn(1001); t++) {
            Host.settle(100);
        }
        System.out.println("[start] IM logged in to its stand-in: " + Host.im.loggedIn(1001));
        for (String tab : new String[]{"相亲", "动态", "消息", "我的", "推荐"}) {
            try {
                Host.tap(main, tab);
                Host.settle(1000);
            } catch (Throwable e) {
                System.out.println("[start] tapping " + tab + " failed: " + e);
                e.printStackTrace(System.out);
            }
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible() && main.tabFragments.contains(fragment)) {
                    System.out.println("[start] tapped " + tab + ": " + fragment.getClass().getName() + " shown");
                }
            }
            save(main);
        }
    }

    Activity open(Intent intent) {
        String name = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            System.out.println("[start] reached " + name);
            Host.settle(1500);
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    System.out.println("[start]   fragment " + fragment.getClass().getName()
                            + (fragment.isHidden() ? " (hidden)" : " (shown)"));
                }
            }
            save(activity);
            return activity;
        } catch (Throwable e) {
            System.out.println("[start] could not open " + name + ": " + e);
            e.printStackTrace(System.out);
            return null;
        }
    }

    /**
     * ARouter initializes once per process and keeps the application it was first given; Robolectric
     * makes a new application for each test, so a test that follows a route points ARouter at this one.
     */
    public static void pointRouterAtThisApp() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (and lets the network threads answer) for the given time; unlike
     * {@link Host#settle} it leaves the services that the app starts to the test.
     */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    public static Intent nextStarted(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 50) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            settle(50);
        }
        return null;
    }

    void save(Activity activity) {
        try {
            View root = activity.getWindow().getDecorView();
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, dm.widthPixels, dm.heightPixels);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start]   screen saved to " + file.getPath());
        } catch (Throwable e) {
            System.out.println("[start]   no screen for " + activity.getClass().getName() + ": " + e);
        }
    }
}
