/*
 * Tests the service's database mode against a PostgreSQL server on localhost. Before each test the
 * schema and seed scripts are reloaded, and the account table is pointed at the Eloqua and Infobip
 * servers StandInTest has just started. The MyBatis configuration is taken from stubs/db through
 * the system property. Each test drives OracleEloquaSMSActiveService directly, then reads back the
 * object_dispatch rows and the contact fields as the Eloqua server now holds them.
 */
package cl.programando.oracleeloquasmscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import cl.programando.oracleeloquasmscore.entity.AuthBasicEntity;
import cl.programando.oracleeloquasmscore.entity.OracleEloquaSMSEntity;
import cl.programando.oracleeloquasmscore.entity.ProcessTypeEntity;
import cl.programando.oracleeloquasmscore.service.OracleEloquaSMSActiveService;
import cl.programando.util.controller.businesscontroller.BusinessController;

/**
 * The database mode against the local PostgreSQL (schema, then the seed rows of stubs/db pointed
 * at the stand-ins), as its caller starts it: a service built with the campaign as process type.
 */
public class DatabaseModeTest extends StandInTest {

	private static final String URL = "jdbc:postgresql://localhost:5432/test";

	@BeforeClass
	public static void useLocalDatabase() {
		// BusinessController reads this property in its constructor, so it must be set before any
		// service is built; without it the configuration would be looked up under
		// /etc/<client>/<project>.
		System.setProperty(BusinessController.PATH_PROPERTY, "stubs/db");
	}

	@Before
	public void seed() throws Exception {
		try (Connection connection = DriverManager.getConnection(URL, "postgres", "")) {
			// Both files run as one script through a single Statement, schema text first and seed
			// text after it.
			connection.createStatement().execute(new String(Files.readAllBytes(Paths.get("src/main/resources/sql/schema.sql")), StandardCharsets.UTF_8)
					+ new String(Files.readAllBytes(Paths.get("stubs/db/seed.sql")), StandardCharsets.UTF_8));
			// There is no WHERE clause, so every account row gets this test's URLs; the servers
			// listen on ports chosen at start (port 0), so the seed can't hold these URLs itself.
			PreparedStatement update = connection.prepareStatement("UPDATE account SET eloqua_url = ?, infobip_url = ?, infobip_url_review = ?, log_path = ?");
			update.setString(1, eloquaUrl());
			update.setString(2, infobipUrl("/sms/1/text/single"));
			update.setString(3, infobipUrl("/sms/1/logs?messageId="));
			update.setString(4, System.getProperty("java.io.tmpdir"));
			update.executeUpdate();
		}
	}

	/** Each dispatch row as status|message id|contact list|review time set|log. */
	private List<String> dispatches() throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = DriverManager.getConnection(URL, "postgres", "");
				ResultSet result = connection.createStatement().executeQuery(
						"SELECT status, id_external_service_type, id_contact_list, datetime_review, log FROM object_dispatch ORDER BY id_object_dispatch")) {
			// The review time is reduced to true or false because its value differs on each run; a
			// null column prints as the word null, as in ERROR_MSISDN|null|null|false|null.
			while (result.next())
				rows.add(result.getString(1) + "|" + result.getString(2) + "|" + result.getString(3) + "|" + (result.getTimestamp(4) != null) + "|" + result.getString(5));
		}
		return rows;
	}

	/**
	 * A null id is passed on unchanged; one test uses that for a list the database does not hold
	 * yet.
	 */
	private static ProcessTypeEntity processType(String name, Integer id) {
		ProcessTypeEntity processType = new ProcessTypeEntity();
		processType.setSearchName(name);
		processType.setSearchId(id);
		return processType;
	}

	/** The thread's two passes, in its order, on its one service. */
	@Test
	public void processStoresDispatchesAndReviewMarksThemDelivered() throws Exception {
		OracleEloquaSMSActiveService service = new OracleEloquaSMSActiveService(processType("CampanaDemo", 30));

		service.process();

		// Only two SMS reach Infobip while three dispatch rows are stored: the third contact's row
		// records ERROR_MSISDN with no message id, list or log.
		assertEquals(2, sent().size());
		List<String> rows = dispatches();
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("PENDING_ENROUTE|" + messageId(0) + "|1|false|{\"messages\""));
		assertTrue(rows.get(1), rows.get(1).startsWith("PENDING_ENROUTE|" + messageId(1) + "|1|false|"));
		assertEquals("ERROR_MSISDN|null|null|false|null", rows.get(2));
		assertEquals("PENDING_ENROUTE", field("1", "100005"));

		// The review runs on the same service with no new load, as the thread's second pass does.
		service.reviewProcessDataBase();

		rows = dispatches();
		assertTrue(rows.get(0), rows.get(0).startsWith("DELIVERED|" + messageId(0) + "|1|true|{\"messages\""));
		// The review keeps the send log and appends the RESPONSE marker and Infobip's logs answer
		// to it.
		assertTrue(rows.get(0), rows.get(0).contains("\n\nRESPONSE \n{\"results\""));
		assertTrue(rows.get(1), rows.get(1).startsWith("DELIVERED|"));
		// The row that was never sent has no message id, so the review leaves it exactly as it
		// was.
		assertEquals("ERROR_MSISDN|null|null|false|null", rows.get(2));
		assertEquals("DELIVERED", field("1", "100005"));
		assertEquals("DELIVERED", field("2", "100005"));
	}

	@Test
	public void updateConfigInsertsACampaignTheDatabaseDoesNotHold() throws Exception {
		OracleEloquaSMSActiveService service = new OracleEloquaSMSActiveService(processType("CampanaDemo", 30));
		// load comes before updateConfig, as in the caller, but the config passed in is a new one,
		// not the loaded one.
		service.load();
		OracleEloquaSMSEntity config = new OracleEloquaSMSEntity();
		config.setParentProcessType(processType("CampanaNueva", 31));
		config.setProcessType(processType("ListaNueva", null));
		config.setAuthentication(new AuthBasicEntity());
		config.getAuthentication().setCompany("Demo");
		config.setInfoBipSmsFormat("Nueva {name}");

		service.updateConfig(config);

		OracleEloquaSMSActiveService loaded = new OracleEloquaSMSActiveService(processType("CampanaNueva", 31));
		loaded.load();
		OracleEloquaSMSEntity stored = loaded.getOracleEloqua();
		assertEquals("ListaNueva", stored.getProcessType().getSearchName());
		assertEquals(Integer.valueOf(11), stored.getProcessType().getSearchId());
		assertEquals(ProcessTypeEntity.EloquaType.CONTACT_LIST, stored.getProcessType().getSearchType());
		assertEquals("Nueva {name}", stored.getInfoBipSmsFormat());
		// The config's authentication carried only the company; the URL read back is the one
		// seed() wrote into the account table.
		assertEquals(eloquaUrl(), stored.getAuthentication().getUrlBase());
	}

	@Test
	public void updateConfigUpdatesTheTextAndListOfAKnownCampaign() throws Exception {
		OracleEloquaSMSActiveService service = new OracleEloquaSMSActiveService(processType("CampanaDemo", 30));
		service.load();
		OracleEloquaSMSEntity config = service.getOracleEloqua();
		config.setInfoBipSmsFormat("Nuevo {name}");
		config.getProcessType().setSearchName("ListaNueva");

		service.updateConfig(config);

		// A fresh service makes process read the stored configuration rather than the one changed
		// in memory; only the new list's member receives the new text.
		OracleEloquaSMSActiveService next = new OracleEloquaSMSActiveService(processType("CampanaDemo", 30));
		next.process();
		assertEquals(Arrays.asList("56933333333:Nuevo Maria"), sent());
	}

}
