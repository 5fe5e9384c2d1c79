/*
 * Chooses a directory for cache files by probing candidates in order and returning the first in
 * which a file can be created. checkStorageState, reached through prepare or refreshStorageState,
 * decides from the external storage state whether the external cache is tried at all. Until one of
 * them runs, writable is false and the search starts at the internal cache. testWrite is the probe
 * every candidate goes through.
 */
package com.melvenex.beldaro.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheDirectory {
    private Context context;
    private boolean mounted;
    private boolean writable;

    private final void ensureDirectory(File dir) {
        if(dir != null && !dir.exists()) {
            // mkdir creates only the last path element, so a candidate whose parent is missing
            // stays absent.
            dir.mkdir();
        }

    }

    private final void checkStorageState() {
        String state = Environment.getExternalStorageState();
        if(state != null) {
            switch(state) {
                case "mounted":
                    this.mounted = true;
                    this.writable = true;
                    break;
                // Read-only media counts as mounted but not writable, so getCacheDir skips the
                // external cache.
                case "mounted_ro":
                    this.mounted = true;
                    this.writable = false;
                    break;
                default:
                    this.mounted = false;
                    this.writable = false;
                    break;
            }
        } else {
            this.mounted = false;
            this.writable = false;
        }

        // A "mounted" state alone is not relied on: if the app's external files directory cannot
        // be obtained, external storage is treated as unavailable.
        if(this.writable) {
            File externalDir = null;

            try {
                externalDir = this.context.getExternalFilesDir(null);
            } catch (Exception e) {
            }

            if(externalDir == null) {
                this.mounted = false;
                this.writable = false;
            }
        }

    }

    public final boolean isWritable() {
        return this.writable;
    }

    // Checks that a file can be created inside the directory.
    public final boolean testWrite(File fileDir) {
        // The probe file is opened for writing and closed, and is left in place; opening fails
        // with FileNotFoundException when the directory is missing or not writable.
        File probe = new File(fileDir, "journal.tmp");
        FileOutputStream stream = null;

        openFailed: {
            try {
                stream = new FileOutputStream(probe);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                break openFailed;
            } finally {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }

            }

            try {
                stream.close();
            } catch (IOException e) {
            }

            return true;
        }

        if(stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

        return false;
    }

    public final void refreshStorageState() {
        this.checkStorageState();
    }

    // Tries external cache, internal cache, the database path, /data/local/tmp and finally files/cache.
    public final File getCacheDir() {
        File file = null;
        if(this.writable) {
            file = this.context.getExternalCacheDir();
            this.ensureDirectory(file);
            if(this.testWrite(file)) {
                return file;
            }
        }

        // Each later step runs only while the current candidate does not exist, so a directory
        // that exists but failed the probe ends the search and is returned as it is.
        if(file == null || !file.exists()) {
            file = this.context.getCacheDir();
            this.ensureDirectory(file);
            if(this.testWrite(file)) {
                return file;
            }
        }

        boolean exists = file.exists();
        if(!exists) {
            // getDatabasePath gives the path of the "fitness" database, which ensureDirectory then
            // creates as a directory.
            file = this.context.getDatabasePath("fitness");
            this.ensureDirectory(file);
            if(this.testWrite(file)) {
                return file;
            }
        }

        exists = file.exists();
        if(!exists) {
            file = new File("/data/local/tmp");
            this.ensureDirectory(file);
            if(this.testWrite(file)) {
                return file;
            }

            // Clearing the candidate lets the files/cache step run.
            file = null;
        }

        if(file == null || !file.exists()) {
            File filesDir = this.context.getFilesDir();
            file = new File(filesDir, "cache");
            this.ensureDirectory(file);
            if(this.testWrite(file)) {
                return file;
            }
        }

        return file;
    }

    public final void prepare() {
        this.refreshStorageState();
    }

    public final File getDirectory() {
        return this.getCacheDir();
    }

    // Room for the larger HTTP cache: at least 1 GB free on the data partition.
    public final boolean hasLargeSpace() {
        return DiskSpace.instance.getAvailableBytes() >= 1024L * 1024 * 1024;
    }

    public CacheDirectory(Context context) {
        this.context = context;
    }
}
