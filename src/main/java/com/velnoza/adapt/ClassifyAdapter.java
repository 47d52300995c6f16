/*
 * Binds each Classify item into a list row. The base adapter inflates the given layout and calls
 * fillData for every row, which sets the image's background, the name view's background colour and
 * the name text from the model.
 */
package com.velnoza.adapt;

import android.content.Context;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.Classify;

public class ClassifyAdapter extends BGAAdapterViewAdapter<Classify> {

    public ClassifyAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Classify model) {
        viewHolderHelper.setBackgroundRes(R.id.classify_img,model.getDrawble());
        viewHolderHelper.setBackgroundColorRes(R.id.classify_name,model.getColor());
        viewHolderHelper.setText(R.id.classify_name,model.getTitle());


    }


}
