/*
 * Checks FormPoster against a local HTTP server that records each request's method and body and
 * answers every path with two text lines, status 200 on /ok and 500 elsewhere. The tests pin a
 * form-encoded POST body, a result of only the first response line, and a fixed error text when
 * the connection is refused or the status is 500.
 */
package com.dramerel.tomvpn.activity;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class FormPosterTest {
    private HttpServer server;
    private String base;
    private String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Overwritten on each request, so every assertion sees only the latest call.
            received = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsTheFormAndReturnsTheFirstLine() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user name", "a b&c");
        FormPoster poster = new FormPoster();
        assertEquals("first line", poster.post(params, base + "/ok"));
        // The body starts with "&"; the space becomes "+" and "&" becomes "%26", as form encoding
        // does.
        assertEquals("POST &user+name=a+b%26c", received);
        params.put("user name", "d");
        poster.post(params, base + "/ok");
        // The second call on the same poster sends only the new value, so nothing from the first
        // body is carried over.
        assertEquals("POST &user+name=d", received);
    }

    @Test
    public void failuresReturnTheErrorText() throws Exception {
        String closed;
        // The socket is closed before use, so nothing listens on that port and connecting is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/ok";
        }
        assertEquals("Something Went Wrong", new FormPoster().post(new HashMap<>(), closed));
        assertEquals("Something Went Wrong", new FormPoster().post(new HashMap<>(), base + "/fail"));
    }
}
