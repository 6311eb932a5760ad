// Stand-in for androidx.emoji:emoji-bundled, which Maven Central does not serve: the config that
// EmojiCompat.init takes; no font is bundled.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    /**
     * Ignores context and loads no font, unlike the library's config.
     */
    public BundledEmojiCompatConfig(Context context) {
    }
}
