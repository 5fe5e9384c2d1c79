/*
 * Turns hexadecimal code points into displayable emoji text. initEmoji sets up EmojiCompat with
 * the bundled font on API 19 and above and sets emojiReady. Until then, toEmojiText returns an
 * empty string and setEmojiText leaves the view unchanged.
 */
package com.melvenex.beldaro.util;

import android.content.Context;
import android.os.Build;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;
import android.widget.TextView;

public final class EmojiUtil {
    /**
     * Only initEmoji sets this, and only on API 19 or higher.
     */
    private static boolean emojiReady;
    public static EmojiUtil INSTANCE = null;

    public static void setEmojiText(TextView textView, String emoji) {
        if(emojiReady) {
            try {
                CharSequence text = toEmojiText(emoji);
                textView.setText(text);
            } catch (Exception e) {
            }
        }

    }

    // Turns a hexadecimal code point into text; empty when emoji support is not ready or the code is invalid.
    public static CharSequence toEmojiText(String emoji) {
        CharSequence result;
        char[] chars = null;
        if(!emojiReady) {
            result = "";
        } else {
            try {
                if(Build.VERSION.SDK_INT >= 19 && emojiReady) {
                    EmojiCompat compat = EmojiCompat.get();
                    // For example, "1F600" parses to 128512, which is above 0xFFFF, so toChars
                    // returns a surrogate pair of two chars; text that is not hex, or a value
                    // beyond 0x10FFFF, throws and yields an empty string.
                    chars = Character.toChars(Integer.parseInt(emoji, 16));
                    CharSequence raw = new String(chars);
                    // process throws until the bundled font has loaded; the catch then returns the
                    // plain character.
                    result = compat.process(raw);
                } else {
                    chars = Character.toChars(Integer.parseInt(emoji, 16));
                    result = new String(chars);
                }
            } catch (Exception e) {
                result = chars != null ? new String(chars) : "";
            }
        }

        return result;
    }

    public static void initEmoji(Context context) {
        if(Build.VERSION.SDK_INT >= 19) {
            BundledEmojiCompatConfig config = new BundledEmojiCompatConfig(context);
            // With replace-all on, EmojiCompat draws every emoji it recognizes from the bundled
            // font, not only those the system font lacks.
            config.setReplaceAll(true);
            EmojiCompat.init(config);
            emojiReady = true;
        }

    }

    private EmojiUtil() {
        INSTANCE = this;
    }

    static {
        new EmojiUtil();
    }
}
