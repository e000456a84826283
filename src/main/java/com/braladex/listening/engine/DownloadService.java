/*
 * Queues topics for media download and fetches them one topic after another. onHandleIntent, on
 * the service's worker thread, registers each new topic id in topicsById and appends the topic to
 * pendingQueue. It starts a DownloadTask only when the map holds just that entry. Each finishing
 * task removes its id and starts the next queued topic on the AsyncTask thread pool, and both
 * collections are guarded by the lock on topicsById. Listeners follow progress, completion and
 * errors through local broadcasts that carry the topic.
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

public class DownloadService extends IntentService {

    /**
     * Holds every topic that is queued or downloading, keyed by id; it is both the duplicate
     * filter and the lock for pendingQueue.
     */
    static HashMap<Integer, TopicDescription> topicsById = new HashMap<>();
    static Queue<TopicDescription> pendingQueue = new ArrayDeque<>();

    /**
     * Returns the queued or running topic with this id, or null once its task has finished or if
     * it was never queued.
     */
    public static TopicDescription getTopic(int topicId){
        synchronized (topicsById) {
            return topicsById.get(topicId);
        }
    }

    static class DownloadTask extends AsyncTask<String, String, String> {

        private TopicDescription topic;

        public DownloadTask(TopicDescription topic){
            this.topic = topic;
        }

        /**
         * Sends percent as a long extra, together with whether the video file is meant;
         * onHandleIntent also calls it with 0 to announce a newly queued topic.
         */
        public static void publishProgress(TopicDescription topic, boolean isVideo, long percent){
            Intent intent = new Intent("com.braladex.listening.DOWNLOAD_PROGRESS");
            intent.putExtra("topic", topic);
            intent.putExtra("percent", percent);
            intent.putExtra("download_video", isVideo);

            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        }

        private void download(TopicDescription.MediaType mt) {
            boolean broadcastComplete = false;
            // A file already on disk is not fetched again, yet listeners still get the complete
            // broadcast below.
            if(mt == TopicDescription.MediaType.Video && TopicLoader.hasVideoFile(topic)){
                broadcastComplete = true;
            } else if(mt == TopicDescription.MediaType.Audio && TopicLoader.isAudioReady(topic)){
                broadcastComplete = true;
            } else {
                String url = topic.getMediaUrl(mt == TopicDescription.MediaType.Video);
                String path = mt == TopicDescription.MediaType.Video ? topic.videoPath : topic.audioPath;
                // Progress restarts at 0 for each media type, so the audio pass reports its own 0
                // to 100 after the video pass.
                topic.downloadProgress = 0;
                topic.mediaType = mt;
                InputStream input = null;
                OutputStream output = null;
                try {
                    // delete file
                    File file = new File(path);
                    file.delete();

                    URL request = new URL(url);

                    URLConnection connection = request.openConnection();
                    connection.setRequestProperty("Authorization", "Basic <BASE64_CREDENTIALS>");
                    connection.connect();
                    // getContentLength returns -1 when the size is unknown; in that case the
                    // percent below stays 0 until the 100 set after the loop.
                    int lengthOfFile = connection.getContentLength();
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(path);
                    byte data[] = new byte[16 * 1024];

                    int totalRead = 0;
                    int bytesRead;
                    while ((bytesRead = input.read(data)) != -1) {
                        totalRead += bytesRead;
                        // The product is taken as long so large files don't overflow int; for
                        // example 8,192 of 16,384 bytes gives 819,200 / 16,384 = 50.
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

                    // The complete broadcast below is inside the try, so it goes out only after
                    // the whole body was copied.
                    topic.downloadProgress = 100L;

                    // notify listeners that the topic is ready
                    Intent intent = new Intent("com.braladex.listening.DOWNLOAD_COMPLETE");
                    intent.putExtra("topic", topic);

                    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);

                } catch (Exception e1) {
                    e1.printStackTrace();
                    // On any failure both streams are closed, the partly written file at path is
                    // deleted, and listeners get an error broadcast instead of complete.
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
                Intent intent = new Intent("com.braladex.listening.DOWNLOAD_COMPLETE");
                intent.putExtra("topic", topic);

                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
            }
        }

        /**
         * Fetches the video first when the topic has one, then always the audio. The finally block
         * drops the id and chains to the next queued topic even when a download throws, so one
         * failure does not stall the queue.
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
     * Takes the head of pendingQueue under the lock and runs it on the thread pool; an empty queue
     * ends the chain until onHandleIntent finds an empty map again.
     */
    private static void startNextDownload() {
        synchronized (topicsById) {
            if (pendingQueue.size() == 0) {
                return;
            }

            TopicDescription item = pendingQueue.remove();
            DownloadTask task = new DownloadTask(item);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public DownloadService() {
        // IntentService uses this name for its worker thread.
        super("com.braladex.listening");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            TopicDescription topic = intent.getParcelableExtra("topic");

            synchronized (topicsById) {
                // An id that is already queued or downloading is ignored, so repeated requests for
                // one topic start nothing new.
                if (topicsById.containsKey(topic.id)) {
                    return;
                }

                // mediaType and downloadProgress are set before the first broadcast, so listeners
                // see the first media type to be fetched at 0 percent.
                topic.mediaType = topic.hasVideo ? TopicDescription.MediaType.Video : TopicDescription.MediaType.Audio;
                topic.downloadProgress = 0L;
                topicsById.put(topic.id, topic);

                pendingQueue.add(topic);

                DownloadTask.publishProgress(topic, topic.hasVideo, topic.downloadProgress);

                // A size of 1 means no other topic is queued or running; otherwise the running
                // task's finally block will reach this topic later.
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
