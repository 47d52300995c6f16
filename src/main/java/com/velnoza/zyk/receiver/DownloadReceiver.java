package com.velnoza.zyk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnoza.zyk.utils.NLog;

public class DownloadReceiver extends BroadcastReceiver {

    private static final String ACTION = "ebook.download.receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() may return null, which would throw here; the constant-first comparison would
        // avoid that.
        if (intent.getAction().equals(ACTION)) {
            String result = intent.getStringExtra("info");
            NLog.i("DownloadReceiver", result);
            // An empty JSON array "[]" means nothing to download, so no thread is started; a
            // missing "info" extra would throw.
            if (!result.equals("[]")) {
                new DownloadThread(result, context).start();
            }
        }
    }

    private class DownloadThread extends Thread {
        private Context context;
        private String result;

        public DownloadThread(String info, Context context) {
            this.context = context;
            this.result = info;
        }

        @Override
        public void run() {
            // Runs only Thread's default body, so the stored result and context are not used yet.
            super.run();
        }
    }
}
