/*
 * Stand-in for the support library's EmojiAppCompatTextView (emoji-appcompat, not served here),
 * written from the app's layout and code uses (setText, setTextColor, setTag, click listeners).
 * There is no emoji font here, so the text is shown as given, like the EmojiCompat stand-in.
 */
package android.support.text.emoji.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class EmojiAppCompatTextView extends AppCompatTextView {

    /**
     * Only this two-argument constructor exists; the library also has one- and three-argument
     * ones.
     */
    public EmojiAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
