/*
 * Draws the 26 letters in equal vertical slots and maps each touch's y coordinate to a slot.
 * mSelected links the two: touch handling sets it, and onDraw paints that letter in blue. The
 * listener and the tip view are told only when the slot changes, not on every move.
 */
package com.velnoza.adapter.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z index bar. Touching a letter shows it in the tip view, if one is set, and reports it
 * to the OnChangedListener; the tip hides again when the finger lifts.
 */
public class IndexView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mSelected = -1;
	private TextView mTipTv;
	private OnChangedListener mOnChangedListener;

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTipTv(TextView tipTv) {
		mTipTv = tipTv;
	}

	public void setOnChangedListener(OnChangedListener onChangedListener) {
		mOnChangedListener = onChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mSelected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
			// The baseline sits at the slot's bottom minus half the leftover space: height 520
			// gives 20px slots, and with width 30 the text size is 16, so A's baseline is at 20 -
			// 2 = 18.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cast truncates toward zero: with height 520, y 130 gives 6.5, so index 6 ('G'). A
		// touch just above the top, y -10, also gives 0, while y at or below the bottom gives 26
		// or more and is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index >= 0 && index < LETTERS.length && index != mSelected) {
				mSelected = index;
				if (mTipTv != null) {
					mTipTv.setText(LETTERS[index]);
					mTipTv.setVisibility(View.VISIBLE);
				}
				if (mOnChangedListener != null) {
					mOnChangedListener.onChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		// Up, cancel and every other action clear the selection and hide the tip.
		default:
			mSelected = -1;
			if (mTipTv != null) {
				mTipTv.setVisibility(View.GONE);
			}
			invalidate();
			break;
		}
		return true;
	}

	public interface OnChangedListener {
		void onChanged(String sectionStr);
	}
}
