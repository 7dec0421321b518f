package com.talreren.lib.media.player.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Files {

    /**
     * The files of a directory, least recently modified first; empty when there are none.
     */
    public static List<File> listFiles(File directory) {
        File[] files = directory != null ? directory.listFiles() : null;
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> result = new ArrayList<>(Arrays.asList(files));
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return result;
    }

    /**
     * Marks the file as used now.
     */
    public static void touch(File file) throws IOException {
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Error touching file " + file);
        }
    }
}
