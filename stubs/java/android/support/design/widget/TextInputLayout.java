package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for android.support.design.widget.TextInputLayout (support design library, not served by
 * Maven Central): a LinearLayout holding the EditText its layout puts in it; setHint shows on that field.
 */
public class TextInputLayout extends LinearLayout {

	private EditText mEditText;

	public TextInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof EditText) {
			mEditText = (EditText) child;
		}
		super.addView(child, index, params);
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * This throws before an EditText is added; the support class stores the hint.
	 */
	public void setHint(CharSequence hint) {
		mEditText.setHint(hint);
	}
}
