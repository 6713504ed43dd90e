/*
 * Streams a file from an HTTP URL to a temporary file and reports whole-percent progress to a
 * listener on the main thread. stop() or cancel() from another thread set a volatile flag that the
 * read loop checks before every read, so the transfer ends once the current read returns.
 */
package com.rm.bus100.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package at url into dir, as "name.temp" (name = the last part of the url)
 * until it is complete; the caller renames it. start() blocks: call it off the main thread.
 */
public class ApkDownloader {
    private final String url;
    private final File tempFile;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public ApkDownloader(Context context, String url, String dir) {
        this.url = url;
        // The name is everything after the last '/'; the .temp suffix marks the file as
        // incomplete.
        this.tempFile = new File(dir, url.substring(url.lastIndexOf('/') + 1) + ".temp");
    }

    /** Downloads the file; throws when the server or the connection fails. */
    public void start(Context context, final DownloadProgressListener listener) throws IOException {
        tempFile.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Scaled to 99 so 100 is sent only after the stream ends; for 1,000,000 bytes
                    // total and 500,000 done this gives 49. Without a Content-Length, total is -1
                    // and progress stays 0.
                    int progress = total > 0 ? (int) (done * 99 / total) : 0;
                    // Posting only on change bounds the main-thread messages to about one hundred,
                    // however small the reads.
                    if (progress != reported) {
                        reported = progress;
                        report(listener, progress);
                    }
                }
            }
            // A stopped download gets no 100, so the listener never sees completion for a partial
            // file.
            if (!stopped) {
                report(listener, 100);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void report(final DownloadProgressListener listener, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }

    /** Stops the download; no more progress is reported. */
    public void stop() {
        stopped = true;
    }

    /** Stops the download and, when deleteFile is true, removes the unfinished file. */
    public void cancel(boolean deleteFile) {
        stop();
        if (deleteFile) {
            tempFile.delete();
        }
    }
}
