package com.wellevik.lib.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.wellevik.lib.net.PushConnection;
import com.wellevik.lib.net.data.PushData;
import com.wellevik.lib.net.data.PushInfoRequest;
import com.wellevik.lib.util.Utils;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionResultHandlerTest {

    @After
    public void tearDown() {
        PushConnection.getInstance().closeAllChannels();
        Utils.removeForceLbIp();
        Utils.setForceLbPort(-1);
    }

    // Once the channel to the LB server is up, the client asks it for the push server list.
    @Test
    public void lbConnectSendsPushInfoRequest() throws Exception {
        ServerSocket server = new ServerSocket(0);
        server.setSoTimeout(5000);
        Utils.setForceLbIp("localhost");
        Utils.setForceLbPort(server.getLocalPort());
        Context context = RuntimeEnvironment.getApplication();

        PushConnection.getInstance().connect(context, "localhost", server.getLocalPort(),
                new ConnectionResultHandler(PushClientManager.getInstance(context)));

        Socket socket = server.accept();
        socket.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[10];
        in.readFully(head);
        byte[] message = new byte[ByteBuffer.wrap(head, 6, 4).getInt()];
        in.readFully(message);
        socket.close();
        server.close();
        byte[] frame = ByteBuffer.allocate(head.length + message.length).put(head).put(message).array();
        assertEquals(PushData.PushValidity.VALID, new PushInfoRequest(context, frame).checkValidity());
    }
}
