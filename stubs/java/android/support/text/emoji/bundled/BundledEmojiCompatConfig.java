/*
 * Stand-in for support-emoji-bundled's config (not served here), written from the app's calls.
 */
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    /**
     * The context is ignored; the library uses it to load its bundled emoji font.
     */
    public BundledEmojiCompatConfig(Context context) {
    }
}
