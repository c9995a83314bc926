package com.dramerel.tomvpn.activity;

import android.os.Bundle;

import com.dramerel.tomvpn.model.ServerInfo2;

/**
 * Shows the server it was handed, by country and IP in its title. It connects nothing.
 */
public class ServerActivityMain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is the class's canonical name, the same key the loader and the tests use.
        ServerInfo2 server = (ServerInfo2) getIntent().getSerializableExtra(ServerInfo2.class.getCanonicalName());
        // Without the extra, the default title stays.
        if (server != null) {
            setTitle(server.getCountryLong() + " " + server.getIp());
        }
    }
}
