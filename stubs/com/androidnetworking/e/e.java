// Replacement for the networking library's progress listener: bytes so far, total or -1.
package com.androidnetworking.e;

public interface e {
    void a(long bytesDownloaded, long totalBytes);
}
