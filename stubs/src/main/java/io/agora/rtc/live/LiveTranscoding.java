// Stand-in for the Agora RTC SDK 2.x (not served): the layout of a CDN-pushed mixed stream.
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {
    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    private ArrayList<TranscodingUser> users = new ArrayList<>();

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
    }

    public void setUsers(ArrayList<TranscodingUser> users) {
        this.users = users;
    }
}
