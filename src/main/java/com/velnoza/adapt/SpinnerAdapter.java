/*
 * Binds a spinner row by putting the title of its Classify model into the spiner_name text view;
 * the adapter keeps no state of its own.
 */
package com.velnoza.adapt;

import android.content.Context;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.Classify;

public class SpinnerAdapter extends BGAAdapterViewAdapter<Classify>{

	public SpinnerAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}
	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position,	Classify model) {
		viewHolderHelper.setText(R.id.spiner_name, model.getTitle());
	}
}
