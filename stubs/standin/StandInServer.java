/*
 * Base of the stand-ins for the outside servers this project calls (Eloqua, Infobip), which can't
 * be had here: a JDK HTTP server on the port given at start that checks Basic authentication,
 * reads a JSON body and answers JSON; no answer means 404.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public abstract class StandInServer implements HttpHandler {

	private final HttpServer server;
	private final String authorization;

	protected StandInServer(int port, String username, String password) throws IOException {
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", this);
		this.server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The JSON answer to a call, or null when the stand-in doesn't serve it.
	 */
	protected abstract Object answer(String method, String path, Map<String, String> query, JSONObject body) throws Exception;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int code = 401;
		String text = "";
		try {
			if (authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Object answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
						query(exchange.getRequestURI().getRawQuery()), body.isEmpty() ? null : (JSONObject) new JSONParser().parse(body));
				code = answer == null ? 404 : 200;
				text = answer == null ? "" : answer.toString();
			}
		} catch (Exception e) {
			code = 400;
			text = String.valueOf(e);
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

}
