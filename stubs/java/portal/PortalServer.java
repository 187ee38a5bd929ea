/*
 * Stand-in for the operator's portal servers, which cannot be had here. It listens on this
 * machine only:
 *  - ports 80 and 20080: GET and HEAD of the files under a folder (update files, portal pages,
 *    exit page); 404 for a missing file;
 *  - port 12080: /ott-auth/user/authoriry, the operator's sign-in service, which always refuses;
 *  - port 15080: the ALi pay-order request, a new order number for each request.
 * Run: java stubs/java/portal/PortalServer.java [folder]   (folder defaults to stubs/www)
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PortalServer {

	private final File root;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final AtomicLong orderNo = new AtomicLong(System.currentTimeMillis());
	/** The query of the last file request, as it arrived. */
	public volatile String lastQuery;

	public PortalServer(File root) {
		this.root = root;
	}

	public void start() throws IOException {
		listen(80).createContext("/", this::serveFile);
		listen(20080).createContext("/", this::serveFile);
		listen(12080).createContext("/ott-auth/user/authoriry",
				exchange -> send(exchange, 200, "{\"dataArea\":[{\"result\":1}]}"));
		listen(15080).createContext("/ismp-pay-alibaba/alipay/payOrder/careatePayOrder", this::payOrder);
		for (HttpServer server : servers) {
			server.start();
		}
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	private HttpServer listen(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		servers.add(server);
		return server;
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		lastQuery = exchange.getRequestURI().getQuery();
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		boolean head = exchange.getRequestMethod().equals("HEAD");
		if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
			send(exchange, 404, head ? null : "not found");
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		if (head) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	private void payOrder(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		if (query.getOrDefault("macAddress", "").isEmpty() || query.getOrDefault("productID", "").isEmpty()) {
			send(exchange, 200, "{\"result\":\"1\"}");
		} else {
			send(exchange, 200, "{\"result\":\"0\",\"orderNo\":\"" + orderNo.incrementAndGet() + "\"}");
		}
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(code, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/www");
		new PortalServer(folder).start();
		System.out.println("portal stand-in serving " + folder.getCanonicalPath() + " on 127.0.0.1:80, 20080, 12080, 15080");
	}
}
