package com.velnoza.zyk.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the search popup.
 */
public class CornerListView extends ListView {

	/**
	 * Behaves as a plain ListView.
	 */
	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
