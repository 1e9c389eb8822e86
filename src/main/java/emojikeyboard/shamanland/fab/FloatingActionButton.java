/*
 * Plain Button subclass with no added behavior; only the constructor used for XML inflation
 * exists.
 */
package emojikeyboard.shamanland.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
