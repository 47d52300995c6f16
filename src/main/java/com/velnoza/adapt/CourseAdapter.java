/*
 * Fills one row per CourseList for an AdapterView. The base adapter inflates itemLayoutId, then
 * fillData copies the course, author and catalog names into three text views and hands the image
 * path to the row's image view. The row position is not used.
 */
package com.velnoza.adapt;

import android.content.Context;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.CourseList;

public class CourseAdapter extends BGAAdapterViewAdapter<CourseList> {

    public CourseAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, CourseList model) {
        viewHolderHelper.setText(R.id.list_title, model.getCourseName());
        viewHolderHelper.setText(R.id.list_name,model.getAnthorName());
        viewHolderHelper.setText(R.id.list_descrip,model.getCatalogName());
        viewHolderHelper.setImageDrawable(R.id.list_img,model.getImagePath());

    }

}
