package com.wellevik.lib.nsrm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KPODHttpClientTest {

    @After
    public void tearDown() {
        // The forced host and port are static, so each test clears them to keep them out of other
        // tests.
        KPODHttpClient.removeForceKpodIp();
        KPODHttpClient.removeForceKpodPort();
    }

    // The policy server's register call goes out as a GET with the KPOD headers, and the status
    // and body come back in the holder.
    @Test
    public void registerGetReturnsServerReply() throws Exception {
        // Port 0 gives a free port; the server thread answers exactly one request.
        final ServerSocket server = new ServerSocket(0);
        final List<String> request = new ArrayList<String>();
        Thread serverThread = new Thread() {
            @Override
            public void run() {
                try {
                    Socket s = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    // Reads the request line and headers up to the blank line; any body is left
                    // unread.
                    for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
                        request.add(line);
                    }
                    OutputStream out = s.getOutputStream();
                    // Content-Length 11 is the exact byte length of {"ok":true}; Connection: close
                    // ends the exchange after it.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 11\r\n"
                            + "Connection: close\r\n\r\n{\"ok\":true}").getBytes("UTF-8"));
                    out.flush();
                    s.close();
                } catch (Exception e) {
                    // Server errors go into the request list, so they show in the assertion
                    // messages instead of dying with the thread.
                    request.add("server failed: " + e);
                }
            }
        };
        serverThread.start();
        // The forced address carries the scheme; the client adds the port and the /kpod-down/req/
        // path.
        KPODHttpClient.setForceKpodIp("http://127.0.0.1");
        KPODHttpClient.setForceKpodPort(server.getLocalPort());
        Context context = RuntimeEnvironment.getApplication();

        ResponseHolder holder = KPODHttpClient.get(context, "register");

        // The request list is filled on the server thread, so wait for it, at most 5 s, before
        // reading it.
        serverThread.join(5000);
        server.close();
        assertEquals("GET /kpod-down/req/register HTTP/1.1", request.get(0));
        assertTrue(request.toString(), request.contains("x-verCode: 1"));
        assertTrue(request.toString(), request.contains("Accept: application/json"));
        assertEquals(200, holder.getCode());
        assertEquals("{\"ok\":true}", holder.getValue());
    }
}
