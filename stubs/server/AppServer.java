/*
 * Stand-in for the app's server (https://www.conjureapps.example/apps/tornevio2/), which can't be had here:
 * a small HTTP server on 127.0.0.1 with the two endpoints the app posts to.
 *   001.php     makes a new prediction link (and prints the mail it would send to the spectator);
 *   verify.php  checks a key against keys.txt beside this file, each key usable once.
 * Run alone: java -cp target/classes server.AppServer [port] (8765 by default), then point the
 * app's default SharedPreferences key "server" at http://127.0.0.1:<port>/.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServer {

	private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

	private final Set<String> keys = new HashSet<String>();
	private final Set<String> used = new HashSet<String>();
	private final AtomicInteger links = new AtomicInteger();
	private final HttpServer http;

	public AppServer(int port) throws IOException {
		keys.addAll(Files.readAllLines(Paths.get("stubs/server/keys.txt")));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/001.php", exchange -> answer(exchange, link(form(exchange))));
		http.createContext("/verify.php", exchange -> answer(exchange, verify(form(exchange))));
		http.start();
	}

	/** The address to give the app's "server" setting. */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private String link(Map<String, String> form) {
		String name = form.getOrDefault("nm_magic", "");
		String sender = form.getOrDefault("eml_magic", "");
		String spectator = form.getOrDefault("eml_spct", "");
		if (name.isEmpty()) {
			return json("get_error", "Your name is missing");
		}
		if (!sender.matches(EMAIL)) {
			return json("get_error", "Your e-mail address is not valid");
		}
		if (!spectator.isEmpty() && !spectator.matches(EMAIL)) {
			return json("get_error", "The spectator's e-mail address is not valid");
		}
		int number = links.incrementAndGet();
		String link = address() + number;
		if (!spectator.isEmpty()) {
			System.out.println("Mail to: " + spectator + "\nFrom: " + name + " <" + sender + ">\nLink: " + link
					+ "\nSignature: " + form.getOrDefault("eml_sigt", ""));
		}
		return json("get_infos", link + "|" + number);
	}

	private synchronized String verify(Map<String, String> form) {
		String key = form.getOrDefault("key", "");
		String app = form.getOrDefault("app", "");
		if (!app.equals("paranormal_oxo")) {
			return json("no_match", "Unknown app: " + app);
		}
		if (used.contains(key)) {
			return json("no_match", "key_already_used");
		}
		if (!keys.contains(key)) {
			return json("no_match", "invalid_key");
		}
		used.add(key);
		return "{\"result\":\"match\"}";
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8).trim());
			}
		}
		return form;
	}

	private static String json(String result, String data) {
		return "{\"result\":\"" + result + "\",\"data\":\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Stand-in server at " + server.address());
	}
}
