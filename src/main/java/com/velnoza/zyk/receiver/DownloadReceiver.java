/*
 * Receives broadcasts carrying a JSON list of videos and queues each one for download on a
 * background thread. onReceive filters on the action string, drops an empty list and hands the raw
 * text to DownloadThread, which parses it with Jackson into VideoLog objects and passes each
 * video's URL, course name, image URL and title to the download manager.
 */
package com.velnoza.zyk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnoza.zyk.entity.VideoLog;
import com.velnoza.zyk.service.DownloadService;
import com.velnoza.zyk.utils.NLog;

import org.codehaus.jackson.map.ObjectMapper;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Only intents with this action are handled; all others are ignored.
     */
    private static final String ACTION = "ebook.download.receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION)) {
            String result = intent.getStringExtra("info");
            NLog.i("DownloadReceiver", result);
            // The literal empty JSON array is skipped so no thread is started for nothing.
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
            // result is a JSON array of videos; each one is handed to the download manager.
            try {
                for (VideoLog video : new ObjectMapper().readValue(result, VideoLog[].class)) {
                    DownloadService.getDownloadManager(context).addNewDownload(video.getVideoUrl(),
                            video.getCourseName(), video.getImgUrl(), video.getVideoTitle());
                }
            } catch (Exception e) {
                // A parse failure or an error on one video ends the loop, so later videos in the
                // list are not queued.
                e.printStackTrace();
            }
        }
    }
}
