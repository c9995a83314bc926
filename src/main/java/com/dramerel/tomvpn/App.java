package com.dramerel.tomvpn;

import android.app.Application;

/**
 * The application class named in the manifest. It keeps its instance for code without a Context.
 */
public class App extends Application {
    private static App instance;

    /**
     * Null until onCreate has run, so static callers must not run earlier.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
