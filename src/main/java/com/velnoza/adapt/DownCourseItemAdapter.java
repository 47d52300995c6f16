/*
 * Lists DownloadInfo rows numbered from 1. Each row is titled with the file name taken from its
 * save path and has a delete control whose visibility follows showorhide. A change to the flag
 * shows only when rows are next drawn. Taps on delete go through the base adapter's item-child
 * listener.
 */
package com.velnoza.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.utils.FontManget;

@SuppressLint("ResourceAsColor")
public class DownCourseItemAdapter extends BGAAdapterViewAdapter<DownloadInfo> {
	
	@Override
	protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
		viewHolderHelper.setItemChildClickListener(R.id.delete_item);
	}
	
	public Boolean getShoworhide() {
		return showorhide;
	}

	public void setShoworhide(Boolean showorhide) {
		this.showorhide = showorhide;
	}

	public DownCourseItemAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}
	
	private Boolean showorhide = false;

	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, DownloadInfo model) {
		viewHolderHelper.setBackgroundRes(R.id.play_relative, R.drawable.linear_shape);
		viewHolderHelper.setText(R.id.noplay_course, position+1+"");
		// Takes the text between the last '/' and the last '.', so "/a/b/lesson1.mp4" gives
		// "lesson1". If there is no '.', or the last '.' comes before the last '/', substring
		// throws.
		String title = model.getFileSavePath().substring(model.getFileSavePath().lastIndexOf("/")+1,model.getFileSavePath().lastIndexOf("."));
		viewHolderHelper.setText(R.id.playing_course_name, title);
		((TextView)viewHolderHelper.getView(R.id.delete_item)).setTypeface(FontManget.type(mContext));
		if (showorhide) {
			viewHolderHelper.getView(R.id.delete_item).setVisibility(View.VISIBLE);
		}else{
			viewHolderHelper.getView(R.id.delete_item).setVisibility(View.GONE);
		}
	}
	

	
	

}
