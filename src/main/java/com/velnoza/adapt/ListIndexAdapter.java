/*
 * Shows AuthorList rows with an index header over the first row of each group. A row's section is
 * the character code of the upper-cased first letter of its short name. The header appears when
 * getPositionForSection finds that this row is the first one with that code. Only the first row
 * with each initial gets a header, so groups read correctly only when the data is ordered by short
 * name.
 */
package com.velnoza.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.AuthorList;

@SuppressLint("NewApi")
public class ListIndexAdapter extends BGAAdapterViewAdapter<AuthorList> {

	public ListIndexAdapter(Context context) {
		super(context, R.layout.item_indexview);
	}

	@Override
	public void fillData(BGAViewHolderHelper viewHolderHelper, int position, AuthorList model) {
		int section = getSectionForPosition(position);

		// Example: for short names Ann, amy and Bob, the sections are 65, 65 and 66, so rows 0 and
		// 2 show headers. The header text is the whole short name, not just its initial.
		if (position == getPositionForSection(section)) {
			viewHolderHelper.setVisibility(R.id.tv_item_indexview_catalog, View.VISIBLE);
			viewHolderHelper.setText(R.id.tv_item_indexview_catalog, model.getShortName());
		} else {
			viewHolderHelper.setVisibility(R.id.tv_item_indexview_catalog, View.GONE);
		}

		viewHolderHelper.setText(R.id.author_name, model.getAnthorName());
		viewHolderHelper.setImageDrawable(R.id.author_head_img, model.getCapture());
		viewHolderHelper.setText(R.id.author_book, model.getAuthorRole());
	}

	/**
	 * 根据位置获取其首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the upper-cased first letter of the short name, or -1 when
		// the name is empty.
		return TextUtils.isEmpty(mDatas.get(position).getShortName()) ? -1 : (int) mDatas.get(position).getShortName().toUpperCase().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from the top on every call, so binding each row costs one pass over the data.
		// Empty names are skipped and never match.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mDatas.get(i).getShortName();
			if (TextUtils.isEmpty(sortStr)) {
				continue;
			} else {
				// Both sides are upper-cased, so a lower-case first letter finds its section.
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		// -1 means no row has this initial. An empty name gives section -1, which this scan never
		// returns as a match, so rows with empty short names never show a header.
		return -1;
	}
}
