/*
 * Keeps the rows of a list view in one ArrayList and lets subclasses build each row view. Every
 * add or remove method changes that list and then calls notifyDataSetChanged, so the view redraws.
 * getView hands row building to getExView, which the subclass must define.
 */
package com.velnoza.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class MBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater layoutInflater;	
	/**
	 * Never reassigned in the shown code, so the null checks below never trigger. getAdapterData
	 * returns this same list, and changes made through it show only after notifyDataSetChanged.
	 */
	private ArrayList<T> dataList = new ArrayList<T>();
	
	public MBaseAdapter(Context context){
		this.context=context;
		layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
	}	
	
	public MBaseAdapter(Context context,ArrayList<T> list,Boolean isClearOld){
		this.context=context;
		layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			if(isClearOld){
				dataList.clear();
			}
			dataList.addAll(list);
		}
	}

	/**
	 * ArrayList.remove throws IndexOutOfBoundsException when position is outside 0 to size minus
	 * one.
	 */
	public void delete(int position) {
		if (dataList != null) {
			dataList.remove(position);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * 刷新ListView数据
	 * @param list ArrayList<T>
	 * @param isClearOld 手动选中是否清空旧数据
	 */
	public void appendToList(ArrayList<T> list,Boolean isClearOld) {
			if(isClearOld){
				dataList.clear();
			}
			dataList.addAll(list);
			this.notifyDataSetChanged();
	}
	
	public void deleteToAll(){
			dataList.clear();
			this.notifyDataSetChanged();
	}	
	
	public void deleteToList(int item){
			dataList.remove(item);
			this.notifyDataSetChanged();
	}
	  
	/**
	 * 添加ListView数据
	 * @param t T
	 * @param isClearOld 手动选中是否清空旧数据
	 */
	public void appendToList(T t,Boolean isClearOld) {
		if (t != null) {
			if(isClearOld){
				dataList.clear();
			}
			dataList.add(t);			
			this.notifyDataSetChanged();
		}
	}	
	
	/**
	 * 数据从顶部加入
	 * @param list ArrayList<T>
	 * @param isClearOld 手动选中是否清空旧数据
	 */
	public void appendToTopArrayList(ArrayList<T> list,Boolean isClearOld) {
		if (list != null) {
			if(isClearOld){
				dataList.clear();
				dataList.addAll(list);
			}else{
				 // Inserting each item at its own index keeps the new items in their order above
				 // the old ones: old [x, y] plus [a, b] gives [a, b, x, y].
				 for( int i= 0;i<list.size();i++){     
					  dataList.add(i,list.get(i));    
				 } 
			}			
			this.notifyDataSetChanged();
		}
	}	
	
	/**
	 * 数据从顶部加入
	 * @param t T
	 * @param isClearOld 手动选中是否清空旧数据
	 */
	public void appendToTopList(T t,Boolean isClearOld) {
		if (t != null) {
			if(isClearOld){
				dataList.clear();
			}
			dataList.add(0,t);
			this.notifyDataSetChanged();
		}
	}	

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}
	
	/**
	 * get Adapter数据
	 * @return 数据
	 */
	public ArrayList<T> getAdapterData(){
		return dataList;
	}

	@Override
	public T getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when rows above it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}
	
	public abstract View getExView(int position, View convertView,	ViewGroup parent);
}
