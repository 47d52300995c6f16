package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for android.support.v7.widget.CardView (support cardview-v7, not served by Maven Central):
 * a plain FrameLayout.
 */
public class CardView extends FrameLayout {

	/**
	 * Card attributes are ignored here; the support CardView draws rounded corners and elevation.
	 */
	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
