/*
 * Shows the course categories in a grid and opens the category screen for the tapped one. The
 * categories come from the host activity's addClassify and are loaded into the adapter after
 * injection. The grid is wired to that adapter once the views exist. A tap passes the chosen
 * Classify to the next screen inside a Bundle.
 */
package com.velnoza.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velnoza.adapt.ClassifyAdapter;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.Classify;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.ui.CopyClassifyActivity_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_classify)
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ClassifyFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	@ViewById(R.id.classify_grid)
	protected GridView mGridView;
	private ClassifyAdapter mAdapter;
	private Classify mClassify;
	private Activity mActivity;
	private int[] title = { R.string.zhiyezigejiaoyu, R.string.waiyupeixun,
			R.string.xuelishenzao, R.string.guanyuanfazhan,
			R.string.gongwuyuankaoshi, R.string.jisuanjijineng,
			R.string.jiuyepeixun };
	private int[] color = { R.color.zhiyezegekaoshi, R.color.waiyupeixun,
			R.color.xuelishenzao, R.color.guanyuanfazhan,
			R.color.gongwuyuankaoshi, R.color.jisuanjijineng,
			R.color.jiuyechuangye };
	private int[] img = { R.drawable.class_1, R.drawable.class_2,
			R.drawable.class_3, R.drawable.class_4, R.drawable.class_5,
			R.drawable.class_6, R.drawable.class_7 };
	private String[] tagID = { "1015", "1012", "1013", "1014", "1018", "1017",
			"1016" };

	/**
	 * Runs before the views are bound, so the adapter is ready when init attaches it; the host
	 * must be a BaseActivity for getMyActivity.
	 */
	@AfterInject
	void initArray() {
		mActivity = getActivity();
		mAdapter = new ClassifyAdapter(getActivity(), R.layout.adapter_classify);
		mAdapter.setDatas(getMyActivity().addClassify());
	}

	@AfterViews
	void init() {
		// Turns off the overscroll glow at the grid's edges.
		mGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the grid's adapter, so it is whatever addClassify supplied; the cast
		// requires it to be a Classify.
		Classify classify = (Classify) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		// The key is "courseList" even though the value is a Classify, and the opened screen must
		// read this same key.
		bundle.putSerializable("courseList", classify);
		((BaseActivity) mActivity).openActivity(CopyClassifyActivity_.class, bundle, 0);

	}

}
