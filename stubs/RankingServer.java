// Stand-in for the game's ranking server: not the real service, only what RankingActivity calls.
// Keeps the players in memory by id. Run it for the app with: java stubs/RankingServer.java
// (it listens on localhost at the port of the url strings in res/values/strings.xml).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer {

	public static final int PORT = 18765;

	private final Map<String, String[]> players = new HashMap<String, String[]>();

	public static void main(String[] args) throws IOException {
		start(PORT);
		System.out.println("ranking stand-in on http://localhost:" + PORT);
	}

	public static HttpServer start(int port) throws IOException {
		RankingServer ranking = new RankingServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", ranking::handle);
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String id = query.get("id");
		String path = exchange.getRequestURI().getPath();
		String body = "";
		// a player is {name, best top score}
		if (path.equals("/set")) {
			String[] player = players.getOrDefault(id, new String[] { "", "0" });
			int top = Math.max(Integer.parseInt(player[1]), Integer.parseInt(query.get("top")));
			players.put(id, new String[] { query.get("name"), String.valueOf(top) });
		} else if (path.equals("/changename") && players.containsKey(id)) {
			players.get(id)[0] = query.get("name");
		} else if (path.equals("/get")) {
			body = page(id, Integer.parseInt(query.get("page")), Integer.parseInt(query.get("display")));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// players by score, highest first; page counts from 1
	private String page(String id, int page, int display) {
		List<String> ids = new ArrayList<String>(players.keySet());
		ids.sort((a, b) -> Integer.parseInt(players.get(b)[1]) - Integer.parseInt(players.get(a)[1]));
		int self = ids.indexOf(id) + 1;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ranking>");
		xml.append("<curpage>").append(page).append("</curpage>");
		xml.append("<totalresult>").append(ids.size()).append("</totalresult>");
		xml.append("<selfranking>").append(self == 0 ? "" : String.valueOf(self)).append("</selfranking>");
		for (int i = (page - 1) * display; i < Math.min(ids.size(), page * display); i++) {
			String[] player = players.get(ids.get(i));
			xml.append("<item><rank>").append(i + 1).append("</rank><name>")
					.append(player[0].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</name><score>").append(player[1]).append("</score></item>");
		}
		return xml.append("</ranking>").toString();
	}
}
