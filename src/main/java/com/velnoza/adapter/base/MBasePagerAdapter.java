/*
 * Serves a list of ready-made views as pager pages. The append and clear methods only change the
 * list, so the caller must call update or clearAndUpdate afterwards for the pager to see the
 * change. instantiateItem adds the stored view to the container and returns it as the page key,
 * destroyItem removes it, and isViewFromObject matches by identity.
 */
package com.velnoza.adapter.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MBasePagerAdapter extends PagerAdapter{
	protected Context context;
	protected LayoutInflater layoutInflater;
	private List<View> mList= new ArrayList<View>();  
	
	public MBasePagerAdapter(Context context){
		this.context=context;
		layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
	}	
	
	public void appendToList(View view,boolean isClearOld) {
		if (view != null) {
			if(isClearOld){
				mList.clear();
			}
			mList.add(view);
		}
	}
	
	public void appendToList(List<View> list,boolean isClearOld) {
		if (list != null) {
			if(isClearOld){
				mList.clear();
			}
			mList.addAll(list);
		}
	}
	
	public void appendToListTop(List<View> list,boolean isClearOld) {
		if (list != null) {
			if(isClearOld){
				mList.clear();
			}
			// addAll at index 0 keeps the list's own order: old [c] plus [a, b] gives [a, b, c].
			mList.addAll(0,list);
		}
	}
	
	public void appendToTopList(View view,boolean isClearOld) {
		if (view != null) {
			if(isClearOld){
				mList.clear();
			}
			mList.add(0,view);
		}
	}
	
	/**
	 * 清除集合
	 */
	public void clear(){
		mList.clear();
	}
	
	/**
	 * 清除集合并更新视图
	 */
	public void clearAndUpdate(){
		clear();
		update();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * get Adapter数据
	 * @return 数据
	 */
	public List<View> getAdapterData(){
		return mList;
	}	
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object is added each time its page is created, so destroyItem must have
		// removed it from the container first; addView rejects a view that already has a parent.
		View view = mList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}
	
	public void update(){
		notifyDataSetChanged();
	}
}
