package goods.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the goods server that the app's lists ask, which cannot be reached here. It answers
 * list_api.php?cid=N (today's goods in category N; 0 is every category), tmzk19_9_api.php?cid=N
 * (the same, priced at most 19.9) and tomorrow_api.php (tomorrow's goods) as {"list":[...]},
 * computed on each request from goods.tsv beside this file, and serves the pictures under pic/
 * that the goods name. Runs and tests make it the JVM's HTTP proxy (http.proxyHost and
 * http.proxyPort), so the app's URLs stay as written. Alone: java goods.server.GoodsServer PORT
 */
public class GoodsServer {
	static final Path DATA = Paths.get("stubs/goods/server");
	static final float CHEAP = 19.9f;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", GoodsServer::answer);
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		int cid = query != null && query.startsWith("cid=") ? Integer.parseInt(query.substring(4)) : 0;
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/pic/")) {
			Path picture = DATA.resolve("pic").resolve(Paths.get(path).getFileName().toString());
			if (Files.isRegularFile(picture)) {
				body = Files.readAllBytes(picture);
				type = "image/png";
			}
		} else if (path.endsWith("/list_api.php")) {
			body = list("today", cid, Float.MAX_VALUE);
		} else if (path.endsWith("/tmzk19_9_api.php")) {
			body = list("today", cid, CHEAP);
		} else if (path.endsWith("/tomorrow_api.php")) {
			body = list("tomorrow", 0, Float.MAX_VALUE);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	// The goods of that day in category cid (every category for 0) priced at most maxPrice.
	static byte[] list(String day, int cid, float maxPrice) throws IOException {
		List<String> lines = Files.readAllLines(DATA.resolve("goods.tsv"), StandardCharsets.UTF_8);
		String[] names = lines.get(0).split("\t");
		StringBuilder json = new StringBuilder("{\"list\":[");
		String separator = "";
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t");
			if (!values[0].equals(day) || (cid != 0 && Integer.parseInt(values[1]) != cid)
					|| Float.parseFloat(values[5]) > maxPrice) {
				continue;
			}
			json.append(separator).append('{');
			for (int i = 2; i < names.length; i++) {
				json.append(i == 2 ? "" : ",").append(quote(names[i])).append(':').append(quote(values[i]));
			}
			json.append('}');
			separator = ",";
		}
		return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
	}

	static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
