// Replacement for the networking library's progress listener: bytes so far, total or -1.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
