/*
 * Shows VideoLog rows numbered from 1 and lets rows be toggled as selected. Selected rows get the
 * main_blue background with white text, and the others get the plain shape background with
 * hei_sezi text. isCheckMap holds the on/off state per position. Check holds the positions
 * switched on through add. add flips one position and setCheckMap clears all visible positions;
 * both request a redraw, and fillData then repaints through get.
 */
package com.velnoza.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.VideoLog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "ResourceAsColor", "UseSparseArrays" })
public class DownCourseAdapter extends BGAAdapterViewAdapter<VideoLog> {

	/** 每个位置是否选中 **/
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	// Positions switched on by add. add removes a position when it switches it off, but
	// setCheckMap leaves these entries in place.
	private Map<Integer, Boolean> Check = new HashMap<Integer, Boolean>();

	public DownCourseAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}
	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, VideoLog model) {
		TextView num =  (TextView) viewHolderHelper.getView(R.id.noplay_course);
		num.setText(position+1+"");
			if (get(position)) {
				viewHolderHelper.setBackgroundColor(R.id.play_relative, mContext.getResources().getColor(R.color.main_blue));
				((TextView) viewHolderHelper.getView(R.id.noplay_course)).setTextColor(mContext.getResources().getColor(R.color.white));
				((TextView) viewHolderHelper.getView(R.id.playing_course_name)).setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				viewHolderHelper.setBackgroundRes(R.id.play_relative, R.drawable.linear_shape);
				((TextView) viewHolderHelper.getView(R.id.noplay_course)).setTextColor(mContext.getResources().getColor(R.color.hei_sezi));
				((TextView) viewHolderHelper.getView(R.id.playing_course_name)).setTextColor(mContext.getResources().getColor(R.color.hei_sezi));
			}
			viewHolderHelper.setText(R.id.playing_course_name, model.getVideoTitle());
	}


	public Map<Integer, Boolean> getIsCheckMap() {
		return isCheckMap;
	}

	public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
		this.isCheckMap = isCheckMap;
	}


	// Flips a position and returns its new state. A position that is true becomes false and leaves
	// Check. One that is absent or false becomes true and enters Check. Example: add(2) called
	// twice returns true, then false.
	public Boolean add(int position) {
		//当前列表是选中状态
		if (isCheckMap.containsKey(position)
				&& isCheckMap.get(position)) {
			//切换一下
			isCheckMap.put(position, !isCheckMap.get(position));
			//判断是否 h存在当前的 check 则 remove
			if (Check.containsKey(position)) {
				Check.remove(position);
			}
			notifyDataSetChanged();
			return isCheckMap.get(position);
		} else {
			isCheckMap.put(position, true);
			Check.put(position, true);
			notifyDataSetChanged();
			return true;
		}
	}
	public Map<Integer, Boolean> getCheck() {
		return Check;
	}

	public void setCheck(Map<Integer, Boolean> check) {
		Check = check;
	}

	// Sets positions 0 through getCount()-1 to false. Keys at or beyond the count are not changed.
	public void setCheckMap() {
		//取消所有选中的按钮
		for (int i = 0; i < getCount(); i++) {
			isCheckMap.put(i, false);
		}
		notifyDataSetChanged();
	}

	// Reading an unknown position also records it as false, so isCheckMap gains an entry for every
	// position that fillData draws.
	private Boolean get(int position) {
		if (isCheckMap.containsKey(position)) {
			return isCheckMap.get(position);
		}else {
			isCheckMap.put(position, false);
			return false;
		}
	}

}
