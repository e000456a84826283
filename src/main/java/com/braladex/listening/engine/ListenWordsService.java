/*
 * Runs the same queued, one-topic-after-another media fetch as a separate service with its own
 * topicsById and pendingQueue, so one topic may be tracked here and in DownloadService at once.
 * New topics enter through onHandleIntent, tasks run on the AsyncTask thread pool, and each
 * finishing task starts the next. It shares the progress and error broadcast actions with
 * DownloadService but signals a finished topic with LISTEN_PROGRESS_COMPLETE.
 */
package com.braladex.listening.engine;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.resources.TopicLoader;

import app.core.AppContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

import io.util.IoUtils;

public class ListenWordsService extends IntentService {

    /**
     * Topics that are queued or in progress, by id; synchronizing on this map also guards
     * pendingQueue.
     */
    static HashMap<Integer, TopicDescription> topicsById = new HashMap<>();
    static Queue<TopicDescription> pendingQueue = new ArrayDeque<>();

    static class ListenWordsTask extends AsyncTask<String, String, String> {

        private TopicDescription topic;

        public ListenWordsTask(TopicDescription topic) {
            this.topic = topic;
        }

        public static void publishProgress(TopicDescription topic, boolean isVideo, long percent){
            Intent intent = new Intent("com.braladex.listening.DOWNLOAD_PROGRESS");
            intent.putExtra("topic", topic);
            intent.putExtra("percent", percent);
            intent.putExtra("download_video", isVideo);

            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        }

        private void download(TopicDescription.MediaType mt) {
            boolean broadcastComplete = false;
            // Media already present skips the network but still produces the
            // LISTEN_PROGRESS_COMPLETE broadcast.
            if(mt == TopicDescription.MediaType.Video && TopicLoader.hasVideoFile(topic)){
                broadcastComplete = true;
            } else if(mt == TopicDescription.MediaType.Audio && TopicLoader.isAudioReady(topic)){
                broadcastComplete = true;
            } else {
                String url = topic.getMediaUrl(mt == TopicDescription.MediaType.Video);
                String path = mt == TopicDescription.MediaType.Video ? topic.videoPath : topic.audioPath;
                topic.downloadProgress = 0;
                topic.mediaType = mt;
                InputStream input = null;
                OutputStream output = null;
                try {
                    // delete file
                    File file = new File(path);
                    // Any old file at path is removed before the new body is written.
                    file.delete();

                    URL request = new URL(url);

                    URLConnection connection = request.openConnection();
                    connection.setRequestProperty("Authorization", "Basic <BASE64_CREDENTIALS>");
                    connection.connect();
                    int lengthOfFile = connection.getContentLength();
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(path);
                    byte data[] = new byte[16 * 1024];

                    int totalRead = 0;
                    int bytesRead;
                    while ((bytesRead = input.read(data)) != -1) {
                        totalRead += bytesRead;
                        // Percent uses a long product; with 3,000,000 of 12,000,000 bytes,
                        // 300,000,000 / 12,000,000 gives 25. A length of 0 or -1 keeps it at 0.
                        int newProgressPercent = lengthOfFile > 0 ? (int) (totalRead * 100L / lengthOfFile) : 0;

                        // publish for update progress
                        if (topic.downloadProgress != newProgressPercent) {
                            topic.downloadProgress = newProgressPercent;
                            publishProgress(topic, mt == TopicDescription.MediaType.Video, newProgressPercent);
                        }

                        output.write(data, 0, bytesRead);
                    }

                    output.flush();
                    output.close();

                    input.close();

                    // Reached only once the copy loop hits end of stream; an exception skips this
                    // and the complete broadcast.
                    topic.downloadProgress = 100L;

                    // notify listeners that the topic is ready
                    Intent intent = new Intent("com.braladex.listening.LISTEN_PROGRESS_COMPLETE");
                    intent.putExtra("topic", topic);

                    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);

                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Failure cleanup closes both streams quietly, removes the partial file and
                    // broadcasts DOWNLOAD_ERROR; the log tag is the same as in DownloadService.
                    IoUtils.closeQuietly(output);
                    IoUtils.closeQuietly(input);
                    new File(path).delete();

                    Intent intent = new Intent("com.braladex.listening.DOWNLOAD_ERROR");
                    intent.putExtra("topic", topic);

                    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);

                    Log.e("DownloadService", "Download error");
                }
            }

            if(broadcastComplete) {
                // notify listeners that the topic is ready
                Intent intent = new Intent("com.braladex.listening.LISTEN_PROGRESS_COMPLETE");
                intent.putExtra("topic", topic);

                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
            }
        }

        /**
         * Video, when present, is fetched before audio; the finally block always frees the id and
         * starts the next queued topic, whatever happened.
         */
        @Override
        protected String doInBackground(String... params) {
            try {

                // first download video if exists
                if (topic.hasVideo) {
                    download(TopicDescription.MediaType.Video);
                }

                // download audio
                download(TopicDescription.MediaType.Audio);

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                synchronized (topicsById) {
                    topicsById.remove(topic.id);
                }
                startNextDownload();
            }
            return null;
        }
    }

    /**
     * Dequeues and starts at most one task per call, holding the map's lock so onHandleIntent
     * cannot change the queue meanwhile.
     */
    private static void startNextDownload() {
        synchronized (topicsById) {
            if (pendingQueue.size() == 0) {
                return;
            }

            TopicDescription item = pendingQueue.remove();
            ListenWordsTask task = new ListenWordsTask(item);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public ListenWordsService() {
        super("com.braladex.listening");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            TopicDescription topic = intent.getParcelableExtra("topic");

            synchronized (topicsById) {
                // Duplicate ids are skipped while their topic is still queued or running.
                if (topicsById.containsKey(topic.id)) {
                    return;
                }

                topic.mediaType = topic.hasVideo ? TopicDescription.MediaType.Video : TopicDescription.MediaType.Audio;
                topic.downloadProgress = 0L;
                topicsById.put(topic.id, topic);

                pendingQueue.add(topic);

                // Announces the new entry at 0 percent, flagged as video when the topic has one.
                ListenWordsTask.publishProgress(topic, topic.hasVideo, topic.downloadProgress);

                // Only the first entry in an empty map starts a task here; later ones wait for the
                // running task's finally block.
                if (topicsById.size() == 1) {
                    startNextDownload();
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
