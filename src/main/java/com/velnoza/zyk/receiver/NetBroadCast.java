/*
 * Reacts to connectivity broadcasts by stopping downloads when the network is lost or reports
 * state 2, then saving the download list to the database. In the state-2 case it first notifies
 * the Urls account listeners with type 6; on loss of network it shows a centered toast instead.
 * Any other connected state does nothing.
 */
package com.velnoza.zyk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.velnoza.zyk.http.NetWorkHelper;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.service.DownloadService;
import com.lidroid.xutils.exception.DbException;

public class NetBroadCast extends BroadcastReceiver {
    Toast toast = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (NetWorkHelper.isNetworkAvailable(context)) {
            int netWorkState = NetWorkHelper.getNetworkState(context);
            // 接口回调传过去状态的类型
            if (netWorkState == 2) {
                // Listeners are told first, so they run before downloads are stopped.
                Urls.writeLogin(6);
                // 停止下载和所有子线程的处理
                if (DownloadService.DOWNLOAD_MANAGER != null) {
                    try {
                        DownloadService.DOWNLOAD_MANAGER.stopAllDownload();
                        // Saved after stopping so the stored progress matches where each download
                        // halted; a DbException is only printed.
                        DownloadService.DOWNLOAD_MANAGER.backupDownloadInfoList();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // 停止下载和所有子线程的处理
            if (DownloadService.DOWNLOAD_MANAGER != null) {
                try {
                    DownloadService.DOWNLOAD_MANAGER.stopAllDownload();
                    DownloadService.DOWNLOAD_MANAGER.backupDownloadInfoList();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            // Reuses the toast field, overwriting any earlier toast reference.
            toast = Toast.makeText(context, "网络中断", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
