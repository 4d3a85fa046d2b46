package com.soltador.promo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's promo server (it can't be reached from here). Listens on the loopback
 * address of the app's promo_server_url setting and serves, from a data folder (stubs/promo-data):
 * GET /promotions?app=&platform= - the promotions of promotions.json offered on that platform, with
 * their absolute imageUrl and maxImages, the number of PNGs in images/<image>/;
 * GET /images/<image>/<n>.png - those images;
 * POST /referer - records the posted referer (promotion, referer, adid, installed) in referers.
 * Start it with PromoServer.start(url, dataDir) (the app takes the system property promo.server.url,
 * when set, in place of promo_server_url).
 */
public class PromoServer {

	private static PromoServer running;

	public final List<Map<String, String>> referers = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final HttpServer server;
	private final File dataDir;
	/** The address it listens on; with port 0 in the start url, a free port is taken. */
	public final String url;

	private PromoServer(URL address, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		url = address.getProtocol() + "://" + address.getHost() + ":" + server.getAddress().getPort() + "/";
		server.createContext("/promotions", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				servePromotions(exchange);
			}
		});
		server.createContext("/images/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveImage(exchange);
			}
		});
		server.createContext("/referer", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				referers.add(parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8")));
				send(exchange, 204, null, null);
			}
		});
		server.start();
	}

	/**
	 * Starts the server at url (a loopback address) once per process and returns it.
	 */
	public static synchronized PromoServer start(String url, File dataDir) throws IOException {
		if (running == null) {
			running = new PromoServer(new URL(url), dataDir);
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	private void servePromotions(HttpExchange exchange) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "promotions.json").toPath()), "UTF-8"));
			JSONArray all = data.getJSONArray("promotions");
			JSONArray offered = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject item = all.getJSONObject(i);
				JSONArray platforms = item.getJSONArray("platforms");
				boolean onPlatform = false;
				for (int j = 0; j < platforms.length(); j++) {
					onPlatform |= platforms.getString(j).equals(query.get("platform"));
				}
				if (!onPlatform) {
					continue;
				}
				String image = item.getString("image");
				String[] images = new File(dataDir, "images/" + image).list();
				offered.put(new JSONObject()
						.put("name", item.getString("name"))
						.put("id", item.getString("id"))
						.put("priority", item.getInt("priority"))
						.put("imageUrl", url + "images/" + image)
						.put("maxImages", images == null ? 0 : images.length));
			}
			JSONObject answer = new JSONObject().put("name", query.get("app")).put("promotions", offered);
			send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
		}
		catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes("UTF-8"));
		}
	}

	private void serveImage(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(dataDir, path.substring(1));
		if (!file.isFile()) {
			send(exchange, 404, null, null);
			return;
		}
		send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
		exchange.close();
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return values;
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = is.read(buffer)) > -1) {
			bytes.write(buffer, 0, length);
		}
		return bytes.toByteArray();
	}
}
