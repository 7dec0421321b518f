package com.talreren.video.za;

public class ZACopper$2 implements Runnable {

    public ZACopper copper;

    @Override
    public void run() {
        // Counts as 4K when either side reaches 3840, so portrait 2160×3840 also qualifies.
        final boolean isVideo4k = copper.param.getWidth() >= 3840 || copper.param.getHeight() >= 3840;
        copper.cutVideo(isVideo4k, copper.param.getInputPath(), copper.param.getOutputPath(),
                (int) copper.param.getStartTime(), (int) copper.param.getEndTime());
    }
}
