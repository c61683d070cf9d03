/*
 * Runs Main, and the service directly, in properties mode. Each test writes its own properties
 * file: the sample file with the local server URLs, a temporary log folder, the search type and
 * name, the delete flag and any extra keys. The tests then check what Infobip received, the
 * contact fields and group members as Eloqua holds them, and the CSV files left in the log folder.
 */
package cl.programando.oracleeloquasmscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cl.programando.oracleeloquasmscore.service.OracleEloquaSMSActiveService;

/**
 * Main's process and reviewProcess with a properties file (the sample one, pointed at the
 * stand-ins and a log folder of the test).
 */
public class PropertiesModeTest extends StandInTest {

	/**
	 * Expected entries in sent()'s "to:text" form for the sample template.
	 */
	private static final String ANA = "56911111111:Hola Ana Perez, tenemos una oferta para ti";
	private static final String MARIA = "56933333333:Hola Maria Diaz, tenemos una oferta para ti";

	/**
	 * Each test gets its own empty folder, which holds both its properties file and its logs, so
	 * the prefixes searched by rows() find only this test's files.
	 */
	@Rule
	public TemporaryFolder logs = new TemporaryFolder();

	/**
	 * keyValues is read in pairs, key then value; an odd count throws on the last key.
	 */
	private String properties(String type, String name, boolean deleteContact, String... keyValues) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream("stubs/OracleEloquaBusinessCore.properties")) {
			properties.load(in);
		}
		properties.setProperty("ELOQUA_URL", eloquaUrl());
		properties.setProperty("INFOBIP_URL", infobipUrl("/sms/1/text/single"));
		properties.setProperty("INFOBIP_URL_REVIEW", infobipUrl("/sms/1/logs?messageId="));
		properties.setProperty("LOG_PATH", logs.getRoot().getPath());
		properties.setProperty("ELOQUA_SEARCH_TYPE", type);
		properties.setProperty("ELOQUA_SEARCH_NAME", name);
		properties.setProperty("ELOQUA_SENDSMS_DELETECONTACT", String.valueOf(deleteContact));
		for (int i = 0; i < keyValues.length; i += 2)
			properties.setProperty(keyValues[i], keyValues[i + 1]);
		File file = logs.newFile();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
		return file.getPath();
	}

	/**
	 * Exactly one file must start with the prefix; the rest of its name varies from run to run.
	 */
	private List<String> rows(String prefix) throws Exception {
		File[] files = logs.getRoot().listFiles((dir, name) -> name.startsWith(prefix));
		assertEquals(1, files.length);
		return Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void processSendsToTheListAndReviewProcessMarksDelivery() throws Exception {
		String path = properties("contactlist", "ListaDemo", true);

		Main.main(new String[] { "process", path });

		// Contact 2's text-format field overrides the template; contact 3's number is invalid.
		assertEquals(Arrays.asList(ANA, "56912345678:Juan: Juan Soto, su oferta especial lo espera"), sent());
		// The invalid number gets an empty SMS id and message id and no message text.
		List<String> rows = rows("ELOQUA_SMS_contactlist_ListaDemo_");
		assertEquals(Arrays.asList("MSISDN;SMS_ID;SMS_STATUS;SMS_MESSAGE_ID;ELOQUA_CONTACT_ID;ELOQUA_CONTACT_NAME;SMS_MESSAGE",
				"56911111111;7;PENDING_ENROUTE;" + messageId(0) + ";1;Ana;Hola Ana Perez, tenemos una oferta para ti",
				"56912345678;7;PENDING_ENROUTE;" + messageId(1) + ";2;Juan;Juan: Juan Soto, su oferta especial lo espera",
				"12345;;ERROR_MSISDN;;3;Pedro;;"), rows);
		assertEquals("Hola Ana Perez, tenemos una oferta para ti", field("1", "100001"));
		assertEquals(messageId(0), field("1", "100004"));
		assertEquals("PENDING_ENROUTE", field("1", "100005"));
		assertEquals("SMS Enviado...", field("1", "100006"));
		assertFalse(field("1", "100007").isEmpty());
		assertEquals("", field("3", "100004"));
		assertEquals("MSISDN Invalido", field("3", "100006"));
		// With delete on, the list is emptied of all three members, including the contact whose
		// number failed and got no SMS.
		assertTrue(members("lists", "10").isEmpty());

		Main.main(new String[] { "reviewProcess", path });

		assertEquals("DELIVERED", field("1", "100005"));
		assertEquals("DELIVERED", field("2", "100005"));
		assertEquals("", field("3", "100005"));
		List<String> review = rows("REVIEW_ELOQUA_SMS_contactlist_ListaDemo_");
		assertEquals(rows.get(1).replace("PENDING_ENROUTE", "DELIVERED"), review.get(1));
		// The header plus the two sent rows: the ERROR_MSISDN row is left out of the review file.
		assertEquals(3, review.size());
		assertEquals(rows, rows("R_ELOQUA_SMS_contactlist_ListaDemo_"));
		// The process log survives only under its R_ name; the ELOQUA_SMS_ file itself is gone
		// after the review.
		assertEquals(0, logs.getRoot().listFiles((dir, name) -> name.startsWith("ELOQUA_SMS_")).length);
	}

	@Test
	public void segmentSendsToItsMembersAndLeavesThem() throws Exception {
		Main.main(new String[] { "process", properties("segment", "SegmentoDemo", true) });

		assertEquals(Arrays.asList(ANA, MARIA), sent());
		// Delete is on, yet the segment keeps members 1 and 4 and list 10 keeps its three.
		assertEquals(Arrays.asList("1", "4"), members("segments", "20"));
		assertEquals(3, members("lists", "10").size());
	}

	@Test
	public void textFormatFieldMissingInEloquaKeepsTheTemplateForEveryContact() throws Exception {
		Main.main(new String[] { "process", properties("segment", "SegmentoDemo", false, "ELOQUA_PARAM_SMS_TEXT_FORMAT", "NoExiste") });

		assertEquals(Arrays.asList(ANA, MARIA), sent());
	}

	@Test
	public void campaignSendsThroughItsSegment() throws Exception {
		Main.main(new String[] { "process", properties("campaign", "CampanaDemo", false) });

		assertEquals(Arrays.asList(ANA, MARIA), sent());
		// The header plus one row for each of the two contacts.
		assertEquals(3, rows("ELOQUA_SMS_campaign_CampanaDemo_").size());
	}

	@Test
	public void unknownListSendsNothingAndEndsCleanly() throws Exception {
		Main.main(new String[] { "process", properties("contactlist", "NoExiste", true) });

		assertTrue(sent().isEmpty());
		// With no list found, the log holds only its header line.
		assertEquals(1, rows("ELOQUA_SMS_contactlist_NoExiste_").size());
	}

	/** The thread's two passes, in its order, on its one service. */
	@Test
	public void threadPassesKeepMembersWhenDeleteIsOff() throws Exception {
		// This constructor takes the properties path where the database mode takes a
		// ProcessTypeEntity.
		OracleEloquaSMSActiveService service = new OracleEloquaSMSActiveService(properties("contactlist", "ListaDemo", false));

		service.process();
		service.reviewProcess();

		assertEquals(2, sent().size());
		assertEquals(Arrays.asList("1", "2", "3"), members("lists", "10"));
		assertEquals("DELIVERED", field("2", "100005"));
		// With delete off, the R_ file holds the header and all three contact rows, the failed one
		// included.
		assertEquals(4, rows("R_ELOQUA_SMS_contactlist_ListaDemo_").size());
	}

	@Test
	public void anyOtherCountOfArgumentsPrintsUsage() throws Exception {
		// Main runs in its own JVM with the test's class path; a single argument is not the count
		// it expects. Standard error is merged into the output that is read back.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				Main.class.getName(), "process").redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

		// Printing the usage text ends the process with exit code 0, not an error code.
		assertEquals(0, process.waitFor());
		assertTrue(output, output.contains("This process sintax is"));
	}

}
