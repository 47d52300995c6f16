/*
 * Lists the download tasks through DownloadListAdapter and lets a long press delete one after a
 * confirmation dialog. Deletion goes through the adapter's static downloadManager, picking the
 * task by the pressed row's position, and the list is then redrawn. notifyData flips a boolean,
 * hands it to the adapter's setFlag and redraws.
 */
package com.velnoza.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.adapt.DownloadListAdapter;
import com.velnoza.zyk.R;
import com.lidroid.xutils.exception.DbException;

public class DownLoadFragment extends Fragment implements
		AdapterView.OnItemLongClickListener {
	ListView mGridView;
	private DownloadListAdapter mAdapter;
	private TextView tip;
	/**
	 * Starts true and is flipped by each notifyData call, so the first call passes false to the
	 * adapter.
	 */
	private Boolean flag = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root view's layout_ attributes from XML are not
		// applied.
		View view = inflater.inflate(R.layout.down_gridview, null);
		tip = (TextView) view.findViewById(R.id.tip);
		tip.setVisibility(View.VISIBLE);
		mAdapter = new DownloadListAdapter(getActivity());
		mGridView = (ListView) view.findViewById(R.id.down_grid);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		
		Dialog alertDialog = new AlertDialog.Builder(getActivity()).
                setTitle("删除任务？").
                setMessage("是否要删除该任务？").
                setIcon(com.ab.R.drawable.ic_launcher).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The row position indexes getDownloadInfoList directly, so the
							// adapter's rows must be in the same order as that list for the right
							// task to be removed.
							DownloadListAdapter.downloadManager.
							 removeDownload(DownloadListAdapter.downloadManager.getDownloadInfoList().
							 get(position));
						} catch (DbException e) {
							e.printStackTrace();
						}
						mAdapter.notifyDataSetChanged();
					}
				}).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).
                create();  
		alertDialog.show();
		
		
		
		// Returning false tells the list the long press was not consumed.
		return false;
	}
	
	public void notifyData(){
		// Before onCreateView has made the adapter, this does nothing and the flag is not flipped
		// either.
		if(mAdapter !=null){
		flag=!flag;
		mAdapter.setFlag(flag);
		mAdapter.notifyDataSetChanged();
		}
	}
	
}
