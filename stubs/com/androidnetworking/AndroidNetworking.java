// Replacement for the networking library's file download, which no registry here serves. It hands
// the request to the given OkHttp client, writes the body to a file and reports on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AndroidNetworking {
    private static final String TAG = "AndroidNetworking";

    public static Download download(String url, String dirPath, String fileName) {
        return new Download(url, new File(dirPath, fileName));
    }

    /** Builder and request in one: tag, priority and client, then build(), then the listeners. */
    public static class Download {
        private final String url;
        private final File file;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private String tag;
        private OkHttpClient client;
        private DownloadProgressListener progressListener;

        Download(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Download setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub; the networking library uses it to order queued
         * requests.
         */
        public Download setPriority(Priority priority) {
            return this;
        }

        public Download setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Download build() {
            return this;
        }

        public Download setDownloadProgressListener(DownloadProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        /** Starts the download; the listener hears of a complete file only. */
        public void startDownload(final DownloadListener completionListener) {
            Request request;
            try {
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, tag + ": bad url " + url, ex);
                return;
            }
            // Failures here, whether a bad URL, a refused connection or a status that is not a
            // success, are only logged. The library's DownloadListener also has onError, which it
            // calls on the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException ex) {
                    Log.e(TAG, tag + ": download failed", ex);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) {
                            Log.e(TAG, tag + ": HTTP " + response.code());
                            return;
                        }
                        save(body);
                        mainHandler.post(completionListener::onDownloadComplete);
                    } catch (IOException ex) {
                        Log.e(TAG, tag + ": writing " + file + " failed", ex);
                    }
                }
            });
        }

        private void save(ResponseBody body) throws IOException {
            final long total = body.contentLength();
            byte[] buffer = new byte[8192];
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long soFar = done;
                    if (progressListener != null) {
                        mainHandler.post(() -> progressListener.onProgress(soFar, total));
                    }
                }
            }
        }
    }
}
