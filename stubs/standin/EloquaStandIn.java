/*
 * Stand-in for the Oracle Eloqua REST API (an outside server that can't be had here). It loads
 * contacts, contact fields, contact lists and segments with their members, and campaigns with
 * their elements from a JSON data file (stubs/eloqua-data.json, which also holds the user and
 * password it accepts), serves the calls OracleEloquaSMSActiveService makes from that state, and
 * changes it as contacts and list members are written.
 * Start: java -cp target/OracleEloquaBusinessCore.jar standin.EloquaStandIn <port> <data file>
 */
package standin;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class EloquaStandIn extends StandInServer {

	private final JSONObject data;

	public EloquaStandIn(int port, JSONObject data) throws IOException {
		super(port, (String) data.get("username"), (String) data.get("password"));
		this.data = data;
	}

	public static JSONObject readData(String dataFile) throws IOException, ParseException {
		try (Reader reader = new FileReader(dataFile)) {
			return (JSONObject) new JSONParser().parse(reader);
		}
	}

	public static void main(String[] args) throws Exception {
		EloquaStandIn eloqua = new EloquaStandIn(Integer.parseInt(args[0]), readData(args[1]));
		System.out.println("Eloqua stand-in en http://localhost:" + eloqua.getPort());
	}

	/**
	 * The element of a collection (contacts, fields, lists, segments, campaigns) with that id.
	 */
	public synchronized JSONObject find(String collection, String id) {
		for (Object element : (JSONArray) data.get(collection)) {
			if (((JSONObject) element).get("id").equals(id))
				return (JSONObject) element;
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected synchronized Object answer(String method, String path, Map<String, String> query, JSONObject body) {
		String id = path.substring(path.lastIndexOf('/') + 1);
		if (method.equals("PUT") && path.startsWith("/api/REST/1.0/data/contact/")) {
			JSONObject contact = find("contacts", id);
			if (contact != null) {
				contact.clear();
				contact.putAll(body);
			}
			return contact;
		}
		if (method.equals("PUT") && path.startsWith("/api/REST/1.0/assets/contact/list/")) {
			JSONObject list = find("lists", id);
			if (list != null)
				((JSONArray) list.get("members")).removeAll((JSONArray) body.get("membershipDeletions"));
			return list;
		}
		if (!method.equals("GET"))
			return null;
		switch (path) {
		case "/api/REST/1.0/assets/contact/fields":
			return search("fields", query.get("search"));
		case "/api/REST/1.0/assets/contact/lists":
			return search("lists", query.get("search"));
		case "/api/REST/1.0/assets/contact/segments":
			return search("segments", query.get("search"));
		case "/api/REST/2.0/assets/campaigns":
			return search("campaigns", query.get("search"));
		}
		if (path.startsWith("/api/REST/2.0/assets/campaign/"))
			return find("campaigns", id);
		if (path.startsWith("/api/REST/1.0/data/contacts/list/"))
			return members(find("lists", id));
		if (path.startsWith("/api/REST/1.0/data/contacts/segment/"))
			return members(find("segments", id));
		if (path.startsWith("/api/REST/1.0/data/contact/"))
			return find("contacts", id);
		return null;
	}

	@SuppressWarnings("unchecked")
	private JSONObject elements(JSONArray elements) {
		JSONObject answer = new JSONObject();
		answer.put("elements", elements);
		answer.put("total", elements.size());
		return answer;
	}

	@SuppressWarnings("unchecked")
	private JSONObject search(String collection, String name) {
		JSONArray found = new JSONArray();
		for (Object element : (JSONArray) data.get(collection)) {
			if (((JSONObject) element).get("name").equals(name))
				found.add(element);
		}
		return elements(found);
	}

	@SuppressWarnings("unchecked")
	private JSONObject members(JSONObject group) {
		if (group == null)
			return null;
		JSONArray contacts = new JSONArray();
		for (Object id : (JSONArray) group.get("members"))
			contacts.add(find("contacts", (String) id));
		return elements(contacts);
	}

}
