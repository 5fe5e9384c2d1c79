/*
 * Stand-in for the support library's EmojiCompat (support-emoji, not served here), written from
 * the app's calls in util/EmojiUtil. It has no emoji font of its own: once initialised, process
 * hands the text back for the platform font to draw; before init it throws, as the library does.
 */
package android.support.text.emoji;

public class EmojiCompat {
    private static volatile EmojiCompat instance;
    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        // Replaces the instance on every call, whereas the library keeps the first instance and
        // hands it back from later init calls.
        instance = new EmojiCompat(config);
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        }
        return instance;
    }

    public CharSequence process(CharSequence text) {
        return text;
    }

    public abstract static class Config {
        boolean replaceAll;

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }
    }
}
