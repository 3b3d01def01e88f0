package com.wellevik.lib.nsrm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the push library's policy server (KPOD), which can't be had. An HTTP server on this
 * machine with the library's three calls: register (GET /kpod-down/req/register) answers a device
 * that sends its phone number with the network policy one step newer than the version it reports
 * (x-verNsrm) and where to download it; the download serves that policy file; ack
 * (GET /kpod-down/req/ack) records the result the device reports. A device without a phone number
 * is refused (code 31, not retried).
 * Run: java StandInPolicyServer [PORT]
 */
public class StandInPolicyServer {
	static final String POLICY = "/kpod-down/policy/nsrm-";
	HttpServer http;
	/** The devices' acks, each as its query ("result=1&sid=&nsrm=off"). */
	public final List<String> acks = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws IOException {
		System.out.println("policy server on port " + new StandInPolicyServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	/** Starts on the given port (0: a free one) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/kpod-down/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String msisdn = ex.getRequestHeaders().getFirst("x-msisdn");
		if (path.equals("/kpod-down/req/register")) {
			if (msisdn == null || msisdn.isEmpty()) {
				answer(ex, "{\"code\":\"31\",\"msg\":\"no phone number\"}");
				return;
			}
			String next = next(ex.getRequestHeaders().getFirst("x-verNsrm"));
			answer(ex, "{\"code\":\"0\",\"msg\":\"ok\",\"polList\":[{\"subtype\":\"nsrm\",\"id\":\"nsrm\",\"ver\":\"" + next + "\",\"url\":\"" + POLICY
					+ next + ".xml\"}]}");
		} else if (path.startsWith(POLICY) && path.endsWith(".xml")) {
			String version = path.substring(POLICY.length(), path.length() - 4);
			answer(ex, "<NsrmConfiguration version=\"" + version + "\" msisdn=\"" + msisdn + "\"/>");
		} else if (path.equals("/kpod-down/req/ack")) {
			acks.add(ex.getRequestURI().getRawQuery());
			answer(ex, "{\"code\":\"0\",\"msg\":\"ok\"}");
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	/** The policy version after the device's (2.0 when it reports none). */
	static String next(String current) {
		BigDecimal version;
		try {
			version = new BigDecimal(current);
		} catch (RuntimeException e) {
			version = new BigDecimal("2.0");
		}
		return version.add(new BigDecimal("0.1")).toPlainString();
	}

	static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/xml" : "application/json");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
