/*
 * Reports free bytes on the data partition as available blocks times block size; for example, 1000
 * blocks of 4096 bytes give 4,096,000.
 */
package com.melvenex.beldaro.util;

import android.os.Environment;
import android.os.StatFs;

public final class DiskSpace {

    public static DiskSpace instance = new DiskSpace();

    private DiskSpace() {
        this.instance = this;
    }

    public long getAvailableBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }
}
