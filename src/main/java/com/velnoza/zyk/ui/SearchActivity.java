/*
 * Declares an activity bound to the search layout, with no behavior of its own.
 */
package com.velnoza.zyk.ui;

import com.velnoza.zyk.R;
import com.velnoza.zyk.help.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_seach)
public class SearchActivity extends BaseActivity{
	
}
