/*
 * On each connectivity broadcast, checks whether Wi-Fi is connected and, if so, saves the download
 * manager's list to the database on a new thread, keeping the database write off the thread that
 * runs onReceive.
 */
package com.velnoza.zyk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velnoza.zyk.service.DownloadService;
import com.lidroid.xutils.exception.DbException;

public class NetstateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A change on mobile data alone never triggers a save.
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi.isConnected()) {// WiFi已连接时才启动写入线程
            new WriteDBThread(context).start();
        }
    }

    private class WriteDBThread extends Thread {
        private Context context;

        public WriteDBThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Writes the download list, with its progress, to the database.
            try {
                // Goes through getDownloadManager rather than the DOWNLOAD_MANAGER field that
                // NetBroadCast checks for null.
                DownloadService.getDownloadManager(context).backupDownloadInfoList();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
