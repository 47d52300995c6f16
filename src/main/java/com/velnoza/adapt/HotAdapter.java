/*
 * Fills CourseList rows with the course image and sets a glyph typeface on hot_ty. It keeps its
 * own copy of the context so it can load that typeface.
 */
package com.velnoza.adapt;

import android.content.Context;
import android.widget.TextView;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.utils.FontManget;

public class HotAdapter extends BGAAdapterViewAdapter<CourseList>{

	private Context context;

	public HotAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
		this.context = context;
	}
	
	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, CourseList model) {
		viewHolderHelper.setText(R.id.hot_title, model.getCourseName());
		// All three text views get the course name. No other model field is read for them.
		viewHolderHelper.setText(R.id.hot_name, model.getCourseName());
		viewHolderHelper.setText(R.id.hot_data, model.getCourseName());
		((TextView)viewHolderHelper.getView(R.id.hot_ty)).setTypeface(FontManget.type(context));
		viewHolderHelper.setImageDrawable(R.id.hot_img, model.getImagePath());
	}
	
}
