package com.dramerel.tomvpn.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dramerel.tomvpn.model.ServerInfo2;
import com.dramerel.tomvpn.usage.ServerDatabase;

/**
 * Common base of the app's screens: the server store, the connection state and the action bar.
 */
public class BaseActivity extends Activity {
    /**
     * The connected server, or null while none is connected.
     */
    public static ServerInfo2 currentServer;
    /**
     * Starts at 1, so a screen may reopen itself once to retry.
     */
    public static int connectionMode = 1;
    protected ServerDatabase serverDatabase;
    protected String serverAddress;
    protected String listPath;
    protected String deviceModel;

    protected boolean hasHomeButton() {
        return true;
    }

    protected boolean showMenu() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen opens its own store on its own Context.
        serverDatabase = new ServerDatabase(this);
        ActionBar actionBar = getActionBar();
        // getActionBar gives null under a theme without an action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(hasHomeButton());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // False keeps the options menu from showing; no items are inflated here either way.
        return showMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
