// Stand-in for DoKit's SysInfoItem (io.github.didi.dokit is served, but its resources do not link with
// Debian's aapt2): one entry on DoKit's system-information page. The app only groups them.
package com.didichuxing.doraemonkit.kit.sysinfo;

public class SysInfoItem {
}
