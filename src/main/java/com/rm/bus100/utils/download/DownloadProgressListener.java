/*
 * Callback interface that ApkDownloader's report() calls through a main-thread Handler.
 */
package com.rm.bus100.utils.download;

/**
 * Progress of an ApkDownloader download, called on the main thread; 100 once the file is complete.
 */
public interface DownloadProgressListener {
    void onProgress(int progress);
}
