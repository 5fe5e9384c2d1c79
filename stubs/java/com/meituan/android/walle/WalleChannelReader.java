/*
 * Stand-in for Walle's channel reader (not served here), written from the app's call in
 * util/ApkChannel. It reads the channel the way the packaging tool stores it: a JSON value under
 * id 0x71777777 in the APK Signing Block before the zip's central directory. Null when the APK has
 * none (or there is no APK file, as under Robolectric).
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String MAGIC = "APK Sig Block 42";

    private WalleChannelReader() {
    }

    /**
     * Only the one-argument form exists; the library also offers getChannel(Context, String),
     * which returns the given default instead of null.
     */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long centralDirectory = centralDirectoryOffset(apk);
            ByteBuffer footer = read(apk, centralDirectory - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            long blockSize = footer.getLong(0);
            ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
        } catch (Exception e) {
            // no readable APK or no channel block
        }
        return null;
    }

    // The end-of-central-directory record is the last one with its signature, within the last 64 KiB.
    private static long centralDirectoryOffset(RandomAccessFile apk) throws java.io.IOException {
        long length = apk.length();
        int tail = (int) Math.min(length, 0xFFFF + 22);
        ByteBuffer end = read(apk, length - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == 0x06054b50) {
                return end.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        throw new java.io.IOException("not a zip file");
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws java.io.IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
