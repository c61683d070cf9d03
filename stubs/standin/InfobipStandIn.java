/*
 * Stand-in for the Infobip SMS API (it sends to phones, so a plain stand-in). A POST on
 * /sms/1/text/single with {"to","text"} keeps and prints the message and answers it as
 * PENDING_ENROUTE with a new messageId; a GET on /sms/1/logs?messageId= answers DELIVERED for a
 * message it holds, and no results for one it doesn't.
 * Start: java -cp target/OracleEloquaBusinessCore.jar standin.InfobipStandIn <port> <user> <password>
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class InfobipStandIn extends StandInServer {

	private final List<JSONObject> messages = new ArrayList<JSONObject>();

	public InfobipStandIn(int port, String username, String password) throws IOException {
		super(port, username, password);
	}

	public static void main(String[] args) throws Exception {
		InfobipStandIn infobip = new InfobipStandIn(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Infobip stand-in en http://localhost:" + infobip.getPort());
	}

	/**
	 * The messages sent so far, in order, each with its to, text and messageId.
	 */
	public synchronized List<JSONObject> getMessages() {
		return new ArrayList<JSONObject>(messages);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected synchronized Object answer(String method, String path, Map<String, String> query, JSONObject body) {
		if (method.equals("POST") && path.equals("/sms/1/text/single")) {
			JSONObject message = new JSONObject();
			message.put("to", body.get("to"));
			message.put("text", body.get("text"));
			message.put("messageId", UUID.randomUUID().toString());
			messages.add(message);
			System.out.println("SMS a " + message.get("to") + ": " + message.get("text"));
			return answer("messages", message, 7, "PENDING", "PENDING_ENROUTE");
		}
		if (method.equals("GET") && path.equals("/sms/1/logs")) {
			for (JSONObject message : messages) {
				if (message.get("messageId").equals(query.get("messageId")))
					return answer("results", message, 5, "DELIVERED", "DELIVERED_TO_HANDSET");
			}
			return answer("results", null, 0, null, null);
		}
		return null;
	}

	/**
	 * {key: [the message with its status]}, or {key: []} with no message.
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject answer(String key, JSONObject message, int id, String groupName, String name) {
		JSONArray array = new JSONArray();
		if (message != null) {
			JSONObject status = new JSONObject();
			status.put("id", id);
			status.put("groupName", groupName);
			status.put("name", name);
			JSONObject element = new JSONObject(message);
			element.put("status", status);
			array.add(element);
		}
		JSONObject answer = new JSONObject();
		answer.put(key, array);
		return answer;
	}

}
