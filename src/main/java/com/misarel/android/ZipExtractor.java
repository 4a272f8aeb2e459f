/*
 * Opens the zip once in the constructor and keeps the ZipFile open. Lookups, listing and
 * extractions all read that one handle until close releases it, and ZipFile rejects calls made
 * after close.
 */
package com.misarel.android;

import org.apache.commons.io.IOUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries out of a zip file such as the app's own APK.
 */
public class ZipExtractor {
    private final ZipFile zipFile;

    public ZipExtractor(String zipPath) throws IOException {
        zipFile = new ZipFile(zipPath);
    }

    public boolean exists(String name) {
        return zipFile.getEntry(name) != null;
    }

    public Enumeration<? extends ZipEntry> entries() {
        return zipFile.entries();
    }

    public void extractFile(String name, String dest) throws IOException {
        ZipEntry entry = zipFile.getEntry(name);
        if (entry == null) {
            // An absent name fails as FileNotFoundException, naming both the entry and the zip
            // path.
            throw new FileNotFoundException(name + " not in " + zipFile.getName());
        }
        extractFile(entry, dest);
    }

    /** Writes the entry's content to dest, replacing it; dest's folder must exist. */
    public void extractFile(ZipEntry entry, String dest) throws IOException {
        // Both streams close on exit even if the copy fails, and FileOutputStream truncates an
        // existing dest before writing.
        try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(dest)) {
            IOUtils.copy(in, out);
        }
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
