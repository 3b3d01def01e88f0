/*
 * Robolectric shadows for socket talk and managed dialogs inside the JVM. A Server claims its name
 * in BOUND. A client Socket's connect finds that server, makes the accepting LocalSocket, links
 * the two shadows as peers and queues it for accept. Each Socket reads its own Pipe and writes
 * into its peer's, so bytes flow both ways in memory. Dialogs are built by the activity's own
 * onCreateDialog and shown at once.
 */
package com.eltarix.widgets.uucloud;

import android.app.Activity;
import android.app.Dialog;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The host's parts that Robolectric lacks or does otherwise than the device: local
 * (abstract-name) sockets, where a name is bound by one server socket at a time (a second bind
 * fails, as on the device) and a client that connects to the name meets the bound server in
 * memory; and an activity's managed dialog, made by onCreateDialog(int, Bundle) as on the device.
 */
public class DeviceShadows {
	/**
	 * Maps each name to the server that holds it and is shared by every Server and Socket shadow;
	 * putIfAbsent on the concurrent map makes a bind atomic.
	 */
	static final Map<String, Server> BOUND = new ConcurrentHashMap<>();

	@Implements(LocalServerSocket.class)
	public static class Server {
		private final BlockingQueue<LocalSocket> waiting = new LinkedBlockingQueue<>();
		private String name;

		@Implementation
		protected void __constructor__(String name) throws IOException {
			// A second bind to a name that is already held finds the first server and fails; name
			// is set only after a successful claim.
			if (BOUND.putIfAbsent(name, this) != null) {
				throw new IOException("Address already in use: " + name);
			}
			this.name = name;
		}

		@Implementation
		protected LocalSocket accept() throws IOException {
			try {
				// Blocks until a client's connect queues its accepted end; an interrupt comes out
				// as InterruptedIOException, which is an IOException as the signature of accept
				// allows.
				return waiting.take();
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}

		@Implementation
		protected void close() {
			// Removes the entry only while it still maps to this server, so closing an old server
			// leaves a newer binding of the same name in place.
			BOUND.remove(name, this);
		}
	}

	@Implements(Activity.class)
	public static class Dialogs extends ShadowActivity {
		@RealObject Activity activity;

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			// onCreateDialog is protected, so it is called by reflection; a null result falls back
			// to ShadowActivity's own handling.
			Dialog dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog", ClassParameter.from(int.class, id),
					ClassParameter.from(Bundle.class, args));
			if (dialog == null) {
				return super.showDialog(id, args);
			}
			dialog.show();
			return true;
		}
	}

	@Implements(LocalSocket.class)
	public static class Socket {
		private final Pipe inbound;
		private Socket peer;

		public Socket() {
			try {
				inbound = Pipe.open();
			} catch (IOException e) {
				// A shadow constructor cannot throw a checked exception, so a failed Pipe.open is
				// rethrown unchecked.
				throw new RuntimeException(e);
			}
		}

		@Implementation
		protected void connect(LocalSocketAddress address) throws IOException {
			Server server = BOUND.get(address.getName());
			if (server == null) {
				throw new IOException("Connection refused: " + address.getName());
			}
			// This is the server's end of the connection; its shadow is linked both ways before it
			// is queued, so accept never returns an unlinked socket.
			LocalSocket accepted = new LocalSocket();
			peer = Shadow.extract(accepted);
			peer.peer = this;
			server.waiting.add(accepted);
		}

		@Implementation
		protected boolean isConnected() {
			return peer != null;
		}

		@Implementation
		protected InputStream getInputStream() {
			return Channels.newInputStream(inbound.source());
		}

		@Implementation
		protected OutputStream getOutputStream() {
			return new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					write(new byte[] { (byte) b }, 0, 1);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					if (peer == null) {
						throw new IOException("not connected");
					}
					ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
					// A pipe sink may take only part of the buffer and blocks while the pipe is
					// full, so the loop writes until every byte has passed.
					while (buffer.hasRemaining()) {
						peer.inbound.sink().write(buffer);
					}
				}

				@Override
				public void close() throws IOException {
					if (peer != null) {
						peer.inbound.sink().close();
					}
				}
			};
		}

		@Implementation
		protected void setSoTimeout(int timeout) {
		}

		@Implementation
		protected void shutdownInput() throws IOException {
			inbound.source().close();
		}

		@Implementation
		protected void close() throws IOException {
			// Closing the peer's sink lets the peer read end of stream once it has drained what
			// was already written.
			inbound.source().close();
			if (peer != null) {
				peer.inbound.sink().close();
			}
		}
	}
}
