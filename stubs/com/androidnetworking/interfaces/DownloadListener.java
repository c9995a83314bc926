// Replacement for the networking library's download listener: told once the file is complete.
package com.androidnetworking.interfaces;

/**
 * This lacks the library's onError, so no failure reaches the listener.
 */
public interface DownloadListener {
    void onDownloadComplete();
}
