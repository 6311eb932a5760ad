// Stand-in for androidx.emoji:emoji (EmojiCompat), which Maven Central does not serve: only the
// members the app calls. init keeps the config; the platform's own emoji font draws emoji.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;
    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        // Replaces the instance on every call; the library keeps the first.
        instance = new EmojiCompat(config);
        return instance;
    }

    public abstract static class Config {
    }
}
