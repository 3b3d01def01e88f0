/*
 * Serves one accepted local-socket connection on its own thread. run reads a frame and looks up a
 * handler by the frame's command. The handler rewrites the frame's payload, and run writes the
 * frame back with its original command. End of stream, an unknown command or any exception closes
 * the connection, and clearing running stops the loop. Command requests either act on a terminate
 * flag through the RequestManager or forward the parsed payload to it.
 */
package com.wellevik.lib.request;

import android.content.Context;
import android.net.LocalSocket;

import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

// IPC 연결 하나를 처리하는 스레드
public final class IpcServer extends Thread
{

    private LocalSocket socket = null;
    private BufferedInputStream input;
    private BufferedOutputStream output;

    private boolean running = true;
    private Context context = null;

    /**
     * Package-visible so the handlers can reach the RequestManager through this server.
     */
    RequestManager service = null;

    /**
     * Keyed by the command string from the frame header; a command not in this map ends the
     * connection.
     */
    private Map handlers = null;

    protected IpcServer(LocalSocket sock, RequestManager service, Context context) throws IOException
    {
        this.service = service;
        this.socket = sock;
        this.context = context;
        this.input = new BufferedInputStream(socket.getInputStream());
        this.output = new BufferedOutputStream(socket.getOutputStream());

        this.handlers = new HashMap();
        this.handlers.put("_IPC_PING_REQ_", new PingHandler(this));
        this.handlers.put("_IPC_RECEIVE_OK_", new ReplyHandler(this));
        this.handlers.put("_IPC_CMD_REQ_", new CmdRequestHandler(this));
    }

    /**
     * Clears running first so run stops on its next pass; an IOException while closing is logged
     * and the fields are still nulled.
     */
    private synchronized void close()
    {
        this.running = false;

        try
        {
            if (this.socket != null)
            {
                socket.shutdownInput();
                socket.close();
            }
            if (this.input != null)
            {
                input.close();
            }
            if (this.output != null)
            {
                output.close();
            }
        }
        catch (IOException e)
        {
            Logger.e(getClass(), e);
        }

        this.input = null;
        this.output = null;

        this.socket = null;
    }

    public final void onRequestCmd(com.wellevik.lib.request.IpcFrame frame)
    {
        Logger.d(getClass(), "OnRequestCMD!!!");

        // Payload data :
        // {
        //     "ID"          : "{패키지명}"           : String
        //     "MSG_DATA"    : "{상대 패키지로의 Msg}" : String
        // }
        try
        {
            // A payload that is not JSON skips both the terminate check and forwarding, but still
            // gets the ACK below.
            IpcPayload payload = new IpcPayload(frame.payload);

            try
            {
                // getBoolean throws when the key is absent, which is caught below and falls
                // through to forwarding; a false value forwards too.
                if(payload.getBoolean("terminate"))
                {
                    // A push client ignores terminate; both early returns skip the ACK, so the
                    // reply echoes the request payload.
                    if (Utils.isPushClient(this.context))
                    {
                        return;
                    }

                    try
                    {
                        // Stops the server only when no kill has been sent yet.
                        if(!service.isKillSent())
                            service.stopServer();
                    }
                    catch (Exception e)
                    {
                        Logger.e(getClass(), "OnRequestCMD: RequestManager::StopServer() fail.", e);
                    }

                    return;
                }
            }
            catch(JSONException e)
            {
                Logger.e(getClass(), e);
            }

            service.sendToNetty(payload);
        }
        catch(JSONException e)
        {
            Logger.e(getClass(), "OnRequestCMD: " + e.getMessage() );
        }

        frame.payload = "_IPC_ACK_";
    }

    @Override
    public final void run()
    {
        while (!Thread.interrupted())
        {
            try
            {
                if (!running)
                {
                    break;
                }

                com.wellevik.lib.request.IpcFrame frame = new com.wellevik.lib.request.IpcFrame();

                int ret = frame.readFrom(input);

                if(ret == -1)
                {
                    // EOF(End-Of-File) 발생
                    close();
                    return;
                }
                // Example: command _IPC_PING_REQ_ maps to PingHandler, whose info payload replaces
                // the request's before the write.
                CommandHandler hdlr = (CommandHandler) handlers.get(frame.command);

                if(hdlr != null )
                {
                    hdlr.handle(frame);

                    frame.writeTo(output);
                }
                else
                {
                    // After close, running is false, so the next pass breaks out of the loop.
                    close();
                }
            }
            catch (Exception e)
            {
                Logger.e(getClass(), e);
                running = false;
                close();
                break;
            }
        }
    }
}
