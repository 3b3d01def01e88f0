package com.wellevik.lib.net;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the push library's servers (its load balancer and a push server), which can't be
 * had. Two TCP ports on this machine speak the binary frames of the library's net/data encoders
 * and decoders (delimiter 0x0ABE, header 0x11, type, transaction id, length): the load balancer
 * answers a push-info request (F1) with this machine's push server (F2, AES as the library's
 * AesCipher with its fixed key); the push server challenges a register (11) with an MD5 digest
 * (12, 401), checks the answer and issues a client id from the user name, allocates a token per
 * client and application (13 -> 14), answers keep-alives (2E -> 2F) and sends pushes (01) to a
 * registered token, recording the client's answers (02) as acks. Plain TCP only: a TLS push
 * server would need a certificate the device trusts, so the app reaches it on mobile data.
 * Run: java StandInPushServer [LB_PORT PUSH_PORT]; then each stdin line "TOKEN TEXT" pushes TEXT.
 */
public class StandInPushServer {
	static final short DELIMITER = 0x0ABE;
	static final byte HEADER = 0x11;
	/** The library's payload key (NativeCrypto.getFixedKey2) and AesCipher's initial vector. */
	static final byte[] KEY = new byte[32];
	static final byte[] IV = { 0x43, 0x6D, 0x22, (byte) 0x9A, 0x22, (byte) 0xF8, (byte) 0xCF, (byte) 0xFE, 0x15, 0x21, 0x0B, 0x38, 0x01,
			(byte) 0xA7, (byte) 0xFC, 0x0E };
	/** The digest password and uri of the library's Utils.getMD5Hash. */
	static final String PASSWORD = "YOUR_PASSWORD";
	static final String REALM = "push-realm.example";
	static final int KEEP_ALIVE_INTERVAL = 300;
	/** A network round trip: the library stores a request only after sending it. */
	static final long LATENCY_MS = 100;
	/** Allocating a token takes longer, as the library stores its token request after sending it. */
	static final long TOKEN_MS = 1000;

	/** The host name the push server is announced under (the one the app reaches the load balancer by). */
	public String host = "localhost";
	ServerSocket lb;
	ServerSocket push;
	final ExecutorService pool = Executors.newCachedThreadPool();
	/** Open push connections by client id. */
	final Map<String, OutputStream> clients = new ConcurrentHashMap<>();
	final Map<String, String> nonces = new ConcurrentHashMap<>();
	/** token -> {client id, application id} */
	final Map<String, String[]> tokens = new ConcurrentHashMap<>();
	/** The clients' answers to pushes: "APP_ID TRANSACTION_ID RETURN_CODE". */
	public final List<String> acks = Collections.synchronizedList(new ArrayList<String>());
	public volatile int keepAlives;
	/** The transaction id of the last push sent. */
	public volatile short lastTransactionId;

	public static void main(String[] args) throws Exception {
		StandInPushServer server = new StandInPushServer();
		int[] ports = server.start(args.length > 1 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("load balancer on port " + ports[0] + ", push server on port " + ports[1]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] parts = line.split(" ", 2);
			System.out.println(server.push(parts[0], parts.length > 1 ? parts[1] : "") ? "pushed" : "no such token");
		}
	}

	/** Starts the load balancer and the push server (0: a free port) and returns both ports. */
	public int[] start(int lbPort, int pushPort) throws IOException {
		lb = listen(lbPort);
		push = listen(pushPort);
		return new int[] { lb.getLocalPort(), push.getLocalPort() };
	}

	public void stop() throws IOException {
		lb.close();
		push.close();
		pool.shutdownNow();
	}

	ServerSocket listen(int port) throws IOException {
		ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return socket;
	}

	/** Reads the client's frames until it closes the connection. */
	void serve(Socket s) {
		String clientId = null;
		try (Socket c = s) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				if (ByteBuffer.wrap(head).getShort() != DELIMITER) {
					return;
				}
				byte type = head[3];
				byte operator = type == 0x13 ? in.readByte() : 0;
				short transactionId = in.readShort();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				Thread.sleep(LATENCY_MS);
				ByteBuffer b = ByteBuffer.wrap(body);
				if (type == (byte) 0xF1 && s.getLocalPort() == lb.getLocalPort()) {
					String info = "Push-Info:connect=TCP,ip=" + host + ",port=" + push.getLocalPort() + ",ver=1;";
					byte[] payload = aes(info.getBytes(StandardCharsets.UTF_8));
					send(out, frame((byte) 0xF2, transactionId, ByteBuffer.allocate(2 + payload.length).putShort((short) payload.length).put(payload).array()));
				} else if (type == 0x11) {
					clientId = register(out, transactionId, payload(b, b.getShort()));
				} else if (type == 0x13 && clientId != null && body.length > 20) {
					// A token request the library sent before its client id was issued carries none: not answered.
					byte[] appId = new byte[body.length - 20];
					b.position(20);
					b.get(appId);
					String token = token(clientId, new String(appId, StandardCharsets.UTF_8));
					Thread.sleep(TOKEN_MS);
					send(out, ByteBuffer.allocate(72).putShort(DELIMITER).put(HEADER).put((byte) 0x14).put(operator).putShort(transactionId).putInt(61)
							.put(fixed(clientId, 20)).put(fixed(new String(appId, StandardCharsets.UTF_8), 10)).put((byte) 0).put(fixed(token, 30)).array());
				} else if (type == 0x2E && clientId != null) {
					keepAlives++;
					byte[] payload = ("KeepAliveInterval=\"" + KEEP_ALIVE_INTERVAL + "\";TokenExpireTime=\"-1\";").getBytes(StandardCharsets.UTF_8);
					send(out, frame((byte) 0x2F, transactionId,
							ByteBuffer.allocate(22 + payload.length).put(fixed(clientId, 20)).putShort((short) payload.length).put(payload).array()));
				} else if (type == 0x02) {
					b.position(20);
					byte[] appId = new byte[10];
					b.get(appId);
					acks.add(new String(appId, StandardCharsets.UTF_8) + " " + transactionId + " " + (b.get() & 0xFF));
				}
			}
		} catch (IOException | InterruptedException e) {
			// the client went away, or the server stops
		} finally {
			if (clientId != null) {
				clients.remove(clientId);
			}
		}
	}

	/**
	 * Register: a first request is challenged with a nonce (401); an answer whose digest matches
	 * the user name, realm and nonce gets the client id (derived from the user name); anything
	 * else is refused (403).
	 */
	String register(OutputStream out, short transactionId, Map<String, String> p) throws IOException {
		String user = p.getOrDefault("User-ID", "");
		String authorization = p.get("Authorization");
		if (user.isEmpty()) {
			send(out, registerResponse(transactionId, 0xA2, ""));
			return null;
		}
		if (authorization == null) {
			String nonce = UUID.randomUUID().toString().replace("-", "");
			nonces.put(user, nonce);
			send(out, registerResponse(transactionId, 0xA1,
					"WWW-Authenticate:\"Digest algorithm=MD5,realm=\"" + REALM + "\",nonce=\"" + nonce + "\"\";"));
			return null;
		}
		Map<String, String> auth = new LinkedHashMap<>();
		for (String item : authorization.split(",")) {
			String[] kv = item.split("=", 2);
			auth.put(kv[0].trim(), kv.length > 1 ? kv[1].replace("\"", "") : "");
		}
		String nonce = nonces.remove(user);
		String expected = nonce == null ? null
				: md5(md5(user + ":" + REALM + ":" + PASSWORD) + ":" + nonce + ":" + md5("Register:sip:tta.or.kr"));
		if (expected == null || !expected.equals(auth.get("response")) || !user.equals(auth.get("username"))) {
			send(out, registerResponse(transactionId, 0xA2, ""));
			return null;
		}
		String clientId = md5(user).substring(0, 20);
		clients.put(clientId, out);
		send(out, registerResponse(transactionId, 0x00,
				"Push Client-ID:\"" + clientId + "\";Keep-Alive-Interval:\"" + KEEP_ALIVE_INTERVAL + "\";"));
		return clientId;
	}

	/** A token per client and application, kept for pushes. */
	String token(String clientId, String appId) {
		String token = md5(clientId + "/" + appId).substring(0, 30);
		tokens.put(token, new String[] { clientId, appId });
		return token;
	}

	/** Pushes the text to the app that holds the token; false when no connected client holds it. */
	public boolean push(String token, String text) throws IOException {
		String[] holder = tokens.get(token);
		return holder != null && push(holder[0], holder[1], text);
	}

	/** Pushes the text to a connected client, addressed to the given application id. */
	public boolean push(String clientId, String appId, String text) throws IOException {
		OutputStream out = clients.get(clientId);
		if (out == null) {
			return false;
		}
		byte[] payload = text.getBytes(StandardCharsets.UTF_8);
		byte[] app = fixed(appId, 10);
		short transactionId = lastTransactionId = (short) (System.nanoTime() & 0x7FFF);
		send(out, frame((byte) 0x01, transactionId, ByteBuffer.allocate(32 + payload.length).put(fixed(clientId, 20)).put(app)
				.putShort((short) payload.length).put(payload).array()));
		return true;
	}

	static byte[] registerResponse(short transactionId, int code, String payload) {
		byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
		return frame((byte) 0x12, transactionId, ByteBuffer.allocate(3 + bytes.length).put((byte) code).putShort((short) bytes.length).put(bytes).array());
	}

	static byte[] frame(byte type, short transactionId, byte[] body) {
		return ByteBuffer.allocate(10 + body.length).putShort(DELIMITER).put(HEADER).put(type).putShort(transactionId).putInt(body.length).put(body)
				.array();
	}

	/** One frame in one write, so that the library's decoder gets it whole. */
	static void send(OutputStream out, byte[] frame) throws IOException {
		synchronized (out) {
			out.write(frame);
			out.flush();
		}
	}

	/** A "key:"value";" payload as the library's Payload writes it. */
	static Map<String, String> payload(ByteBuffer b, short length) {
		byte[] bytes = new byte[length];
		b.get(bytes);
		Map<String, String> map = new LinkedHashMap<>();
		for (String item : new String(bytes, StandardCharsets.UTF_8).split(";")) {
			int colon = item.indexOf(':');
			if (colon > 0) {
				String value = item.substring(colon + 1).trim();
				map.put(item.substring(0, colon), value.startsWith("\"") ? value.substring(1, value.lastIndexOf('"')) : value);
			}
		}
		return map;
	}

	static byte[] fixed(String text, int length) {
		return java.util.Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), length);
	}

	static byte[] aes(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
