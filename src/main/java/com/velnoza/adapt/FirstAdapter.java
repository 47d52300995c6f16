/*
 * Shows CourseList rows with the course name and image. The name view is registered for child
 * clicks, so taps on it reach the base adapter's item-child listener.
 */
package com.velnoza.adapt;

import android.content.Context;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.CourseList;

public class FirstAdapter extends BGAAdapterViewAdapter<CourseList>{

	public FirstAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}

	@Override
	protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
		viewHolderHelper.setItemChildClickListener(R.id.first_course_name);
	}

	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, CourseList model) {
		viewHolderHelper.setText(R.id.first_course_name, model.getCourseName());
		viewHolderHelper.setImageDrawable(R.id.first_course_img, model.getImagePath());
		
	}


}
