/*
 * Callback for string status updates and a separate completion signal.
 */
package com.dramerel.tomvpn.util;

public interface StatusListener {
    void onStatus(String key);

    void onComplete();
}
