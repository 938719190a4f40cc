/*
 * Stand-in for the game's server, which can't be had here: a small HTTP server on localhost,
 * at the port that SanguoEnvironment names. It answers the version check, takes statistics,
 * makes recharge orders and serves a small update file.
 */
package com.calrania.sanguoagev5.host;

import com.calrania.sanguoagev5.SanguoEnvironment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {

	public static final String ADDRESS = "http://localhost:" + SanguoEnvironment.PORT;

	/** The queries of the statistics taken, oldest first. */
	public final List<Map<String, String>> statistics = new CopyOnWriteArrayList<>();

	/** The charge point that recharge orders carry. */
	public volatile String token = "8";

	private final AtomicInteger nextOrderId = new AtomicInteger(10000);
	private final HttpServer server;

	/** latestVersion: the game's newest version; a client older than it is told to update. */
	public GameServer(final String latestVersion) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", SanguoEnvironment.PORT), 0);
		server.createContext("/statistics", ex -> {
			statistics.add(query(ex));
			answer(ex, "");
		});
		server.createContext("/update", ex -> {
			String version = query(ex).get("v");
			boolean newer = version != null && latestVersion.compareTo(version) > 0;
			answer(ex, newer ? "1|" + ADDRESS + "/download/Sanguo_" + latestVersion + ".apk" : "0|");
		});
		server.createContext("/download", ex -> answer(ex, "update " + latestVersion));
		server.createContext("/recharge", ex -> {
			Map<String, String> q = query(ex);
			String player = q.get("playerID");
			if (player == null || player.isEmpty()) {
				answer(ex, "{\"error\":\"1\"}");
			} else {
				answer(ex, "{\"error\":\"0\",\"result\":{\"orderID\":" + nextOrderId.incrementAndGet()
						+ ",\"token\":\"" + token + "\",\"amount\":\"" + q.get("amount") + "\"}}");
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				q.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
