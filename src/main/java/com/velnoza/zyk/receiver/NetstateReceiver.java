package com.velnoza.zyk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetstateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo may return null on devices without WiFi, which would throw here.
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
            // No database writes happen yet; only the default Thread body runs.
            super.run();

        }
    }
}
