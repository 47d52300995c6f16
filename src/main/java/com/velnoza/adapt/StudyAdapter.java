/*
 * Fills a study-history row for a VideoLog with the course and video name, the image, a
 * font-styled play label and a time line. A flag set through setShoworhide decides whether each
 * row's delete area is shown, and that area is registered for item child clicks.
 */
package com.velnoza.adapt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.VideoLog;
import com.velnoza.zyk.utils.FontManget;

public class StudyAdapter extends BGAAdapterViewAdapter<VideoLog>{
	/**
	 * A new value shows on screen only once the rows are bound again.
	 */
	private Boolean showorhide=false;
	public StudyAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
		
	}

	@Override
	protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
		viewHolderHelper.setItemChildClickListener(R.id.delete_back);
	}
	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position,	VideoLog model) {
		viewHolderHelper.setText(R.id.list_title, model.getCourseName());
		viewHolderHelper.setText(R.id.list_name, model.getVideoName());
		((TextView) viewHolderHelper.getView(R.id.play_on)).setTypeface(FontManget.type(mContext));
		viewHolderHelper.getView(R.id.play_on).setVisibility(View.VISIBLE);
		((TextView) viewHolderHelper.getView(R.id.delete)).setTypeface(FontManget.type(mContext));
		if(showorhide){	
			viewHolderHelper.getView(R.id.delete_back).setVisibility(View.VISIBLE);
		}else{
			viewHolderHelper.getView(R.id.delete_back).setVisibility(View.GONE);
		}
		// Shows the watched time, then the total, with :00 appended to the duration.
		viewHolderHelper.setText(R.id.list_descrip, convertLongTimeToStr(model.getLastWathcTime()) + "/" + model.getDuration()+":00");
		viewHolderHelper.setImageDrawable(R.id.list_img, model.getImgUrl());
	}
	
	/**
	 * Treats time as milliseconds and splits it into hours, minutes and seconds, each padded to
	 * two digits. Hours appear only when above zero, so 3723000 gives 01:02:03 and 125000 gives
	 * 02:05.
	 */
	private String convertLongTimeToStr(long time) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		long hour = time / hh;
		long minute = (time - hour * hh) / mi;
		long second = (time - hour * hh - minute * mi) / ss;
		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;

		String strTime;
		if (hour > 0) {
			strTime = strHour + ":" + strMinute + ":" + strSecond;
		} else {
			strTime = strMinute + ":" + strSecond;
		}
		return strTime;
	}

	public Boolean getShoworhide() {
		return showorhide;
	}

	public void setShoworhide(Boolean showorhide) {
		this.showorhide = showorhide;
	}

}
