// Stand-in for com.danikula.videocache.file.DiskUsage of AndroidVideoCache (not served): told each
// time a cache file is used, so it can trim the cache. Declared as the code calls it.
package com.danikula.videocache.file;

import java.io.File;
import java.io.IOException;

public interface DiskUsage {
    /** A cache file was used. */
    void touch(File file) throws IOException;
}
