/*
 * Shows search suggestions and narrows them by the text typed. performFiltering saves the first
 * data it sees as the full list, builds a filtered list from it and passes that to setDatas. Later
 * calls therefore always filter the full list, not the last result.
 */
package com.velnoza.adapt;

import android.content.Context;
import android.widget.TextView;

import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.SearchAutoData;
import com.velnoza.zyk.utils.FontManget;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BGAAdapterViewAdapter<SearchAutoData> {
	private final Object mLock = new Object();
	private List<SearchAutoData> mObjects;
	private List<SearchAutoData> mOriginalValues;
	
	public SearchAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}


	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position,	SearchAutoData model) {	
		((TextView) viewHolderHelper.getConvertView().findViewById(R.id.adapter_search_img)).setTypeface(FontManget.type(mContext));
		viewHolderHelper.setText(R.id.adapter_search_name, model.getContent());
	}

	
	/**
	 * Replaces the shown data with the items of the list first shown that match the prefix. A null
	 * or empty prefix shows every item.
	 */
	public void performFiltering(CharSequence prefix) {
	    if (mOriginalValues == null) {
	        mOriginalValues = mDatas;
	    }
	    if (prefix == null || prefix.length() == 0) {
	        synchronized (mLock) {
	            mObjects = mOriginalValues;
	        }
	    } else {
	        // Both sides are lowercased, so matching ignores case.
	        String prefixString = prefix.toString().toLowerCase();

	        final int count = mOriginalValues.size();
	        final ArrayList<SearchAutoData> newValues = new ArrayList<SearchAutoData>(count);

	        for (int i = 0; i < count; i++) {
	            final String value = mOriginalValues.get(i).getContent();
	            final String valueText = value.toLowerCase();

	            // An item matches when its text starts with the typed text or when any
	            // space-separated word does. For example, 'red apple' matches 'app', but
	            // 'pineapple' does not: contains passes, yet no word starts with 'app'.
	            if (valueText.contains(prefixString)) {
	                if(valueText.startsWith(prefixString)){
	                    newValues.add(new SearchAutoData().setContent(valueText));
	                }else{
	                    final String[] words = valueText.split(" ");
	                    final int wordCount = words.length;

	                    for (int k = 0; k < wordCount; k++) {
	                        if (words[k].startsWith(prefixString)) {
	                        	newValues.add(new SearchAutoData().setContent(value));
	                            break;
	                        }
	                    }
	                }
	            }
	        }
	        mObjects = newValues;
	    }
	    // Runs for both branches, so an empty prefix puts the saved full list back.
	    setDatas(mObjects);
	}


}
