/*
 * Sends one terminate request to the local IPC service over a local socket. requestTerminate
 * builds a JSON payload holding this package name, an empty message and terminate set to true. It
 * wraps the payload in a frame under the command-request command and writes it. It then closes the
 * streams and socket without reading any reply.
 */
package com.wellevik.lib.request;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.wellevik.lib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

import org.json.JSONException;

public final class IpcClient
{
    private Context context;

    public IpcClient(Context context)
    {
        this.context = context;
    }

    public final int requestTerminate()
    {
        LocalSocket socket = new LocalSocket();

        try
        {
            BufferedInputStream input = new BufferedInputStream(socket.getInputStream());
            BufferedOutputStream output = new BufferedOutputStream(socket.getOutputStream());

            // The single-argument address uses Android's abstract namespace, so the server must
            // listen on the same abstract name.
            socket.connect(new LocalSocketAddress("psw.local.ipc.desc"));

            com.wellevik.lib.request.IpcFrame frame = new com.wellevik.lib.request.IpcFrame();

            IpcPayload data = new IpcPayload();

            try
            {
                // JSON failures here are only logged, so the frame is still sent with whatever
                // fields were set.
                data.setId(this.context.getPackageName());
                data.setMsgData("");
                data.put("terminate", true);
            }
            catch (JSONException e)
            {
                Logger.e(getClass(), e);
            }
            catch (Exception e)
            {
                Logger.e(getClass(), e);
            }

            // Payload 형식
            // 1. 자신의 패키지명
            // 2. 보내고자 하는 데이타

            frame.payload = data.toString();
            frame.command = "_IPC_CMD_REQ_";

            frame.writeTo(output);

            output.close();
            input.close();
            socket.close();
        }
        catch (IOException e)
        {
            Logger.e(getClass(), e);
            return -1;
        }

        return 0;
    }
}
