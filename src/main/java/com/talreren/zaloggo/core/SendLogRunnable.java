package com.talreren.zaloggo.core;

import java.util.ArrayList;

/**
 * Uploads log files. The control center fills in the paths of the day files asked for and then
 * runs it on the log thread.
 */
public abstract class SendLogRunnable implements Runnable {

    public ArrayList<String> files;

    /**
     * @param files absolute paths of the existing day files, possibly empty
     */
    public abstract void sendLog(ArrayList<String> files);

    @Override
    public void run() {
        sendLog(files);
    }
}
