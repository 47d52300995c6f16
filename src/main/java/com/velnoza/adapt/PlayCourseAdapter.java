/*
 * Fills a course playlist row for a VideoLog and marks the one being played. Rows are numbered
 * from an offset current, so a row's global index is current plus position. The row whose index
 * equals select gets a blue background, a white title and a visible playing label instead of its
 * number.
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
import com.velnoza.zyk.utils.FontManget;

@SuppressLint("ResourceAsColor") public class PlayCourseAdapter extends BGAAdapterViewAdapter<VideoLog>{
	private int current=0;
	private int select=0;

	public PlayCourseAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}

	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position,	VideoLog model) {
		TextView num = (TextView) viewHolderHelper.getView(R.id.noplay_course);
		// With current 10, position 2 shows 13 and is highlighted only if select is 12.
		num.setText((current+position+1)+"");		
		((TextView) viewHolderHelper.getView(R.id.playing_course)).setTypeface(FontManget.type(mContext));
		if(select==current+position){
			num.setVisibility(View.INVISIBLE);
			viewHolderHelper.setBackgroundColor(R.id.play_relative, mContext.getResources().getColor(R.color.main_blue));
			viewHolderHelper.getView(R.id.playing_course).setVisibility(View.VISIBLE);
			((TextView) viewHolderHelper.getView(R.id.playing_course_name)).setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			num.setVisibility(View.VISIBLE);
			// Both branches set the same views, so a recycled row never keeps the highlight of the
			// row it showed before.
			viewHolderHelper.setBackgroundRes(R.id.play_relative, R.drawable.linear_shape);
			viewHolderHelper.getView(R.id.playing_course).setVisibility(View.INVISIBLE);
			((TextView) viewHolderHelper.getView(R.id.playing_course_name)).setTextColor(mContext.getResources().getColor(R.color.hei_sezi));
		}

		viewHolderHelper.setText(R.id.playing_course_name, model.getVideoTitle());
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
		
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
		
	}
	
	
}
