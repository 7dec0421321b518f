package com.dalvebex.android.moment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView;
import com.dalvebex.android.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

/**
 * The moment tests' start: the stand-ins before the app boots, the app from the launcher with a user
 * signed in, and the 动态 tab tapped; and what a user sees on a screen.
 */
abstract class MomentTab {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /**
     * The publish button's first-time guide is a popup kept in a static field; it goes when the
     * user leaves the tab, so that the next test's app starts without it.
     */
    @After
    public void leave() {
        com.dalvebex.android.moment.publish.entrance.EntranceGuidePopupKt.dismissGuidePopup();
    }

    /** Signs the user in, starts the app from the launcher and taps the 动态 tab. */
    static MainActivity open(String userId) throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "moment-" + userId, userId);
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        Host.tap(main, "动态");
        Host.settle(1000);
        return main;
    }

    /** Lets the app run until the condition holds (or fails after 10 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Host.settle(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Whether a shown view of the activity (or of its top dialog) reads the text. */
    static boolean shows(Activity activity, String text) {
        try {
            return Host.find(activity, text).getGlobalVisibleRect(new android.graphics.Rect());
        } catch (AssertionError notShown) {
            return false;
        }
    }

    /** The shown view under the given one that reads the text, or null. */
    static TextView in(View view, String text) {
        Host.layOut(view.getRootView());
        return Host.find(view, text);
    }

    /** The row of a list (the list's direct child) that holds the view. */
    static View rowOf(View view) {
        View row = view;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The shown view with the id inside the row. */
    static View inRow(View row, int id) {
        View found = row.findViewById(id);
        assertTrue("not shown in the row", found != null && found.isShown());
        return found;
    }

    /** The moment list (of the page) on the screen. */
    static DragRecyclerView shownList(Activity activity) {
        return shownList(activity.getWindow().getDecorView());
    }

    private static DragRecyclerView shownList(View view) {
        if (view instanceof DragRecyclerView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (DragRecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DragRecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
