package com.velnoza.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for AdapterViews: each row is inflated from one item layout and filled through a
 * BGAViewHolderHelper in fillData.
 */
public abstract class BGAAdapterViewAdapter<M> extends BaseAdapter {
	protected Context mContext;
	protected int mItemLayoutId;
	protected List<M> mDatas = new ArrayList<M>();
	protected BGAOnItemChildClickListener mOnItemChildClickListener;

	public BGAAdapterViewAdapter(Context context, int itemLayoutId) {
		mContext = context;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public M getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BGAViewHolderHelper viewHolderHelper;
		// New row: inflated against the parent for its layout params but not attached. Child click
		// listeners are registered only here, once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
			viewHolderHelper = new BGAViewHolderHelper(mContext, convertView);
			convertView.setTag(viewHolderHelper);
			setItemChildListener(viewHolderHelper);
		} else {
			viewHolderHelper = (BGAViewHolderHelper) convertView.getTag();
		}
		// A recycled row may have shown another item, so its position and listener are reset on
		// every bind.
		viewHolderHelper.setPosition(position);
		viewHolderHelper.setOnItemChildClickListener(mOnItemChildClickListener);
		fillData(viewHolderHelper, position, getItem(position));
		return convertView;
	}

	/**
	 * Called once for each new row; register the children whose clicks go to the item child click
	 * listener here.
	 */
	protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
	}

	protected abstract void fillData(BGAViewHolderHelper viewHolderHelper, int position, M model);

	public void setOnItemChildClickListener(BGAOnItemChildClickListener onItemChildClickListener) {
		mOnItemChildClickListener = onItemChildClickListener;
	}

	/**
	 * Shows the given list itself (later changes to it show after notifyDataSetChanged); null
	 * empties the adapter.
	 */
	public void setDatas(List<M> datas) {
		if (datas != null) {
			// Null clears the list now held, which may be a list an earlier caller passed in.
			mDatas = datas;
		} else {
			mDatas.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Shows a copy of the given items, so the caller may clear or reuse its list afterwards; null
	 * empties the adapter.
	 */
	public void setDatas1(List<M> datas) {
		mDatas = new ArrayList<M>();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void addDatas(List<M> datas) {
		if (datas != null) {
			// Adds into the held list, which after setDatas is the caller's own list. Null adds
			// nothing but still refreshes.
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// A position out of range throws IndexOutOfBoundsException.
		mDatas.remove(position);
		notifyDataSetChanged();
	}
}
