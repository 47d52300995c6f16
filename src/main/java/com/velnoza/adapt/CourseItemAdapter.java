/*
 * Lists VideoLog rows, numbers them from 1, and hides the per-row download control when the row's
 * title is a key in isCheckMap. The three-argument constructor fills that map from a list of
 * names. addString adds a name to both the list and the map, then redraws. fillData checks each
 * row's title against the map keys. Taps on the download control are routed through the base
 * adapter's item-child listener.
 */
package com.velnoza.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.VideoLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ResourceAsColor", "UseSparseArrays" })
public class CourseItemAdapter extends BGAAdapterViewAdapter<VideoLog> {

	@Override
	protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
		viewHolderHelper.setItemChildClickListener(R.id.down_course_item);
	}

	/** 文件被占用则不显示此项 **/
	private Map<String, Boolean> isCheckMap;
	private List<String> mArrayList;

	// This constructor leaves isCheckMap and mArrayList null, so setIsCheckMap and setmArrayList
	// must be called before any row is drawn or addString is used.
	public CourseItemAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}

	public CourseItemAdapter(Context context, int itemLayoutId, List<String> list) {
		super(context, itemLayoutId);
		isCheckMap = new HashMap<String, Boolean>();
		// The caller's list is kept by reference, not copied, so addString also grows that list,
		// and the list must be modifiable.
		mArrayList = list;
		// Every name maps to true. Duplicate names collapse to one key.
		for (int i = 0; i < list.size(); i++) {
			isCheckMap.put(list.get(i), true);
		}
	}

	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, VideoLog model) {
		TextView num =  (TextView) viewHolderHelper.getView(R.id.down_postion);
		num.setText(position+1+"");
		viewHolderHelper.setBackgroundRes(R.id.down_relativie, R.drawable.linear_shape);
		viewHolderHelper.setText(R.id.down_course_name, model.getVideoTitle());
		// Only the presence of the key counts, so a name mapped to false still hides the control.
		if (isCheckMap.containsKey(getItem(position).getVideoTitle())) {
			//下载中、已经下载……则不显示此项
			viewHolderHelper.getView(R.id.down_course_item).setVisibility(View.GONE);
		} else {
			//显示下载部件
			viewHolderHelper.getView(R.id.down_course_item).setVisibility(View.VISIBLE);
		}
	}

	public void addString(String chapter) {
		mArrayList.add(chapter);
		isCheckMap.put(chapter, true);
		notifyDataSetChanged();

	}
	
    public Map<String, Boolean> getIsCheckMap() {
		return isCheckMap;
	}

	public void setIsCheckMap(Map<String, Boolean> isCheckMap) {
		this.isCheckMap = isCheckMap;
	}

	public List<String> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(List<String> mArrayList) {
		this.mArrayList = mArrayList;
	}


}
