/*
 * Lists finished DownloadInfo rows with the file name, the icon and a play glyph that is always
 * visible. A delete control is shown only while showorhide is true, and taps on it go through the
 * base adapter's item-child listener. The class also has a helper that formats a millisecond
 * duration as a clock string.
 */
package com.velnoza.adapt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.utils.FontManget;

public class FinishListAdapter extends BGAAdapterViewAdapter<DownloadInfo>{

	private Boolean showorhide = false;
	public FinishListAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}
	
	@Override
	protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
		viewHolderHelper.setItemChildClickListener(R.id.delete_back);
	}
	
	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, DownloadInfo model) {
		viewHolderHelper.setText(R.id.list_title, model.getFileName());
		((TextView) viewHolderHelper.getView(R.id.play_on)).setTypeface(FontManget.type(mContext));
		viewHolderHelper.getView(R.id.play_on).setVisibility(View.VISIBLE);
		((TextView) viewHolderHelper.getView(R.id.delete)).setTypeface(FontManget.type(mContext));
		if (showorhide) {
			viewHolderHelper.getView(R.id.delete_back).setVisibility(View.VISIBLE);
		}else{
			viewHolderHelper.getView(R.id.delete_back).setVisibility(View.GONE);
		}
		viewHolderHelper.setImageDrawable(R.id.list_img, model.getFileIco());
	}

	//转换时间处理
	private String convertLongTimeToStr(long time) {
		// Splits milliseconds into hours, minutes and seconds and pads each to two digits. The
		// hour part appears only when it is nonzero. Example: 3725000 gives 1 h, 2 min and 5 s, so
		// "01:02:05", while 65000 gives "01:05".
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		long hour = (time) / hh;
		long minute = (time - hour * hh) / mi;
		long second = (time - hour * hh - minute * mi) / ss;

		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;

		return hour > 0 ?
				strHour + ":" + strMinute + ":" + strSecond : strMinute + ":" + strSecond;
	}

	public Boolean getShoworhide() {
		return showorhide;
	}

	public void setShoworhide(Boolean showorhide) {
		this.showorhide = showorhide;
	}

}
