/*
 * Shared constants; CLIENT and PROJECT are passed by both database controllers to their
 * BusinessController base.
 */
package cl.programando.oracleeloquasmscore;

public class Parameters {

	public final static String CLIENT = "oracleeloqua";
	public final static String PROJECT = "sms";
	public final static String PATH_BASE_CONTROLLER = "/etc/oracleeloqua/sms";
	public final static String TYPE_DATA_PROPERTIES = "properties";
	public final static String TYPE_DATA_DATABASE = "database";

}
