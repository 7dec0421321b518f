/*
 * Keeps one static list of init actions for the whole process and runs them in the order they were
 * registered when runAll is called.
 */
package com.dalvebex.android.common.framework;

import java.util.ArrayList;
import java.util.List;

public class InitActionDealer {

    private static List<IInitAction> actions = new ArrayList<>();


    public static void register(IInitAction action) {
        // contains uses equals, so registering the same action twice adds it only once.
        if (!actions.contains(action))
            actions.add(action);
    }


    /**
     * Nothing is ever removed, so each call runs every action registered so far.
     */
    public static void runAll() {
        for (IInitAction action : actions) {
            action.run();
        }
    }


    public interface IInitAction {
        void run();
    }
}
