package cl.programando.oracleeloquasmscore;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;

import standin.EloquaStandIn;
import standin.InfobipStandIn;

/**
 * Starts the Eloqua stand-in (with stubs/eloqua-data.json) and the Infobip stand-in for each test,
 * and reads back what reached them.
 */
public abstract class StandInTest {

	protected EloquaStandIn eloqua;
	protected InfobipStandIn infobip;

	@Before
	public void startStandIns() throws Exception {
		eloqua = new EloquaStandIn(0, EloquaStandIn.readData("stubs/eloqua-data.json"));
		infobip = new InfobipStandIn(0, "infobip", "clave");
	}

	@After
	public void stopStandIns() {
		eloqua.stop();
		infobip.stop();
	}

	protected String eloquaUrl() {
		return "http://localhost:" + eloqua.getPort();
	}

	protected String infobipUrl(String path) {
		return "http://localhost:" + infobip.getPort() + path;
	}

	/** Each SMS that reached Infobip as "to:text". */
	protected List<String> sent() {
		List<String> sent = new ArrayList<String>();
		for (JSONObject message : infobip.getMessages())
			sent.add(message.get("to") + ":" + message.get("text"));
		return sent;
	}

	protected String messageId(int index) {
		return (String) infobip.getMessages().get(index).get("messageId");
	}

	/** The value of a field of a contact as Eloqua holds it now. */
	protected String field(String contactId, String fieldId) {
		for (Object field : (JSONArray) eloqua.find("contacts", contactId).get("fieldValues")) {
			if (((JSONObject) field).get("id").equals(fieldId))
				return (String) ((JSONObject) field).get("value");
		}
		return null;
	}

	protected JSONArray members(String collection, String id) {
		return (JSONArray) eloqua.find(collection, id).get("members");
	}

}
