/*
 * Binds a school list row by writing the school name of its SchoolList model into the school_name
 * text view; nothing else in the row is changed.
 */
package com.velnoza.adapt;

import android.content.Context;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.SchoolList;

public class ShoolListAdapter extends BGAAdapterViewAdapter<SchoolList> {

	public ShoolListAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);		
	}
	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, SchoolList model) {
		viewHolderHelper.setText(R.id.school_name, model.getSchoolName());
	}
}
