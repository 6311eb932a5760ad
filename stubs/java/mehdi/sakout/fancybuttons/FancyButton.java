// Stand-in for the FancyButton widget library (mehdi.sakout.fancybuttons), which the registry does not
// serve: a button showing an icon, with the members the app calls.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Shows only the icon as an ImageButton, while the library's FancyButton is a LinearLayout that
 * can also show text beside the icon.
 */
public class FancyButton extends ImageButton {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int resId) {
        setImageResource(resId);
    }

    public void setIconResource(android.graphics.drawable.Drawable icon) {
        setImageDrawable(icon);
    }
}
