/*
 * Reads and writes whole files as UTF-8 text through java.nio, creating missing folders before a
 * write.
 */
package com.misarel.android.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
    public static String readFileToString(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Creates the parent folders when they are missing. */
    public static void writeStringToFile(File file, String data) throws IOException {
        // getParentFile is null for a bare file name, so the file needs a parent path. mkdirs does
        // nothing when the folders already exist.
        ensureFolder(file.getParentFile());
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
    }

    public static void ensureFolder(File folder) {
        folder.mkdirs();
    }
}
