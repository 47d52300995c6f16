/*
 * Drives a download list directly from the DownloadManager that DownloadService supplies. Each row
 * shows a download's name, bytes done out of total, a progress bar and a pause/resume button.
 * getView reuses rows through a ViewHolder, rebinds the holder to the row's DownloadInfo, and
 * gives the running request's callback a weak reference to that holder. The flag switches every
 * row between download mode, with pause/resume shown, and edit mode, with a delete button that
 * removes the record and its file.
 */
package com.velnoza.adapt;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.service.DownloadService;
import com.velnoza.zyk.utils.DownloadManager;
import com.velnoza.zyk.utils.DownloadRequestCallBack;
import com.velnoza.zyk.utils.FontManget;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadListAdapter extends BaseAdapter {
	/**
	 * Static and reassigned by every new adapter, so all instances share the manager fetched by
	 * the most recent one.
	 */
	public static DownloadManager downloadManager;
	private final Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Static, so it holds the holder that getView bound last, across all instances.
	 */
	private static ViewHolder holder = null;
	/**
	 * true shows the download controls and false shows the delete controls. Because getView reads
	 * it, a change appears only after notifyDataSetChanged.
	 */
	private Boolean flag = true;

	public DownloadListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);

		downloadManager = DownloadService.getDownloadManager(mContext);

	}

	@Override
	public int getCount() {
		// The list has zero rows until a manager exists.
		return downloadManager == null ? 0 : downloadManager
				.getDownloadInfoListCount();
	}

	@Override
	public Object getItem(int i) {
		return downloadManager.getDownloadInfo(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
		if (convertView == null) {
			// A new row builds its holder around this item and fills progress and button state
			// through refresh. A reused row gets the same work through update.
			convertView = mInflater.inflate(R.layout.downloaditem, null);
			holder = new ViewHolder(downloadInfo, convertView);
			convertView.setTag(holder);
			holder.refresh();
			Log.e("hef", "adapter refresh");
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.update(downloadInfo);
			Log.e("hef", "adapter update");
		}

		holder.tv_app_name.setText(downloadInfo.getFileName());

		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null) {
			// The callback stores a WeakReference to this holder, which on its own does not keep
			// the holder from being collected.
			handler.getRequestCallBack().setUserTag(new WeakReference<ViewHolder>(holder));
		}

		if (flag) {
			holder.btn_delete.setVisibility(View.GONE);
			// Hides pause/resume once the state string is SUCCESS.
			holder.btn_download.setVisibility("SUCCESS".equals(downloadInfo.getState()) ? View.GONE : View.VISIBLE);
			// Clears any delete listener a reused row kept from edit mode.
			holder.btn_delete.setOnClickListener(null);
		} else {
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.btn_download.setVisibility(View.GONE);
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The record is removed before the file. A DbException from removeDownload
						// skips both the file delete and the redraw.
						downloadManager.removeDownload(downloadInfo);

						File file = new File(downloadInfo.getFileSavePath());
						if (file.exists()) {
							file.delete();
						}
						notifyDataSetChanged();
					} catch (DbException e) {
						e.printStackTrace();
					}

				}
			});
		}
		return convertView;
	}

	public class ViewHolder {

		private TextView btn_download;
		private TextView total;
		private TextView down_current;
		private ProgressBar pb;
		private TextView down_total;
		private TextView btn_delete;
		private TextView tv_app_name;

		private DownloadInfo downloadInfo;

		public ViewHolder(DownloadInfo info, View convertView) {

			this.downloadInfo = info;

			tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
			btn_download = (TextView) convertView
					.findViewById(R.id.btn_download);
			btn_delete = (TextView) convertView.findViewById(R.id.btn_delet);
			total = (TextView) convertView.findViewById(R.id.total);
			down_current = (TextView) convertView
					.findViewById(R.id.down_current);
			pb = (ProgressBar) convertView.findViewById(R.id.pb);
			down_total = (TextView) convertView.findViewById(R.id.down_total);
			btn_delete.setTypeface(FontManget.type(mContext));

			btn_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("hef1112", btn_download.getText().toString().trim());
					String btndoString = btn_download.getText().toString()
							.trim();

					// The button's visible label serves as the state. A row showing "暂停" is
					// stopped and relabelled "继续". The reverse resumes the download with a new
					// DownloadRequestCallBack built for this download's id.
					if (btndoString.equals("暂停")) {
						btn_download.setText("继续");
						Log.i("hef111", btn_download.getText().toString()
								.trim());
						try {
							downloadManager.stopDownload(downloadInfo);
							notifyDataSetChanged();
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else if (btndoString.equals("继续")) {
						btn_download.setText("暂停");
						try {
							downloadManager.resumeDownload(downloadInfo,
									new DownloadRequestCallBack(mContext,
											downloadManager, downloadInfo
													.getDid()));

							notifyDataSetChanged();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

				}
			});

		}

		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;

			refresh();

		}

		public void refresh() {
			// A length of zero or less only resets the bar, so a reused row keeps its old size
			// text.
			if (downloadInfo.getFileLength() > 0) {
				down_current.setText(convertFileSize(downloadInfo
						.getProgress()));
				down_total.setText("/"
						+ convertFileSize(downloadInfo.getFileLength()));
				// Multiplies before dividing so the integer percentage is not truncated to zero.
				// Example: 524288 bytes of 2097152 gives 524288*100/2097152 = 25.
				pb.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo
						.getFileLength()));
			} else {
				pb.setProgress(0);
			}

			String state = downloadInfo.getState();
			Log.i("hef11", state);
			// Each of the three known states also calls notifyDataSetChanged. Any other state
			// leaves the button as it was.
			if ("SUCCESS".equals(state)) {
				btn_download.setVisibility(View.GONE);
				notifyDataSetChanged();
			} else if ("STOPPED".equals(state)) {
				btn_download.setText("继续");
				notifyDataSetChanged();
			} else if ("LOADING".equals(state)) {
				btn_download.setText("暂停");
				notifyDataSetChanged();
			}
		}
	}

	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	/**
	 * 格式化单位
	 */
	public static String convertFileSize(long size) {
		// Uses 1024-based units and one decimal place, dropping the decimal above 100 for MB and
		// KB. For example, 1536 gives "1.5 KB", 153600 gives "150 KB", and 500 gives "500 B".
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else
			return String.format("%d B", size);
	}
}
