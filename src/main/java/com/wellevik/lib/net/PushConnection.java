/*
 * Keeps one process-wide client connection to the push server together with the listener that
 * reacts to it. connect tears down any earlier channel, bootstrap and channel factory, then builds
 * a fresh blocking-I/O bootstrap and starts an asynchronous connect, reporting the outcome to the
 * caller's callback. connect does not store the new channel; a caller hands it in through
 * setChannel, after which sendData writes through it and isConnected reports on it. Channels set
 * this way are also gathered in a group so closeAllChannels can close them together.
 */
package com.wellevik.lib.net;

import android.content.Context;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.request.IpcListener;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Utils;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * client connection manager
 *
 */
public final class PushConnection {

    private static volatile Object lock = new Object();
    private static volatile PushConnection instance = null;

    private org.jboss.netty.channel.group.ChannelGroup channelGroup = new org.jboss.netty.channel.group.DefaultChannelGroup();
    private org.jboss.netty.channel.Channel channel = null;
    private IpcListener listener = null;
    private org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory executor = null;
    private org.jboss.netty.bootstrap.ClientBootstrap connector = null;

    private PushConnection() {
    }

    PushConnection(byte unused) {
        this();
    }

    /**
     * Lazily caches the holder's single instance; since that instance is created once, calling
     * this after resetInstance returns the same object, with its channel and listener still in
     * place.
     */
    public static PushConnection getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = InstanceHolder.INSTANCE;
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Clears the cached instance.
     */
    public static void resetInstance() {
        // Only clears the cached reference; until getInstance is called again, isConnected returns
        // false even if the channel is open.
        instance = null;
    }

    // --------------------------------------------------------------------
    //
    // 이벤트리스너
    //
    // --------------------------------------------------------------------
    /**
     * set event listener
     *
     * @param listener the listener to set
     */
    public final void setEventListener(IpcListener listener) {
        this.listener = listener;
    }

    /**
     * set channel 
     *
     * @param newChannel the socket channel
     */
    public final void setChannel(org.jboss.netty.channel.Channel newChannel) {
        // The group holds each channel set here until that channel closes, so closeAllChannels
        // also reaches replaced channels still open.
        this.channel = newChannel;
        channelGroup.add(channel);
    }

    /**
     * get event listener
     *
     * @return the listener
     */
    public final IpcListener getEventListener() {
        Logger.d( getClass(), "NettyEventListener = " + listener);
        return listener;
    }

    // --------------------------------------------------------------------
    //
    // Connection 생성, 종료
    //
    // --------------------------------------------------------------------
    public final void connect(Context context, String host, int port, org.jboss.netty.channel.ChannelFutureListener callback) {
        try {

            // Teardown runs only when a channel has been set: the old channel is closed and its
            // close awaited without interruption, then the bootstrap and factory are released,
            // each failure logged without stopping the rest.
            if (channel != null) {

                try {
                    channel.close().awaitUninterruptibly();
                    channel.getCloseFuture().awaitUninterruptibly();
                } catch(Exception e) {
                    Logger.e( getClass(), e);
                }

                // 중복생성 방지를 위해 커넥터 할당 종료
                if(connector != null) {
                    try {
                        connector.releaseExternalResources();
                    } catch(Exception e) {
                        Logger.e( getClass(), e);
                    }

                    connector = null;
                }

                // 중복생성 방지를 위해 커넥터 할당 종료
                if(executor != null) {
                    try {
                        executor.releaseExternalResources();
                    } catch(Exception e) {
                        Logger.e( getClass(), e);
                    }

                    executor = null;
                }

            }

            // client side channel factory
            try {
                // The factory runs blocking socket I/O on threads from an unbounded cached pool;
                // if both attempts fail the error is only logged and the bootstrap below uses
                // whatever executor then holds.
                executor = new org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory(
                        Executors.newCachedThreadPool()
                );
            } catch(Exception e) {
                Logger.e( getClass(), e);

                // 1회 재시도
                try {
                    executor = new org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory(
                            Executors.newCachedThreadPool()
                    );
                } catch(Exception e1) {
                    Logger.e( getClass(), e1);
                }

            }

            connector = new org.jboss.netty.bootstrap.ClientBootstrap(executor);

            // Configure the client.

            connector.setPipelineFactory(

                    new PipelineFactory("com.wellevik.lib.net.HeaderDecoder", "com.wellevik.lib.net.MessageHandler")

            );

            // Only starts the connection; the callback learns of success or failure through the
            // returned future, and the host name is resolved when the address is created.
            connector.connect(new InetSocketAddress(host, port)).addListener(callback);

        } catch(Exception e) {
            Logger.e( getClass(), e);

            // Any earlier failure is also written to the developer message log; a failure there is
            // only logged, so connect still returns normally.
            try {
                // log의 문제가 connect에 영향이 미치면 안된다
                DbMsgLog dbmsgLog = DbMsgLog.getInstance();
                dbmsgLog.putMsgLogForDeveloper(context, e.toString());
            } catch(Exception e1) {
                Logger.e( getClass(), e1);
            }
        }
    }



    // --------------------------------------------------------------------
    //
    // 데이터 송/수신
    //
    // --------------------------------------------------------------------
    /**
     * write data 
     *
     * @param data the data
     *
     * @return whether or not succeeded
     */
    public final boolean sendData(byte[] data) {

        boolean ret = false;

        // True means the write was queued on a connected channel, not that the bytes arrived; null
        // data or no channel returns false.
        if(data != null && channel != null) {
            try {
                if(channel.isConnected()) {
                	Logger.d( getClass(), "\uc18c\ucf13\uc774 \uc5f0\uacb0 \uc911\uc774\uba70 \ub370\uc774\ud130 \uc804\uc1a1 \uc694\uccad");
                	channel.write(data);
                    ret = true;
                } else {
                	Logger.d( getClass(), "\uc18c\ucf13\uc774 \ubbf8 \uc5f0\uacb0 \uc911");
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    // --------------------------------------------------------------------
    //
    // Utils
    //
    // --------------------------------------------------------------------
    public final void closeAllChannels() {
        // Waits at most 10000 ms, ten seconds, for the group's channels to close, then returns
        // whether or not they all have.
        channelGroup.close().awaitUninterruptibly(10000L);
    }

    /**
	 * @return the channel
	 */
	public final org.jboss.netty.channel.Channel getChannel() {
		return channel;
	}


    public final boolean isConnected() {
        if(instance == null)
            return false;

        // A channel for which Utils.isLbServer is true counts as not connected, even with its
        // socket open.
        if(channel == null || Utils.isLbServer(channel))
            return false;

        return channel.isConnected();
    }

}
