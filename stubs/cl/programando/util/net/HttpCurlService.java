/*
 * Stand-in for the HttpCurlService class of the cl.programando.util library (not served by any
 * registry): only the members this project calls, on the JDK's HttpURLConnection.
 */
package cl.programando.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class HttpCurlService {

	public static String execMethodGET(String url, String user, String password) throws IOException {
		return exec("GET", url, user, password, null);
	}

	public static String execMethodPUT(String url, String user, String password, String json) throws IOException {
		return exec("PUT", url, user, password, json);
	}

	public static String execMethodPOST(String url, String user, String password, String json) throws IOException {
		return exec("POST", url, user, password, json);
	}

	/**
	 * Basic authentication and a JSON body when one is given. The answer's body comes back; an
	 * answer other than 2xx throws IOException.
	 */
	private static String exec(String method, String url, String user, String password, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		connection.setRequestProperty("Accept", "application/json");
		if (json != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = connection.getResponseCode();
		if (code < 200 || code > 299)
			throw new IOException(method + " " + url + " -> HTTP " + code);
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return body.toString(StandardCharsets.UTF_8);
		}
	}

}
