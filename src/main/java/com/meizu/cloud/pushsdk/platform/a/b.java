/*
 * Lazily created singleton that owns six task objects, all built from the application context, an
 * optional shared scheduled executor and an enabled flag. Most methods copy their string arguments
 * into one of these reused tasks through setters, usually choose a mode with a(int), and return
 * the task's m() result. The topic methods instead build a fresh platform.b.a task on each call,
 * so they never touch field j. The four-argument a(String, ...) also passes straight through to d.
 */
package com.meizu.cloud.pushsdk.platform.a;

import android.content.Context;

import com.meizu.cloud.pushsdk.b.a.c;
import com.meizu.cloud.pushsdk.platform.b.d_2;
import com.meizu.cloud.pushsdk.platform.b.e;
import com.meizu.cloud.pushsdk.platform.b.f;
import com.meizu.cloud.pushsdk.platform.b.g;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 消息推送客户端的管理类
 */
public class b {

    /**
     * Volatile so the double-checked read in a(Context) sees a fully constructed instance.
     */
    public static volatile b a = null;

    /**
     * All task fields get the context and executor, and all but j also get d; note that field f
     * holds a g and field g holds an f.
     */
    public com.meizu.cloud.pushsdk.platform.b.b e;

    public f g;

    public g f;

    public e h;

    public d_2 i;

    public com.meizu.cloud.pushsdk.platform.b.a j;

    public Context c;

    /**
     * Stays null unless isTaskSerial was true, in which case every task shares this one executor.
     */
    public ScheduledExecutorService b_3;

    public a d;

    /**
     * Enabled flag handed to fresh topic tasks; a(boolean) does not change it.
     */
    public boolean k = true;

    public b(Context context, boolean isTaskSerial, boolean enabled) {
        // Keeps the application context so the singleton holds no activity.
        this.c = context.getApplicationContext();
        d = new a(this.c);
        if (isTaskSerial) {
            b_3 = (ScheduledExecutorService) com.meizu.cloud.pushsdk.c.b.a.b.a();
        }
        this.k = enabled;
        this.e = new com.meizu.cloud.pushsdk.platform.b.b(this.c, d, b_3, enabled);
        this.f = new g(this.c, d, b_3, enabled);
        this.g = new f(this.c, d, b_3, enabled);
        this.h = new e(this.c, d, b_3, enabled);
        this.i = new d_2(this.c, d, b_3, enabled);
        this.j = new com.meizu.cloud.pushsdk.platform.b.a(this.c, b_3, enabled);
    }

    public b(Context context, boolean isTaskSerial) {
        this(context, isTaskSerial, true);
    }

    /**
     * Double-checked locking; the first caller's context wins, with a serial executor and enabled
     * set, and later contexts are ignored.
     */
    public static b a(Context context) {
        if (a == null) {
            synchronized (b.class) {
                if (a == null) {
                    a = new b(context, true);
                }
            }
        }
        return a;
    }

    public c<String> a(String fileUri, String appName, String blockSize, File file) {
        return d.a(fileUri, appName, blockSize, file);
    }

    /**
     * Pushes the flag to e, f, g, i and h only; j and k keep their values.
     */
    public void a(boolean enabled) {
        this.e.a(enabled);
        this.f.a(enabled);
        this.g.a(enabled);
        this.i.a(enabled);
        this.h.a(enabled);
    }

    /**
     * Fresh task in mode 0 with the topic as its only argument.
     */
    public boolean a(String topic) {
        com.meizu.cloud.pushsdk.platform.b.a task = new com.meizu.cloud.pushsdk.platform.b.a(c, b_3, k);
        task.a(0);
        task.d(topic);
        return task.m();
    }

    /**
     * appId goes through d(String) and alias through a(String), in mode 2.
     */
    public boolean a(String appId, String alias) {
        com.meizu.cloud.pushsdk.platform.b.a task = new com.meizu.cloud.pushsdk.platform.b.a(c, b_3, k);
        task.a(2);
        task.a(alias);
        task.d(appId);
        return task.m();
    }

    /**
     * Uses e, setting the three ids through b, c and d before m().
     */
    public boolean a(String appId, String appKey, String pushId) {
        e.b(appId);
        e.c(appKey);
        e.d(pushId);
        return e.m();
    }

    /**
     * Uses g in mode 2; g's boolean is not set here.
     */
    public boolean a(String appId, String appKey, String pushId, String tagStr) {
        g.b(appId);
        g.c(appKey);
        g.d(pushId);
        g.a(tagStr);
        g.a(2);
        return g.m();
    }

    /**
     * Uses h in mode 0, with extrasId through e(String) and aliasId through a(String), the reverse
     * of the five-argument b.
     */
    public boolean a(String appId, String appKey, String pushId, String extrasId, String aliasId) {
        h.b(appId);
        h.c(appKey);
        h.d(pushId);
        h.e(extrasId);
        h.a(0);
        h.a(aliasId);
        return h.m();
    }

    /**
     * Same g call in mode 3 with subAlias set.
     */
    public boolean a(String appId, String appKey, String pushId, String tagStr, boolean subAlias) {
        g.b(appId);
        g.c(appKey);
        g.d(pushId);
        g.a(tagStr);
        g.a(3);
        g.b(subAlias);
        return g.m();
    }

    /**
     * General g call where the caller picks the mode.
     */
    public boolean a(String appId, String appKey, String pushId, String tagStr, int what, boolean subAlias) {
        g.b(appId);
        g.c(appKey);
        g.d(pushId);
        g.a(tagStr);
        g.a(what);
        g.b(subAlias);
        return g.m();
    }

    /**
     * Fresh task in mode 1, with the types set before the topic.
     */
    public boolean a(String topic, int... types) {
        com.meizu.cloud.pushsdk.platform.b.a task = new com.meizu.cloud.pushsdk.platform.b.a(c, b_3, k);
        task.a(types);
        task.d(topic);
        task.a(1);
        return task.m();
    }

    /**
     * Uses field f with the three ids and no mode.
     */
    public boolean b(String appId, String appKey, String pushId) {
        f.b(appId);
        f.c(appKey);
        f.d(pushId);
        return f.m();
    }

    /**
     * Uses h in mode 2 with aliasId through e(String).
     */
    public boolean b(String appId, String appKey, String pushId, String aliasId) {
        h.b(appId);
        h.c(appKey);
        h.d(pushId);
        h.e(aliasId);
        h.a(2);
        return h.m();
    }

    /**
     * Uses h in mode 1, with aliasId through e(String) and extrasId through a(String).
     */
    public boolean b(String appId, String appKey, String pushId, String aliasId, String extrasId) {
        h.b(appId);
        h.c(appKey);
        h.d(pushId);
        h.e(aliasId);
        h.a(1);
        h.a(extrasId);
        return h.m();
    }

    /**
     * Uses h in mode 3 with tagStr through e(String).
     */
    public boolean c(String appId, String appKey, String pushId, String tagStr) {
        h.b(appId);
        h.c(appKey);
        h.d(pushId);
        h.e(tagStr);
        h.a(3);
        return h.m();
    }

    /**
     * Uses i in mode 0, with tagStr through e(String) and what through a(String).
     */
    public boolean c(String appId, String appKey, String pushId, String tagStr, String what) {
        i.b(appId);
        i.c(appKey);
        i.d(pushId);
        i.e(tagStr);
        i.a(0);
        i.a(what);
        return i.m();
    }

    /**
     * Uses i in mode 2 with no second string.
     */
    public boolean d(String appId, String appKey, String pushId, String tagStr) {
        i.b(appId);
        i.c(appKey);
        i.d(pushId);
        i.e(tagStr);
        i.a(2);
        return i.m();
    }

    /**
     * Uses i in mode 1, with what through a(String).
     */
    public boolean d(String appId, String appKey, String pushId, String tagStr, String what) {
        i.b(appId);
        i.c(appKey);
        i.d(pushId);
        i.e(tagStr);
        i.a(1);
        i.a(what);
        return i.m();
    }
}
