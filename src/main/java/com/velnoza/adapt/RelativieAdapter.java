/*
 * Binds a related-course row: the course name goes into its text view, and the course image path
 * is passed to the helper's setImageDrawable for the row image.
 */
package com.velnoza.adapt;

import android.content.Context;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.CourseList;

public class RelativieAdapter extends BGAAdapterViewAdapter<CourseList>{

	public RelativieAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}

	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position,	CourseList model) {
		viewHolderHelper.setText(R.id.relativie_course_name, model.getCourseName());
		viewHolderHelper.setImageDrawable(R.id.relativie_course_img, model.getImagePath());
	}

}
