/*
 * Sends SMS messages through an InfoBip HTTP endpoint to contacts drawn from an Eloqua contact
 * list, segment or campaign, and writes each result back into configured Eloqua contact fields.
 * load() fills the shared configuration fields either from a properties file or from a stored
 * database record, then resolves the Eloqua field ids that later steps match against. process()
 * calls load(), fetches the contacts, sends one SMS per contact with a usable number, writes a
 * semicolon CSV log, optionally inserts a dispatch record, and PUTs the updated contact back.
 * reviewProcess() works from those CSV logs and reviewProcessDataBase() from stored dispatch
 * records: both re-query InfoBip for messages still PENDING_ENROUTE and copy the new status into
 * Eloqua. updateConfig() stores a contact list id for a configuration.
 */
package cl.programando.oracleeloquasmscore.service;

import cl.programando.oracleeloquasmscore.database.ObjectDispatchDataBase;
import cl.programando.oracleeloquasmscore.database.OracleEloquaSMSDataBase;
import cl.programando.oracleeloquasmscore.entity.AuthBasicEntity;
import cl.programando.oracleeloquasmscore.entity.AuthEntity;
import cl.programando.oracleeloquasmscore.entity.ObjectDispatchEntity;
import cl.programando.oracleeloquasmscore.entity.OracleEloquaSMSEntity;
import cl.programando.oracleeloquasmscore.entity.ProcessTypeEntity;
import cl.programando.util.DateUtil;
import cl.programando.util.FormatUtil;
import cl.programando.util.document.DocumentCSV;
import cl.programando.util.document.JSONUtil;
import cl.programando.util.net.HttpCurlService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * Instance state is filled by load() and read by every other public method, so load() or process()
 * must run before reviewProcess(), reviewProcessDataBase() or updateConfig() can reach Eloqua or
 * InfoBip.
 */
public class OracleEloquaSMSActiveService {

    private final static Logger logger = LogManager.getLogger(OracleEloquaSMSActiveService.class);

    /**
     * Loaded configuration: Eloqua field names, their resolved numeric ids, InfoBip credentials
     * and URLs, and the SMS template; null until load() runs, and replaced on each load() call.
     */
    private OracleEloquaSMSEntity oracleEloqua;
    /**
     * Eloqua base URL and credentials used by every Eloqua call; callEloquaGET, the PUT helpers
     * and updateConfig all read it.
     */
    private AuthEntity authentication;
    /**
     * Decides which Eloqua source process() reads (contact list, segment or campaign), by id when
     * set or by name otherwise.
     */
    private ProcessTypeEntity processType;

    /**
     * Set only on the properties path of load(), where it is only logged; the database path leaves
     * it unset.
     */
    private Boolean LOG_DEBUG;
    /**
     * Directory where process() writes CSV logs and where reviewProcess() looks for them.
     */
    private String LOG_PATH;
    /**
     * Filename prefix: process() appends type, name, timestamp and .csv to this field, and
     * reviewProcess() matches files that start with it.
     */
    private String LOG_CSV_NAME_FILE;
    private String path;

    /**
     * Selects the branch in load() and whether process() inserts dispatch records; only the
     * constructors without a path set it to true.
     */
    private boolean USE_DATABASE;

    /**
     * With USE_DATABASE true, load() takes the database branch and reads
     * processType.getSearchName(), so a process type has to reach load() through the
     * three-argument overload.
     */
    public OracleEloquaSMSActiveService() {
        logger.info("OracleEloquaSMSActiveService()");
        this.USE_DATABASE=true;
    }

    /**
     * USE_DATABASE true makes load() use the database record named by this process type, even if a
     * path is later passed to load().
     */
    public OracleEloquaSMSActiveService(ProcessTypeEntity processType){
        logger.info("OracleEloquaSMSActiveService(ProcessTypeEntity)");
        this.processType = processType;
        this.USE_DATABASE=true;
    }
        
    /**
     * Constructors taking a path leave USE_DATABASE false, so load() reads this properties file
     * whenever the path is non-null.
     */
    public OracleEloquaSMSActiveService(String path) {
        logger.info("OracleEloquaSMSActiveService(path)");
        this.path = path;
    }

    public OracleEloquaSMSActiveService(String path, AuthEntity authentication) {
        logger.info("OracleEloquaSMSActiveService(path, authentication)");
        this.path = path;
        this.authentication = authentication;
    }

    public OracleEloquaSMSActiveService(String path, ProcessTypeEntity processType) {
        logger.info("OracleEloquaSMSActiveService(path, processType)");
        this.path = path;
        this.processType = processType;
    }

    public OracleEloquaSMSActiveService(String path, AuthEntity authentication, ProcessTypeEntity processType) {
        logger.info("OracleEloquaSMSActiveService(path, authentication, processType)");
        this.path = path;
        this.authentication = authentication;
        this.processType = processType;
    }

    /**
     * Reuses whatever the constructor stored; process() calls this on every run, so configuration
     * is re-read each time.
     */
    public boolean load() {
        return load(this.path, this.authentication, this.processType);
    }

    public boolean isUSE_DATABASE() {
        return this.USE_DATABASE;
    }

    /**
     * Takes the properties branch only when path is non-null and USE_DATABASE is false; every
     * other case goes to the database branch. For example a service built with a path alone reads
     * the file, while one built with only a process type looks up the record by that type's search
     * name. Both branches end by resolving seven Eloqua field names to ids, which needs
     * this.authentication already set.
     */
    public boolean load(String path, AuthEntity authentication, ProcessTypeEntity processType) {

        logger.info("Inicializando load de OracleEloquaSMSActiveService....");
        if (path != null && !this.USE_DATABASE) {

            this.USE_DATABASE = false;
            
            Properties prop = new Properties();
            InputStream input = null;

            try {
                logger.info("Load properties " + path);
                // A missing or unreadable file surfaces as IllegalStateException wrapping the
                // IOException; the stream is closed in the finally block either way.
                input = new FileInputStream(path);
                logger.info("Parse properties " + path);
                // load a properties file
                prop.load(input);
                logger.info("Properties :" + prop.stringPropertyNames());

                // A process type passed in wins; only when it is null are ELOQUA_SEARCH_TYPE and
                // ELOQUA_SEARCH_NAME read from the file.
                if (processType == null) {
                    logger.info("Load ProcessTypeEntity ....");
                    this.processType = new ProcessTypeEntity();
                    this.processType.setSearchType(ProcessTypeEntity.EloquaType.fromString(prop.getProperty("ELOQUA_SEARCH_TYPE")));
                    this.processType.setSearchName(prop.getProperty("ELOQUA_SEARCH_NAME"));
                } else {
                    this.processType = processType;
                    logger.info("Set ProcessTypeEntity ...." + this.processType);
                }

                // AUTH
                if (authentication == null) {
                    // Likewise a passed authentication wins; otherwise basic credentials and the
                    // Eloqua base URL come from the ELOQUA_USERNAME, ELOQUA_PASSWORD and
                    // ELOQUA_URL properties.
                    logger.info("Load AuthBasic Entity ....");
                    this.authentication = new AuthBasicEntity();
                    this.authentication.setUsername(prop.getProperty("ELOQUA_USERNAME"));
                    this.authentication.setPassword(prop.getProperty("ELOQUA_PASSWORD"));
                    this.authentication.setUrlBase(prop.getProperty("ELOQUA_URL"));
                    logger.info("AuthBasic Entity [" + this.authentication + "]");
                } else {
                    this.authentication = authentication;
                    logger.info("Set Auth ...." + this.authentication);
                }

                // Oracle Eloqua
                logger.info("Load Oracle Eloqua configuration ....");

                // A fresh entity on each load; only field names are stored here, their numeric ids
                // are looked up after this branch.
                oracleEloqua = new OracleEloquaSMSEntity();
                // Boolean.parseBoolean is true only for the text "true" in any case, so a missing
                // or misspelled property means contacts are never removed from the list.
                oracleEloqua.setSendSmsDeleteContact(Boolean.parseBoolean(prop.getProperty("ELOQUA_SENDSMS_DELETECONTACT")));

                oracleEloqua.setParamSmsText(prop.getProperty("ELOQUA_PARAM_SMS_TEXT"));
                oracleEloqua.setParamSmsTextFormat(prop.getProperty("ELOQUA_PARAM_SMS_TEXT_FORMAT"));
                oracleEloqua.setParamTimeStamp(prop.getProperty("ELOQUA_PARAM_TIMESTAMP"));
                oracleEloqua.setParamSmsMessageId(prop.getProperty("ELOQUA_PARAM_SMS_MESSAGEID"));
                oracleEloqua.setParamSmsStatus(prop.getProperty("ELOQUA_PARAM_SMS_STATUS"));
                oracleEloqua.setParamLogMessage(prop.getProperty("ELOQUA_PARAM_LOG_MESSAGE"));
                oracleEloqua.setParamLogDate(prop.getProperty("ELOQUA_PARAM_LOG_DATE"));

                // The entity holds the same authentication and process type objects as this
                // service, not copies made here.
                oracleEloqua.setAuthentication(this.authentication);
                oracleEloqua.setProcessType(this.processType);

                // InfoBip
                logger.info("Load Oracle Eloqua SMS configuration ....");
                // The review URL is later used with an InfoBip message id appended, and the SMS
                // format is the template whose {name} and {lastName} placeholders process() fills.
                oracleEloqua.setInfoBipUsername(prop.getProperty("INFOBIP_USERNAME"));
                oracleEloqua.setInfoBipPassword(prop.getProperty("INFOBIP_PASSWORD"));
                oracleEloqua.setInfoBipUrl(prop.getProperty("INFOBIP_URL"));
                oracleEloqua.setInfoBipUrlReview(prop.getProperty("INFOBIP_URL_REVIEW"));
                oracleEloqua.setInfoBipSmsFormat(prop.getProperty("INFOBIP_SMS_FORMAT"));

                // LOG Properties
                this.LOG_DEBUG = Boolean.parseBoolean(prop.getProperty("LOG_DEBUG"));
                // Properties absent from the file come back as null from getProperty.
                this.LOG_PATH = prop.getProperty("LOG_PATH");
                this.LOG_CSV_NAME_FILE = prop.getProperty("LOG_CSV_NAME_FILE");

            } catch (IOException ex) {
                // Wrapping keeps the original IOException as the cause while letting callers of
                // the no-throws load() see the failure.
                throw new IllegalStateException("No se pudo leer la configuracion " + path, ex);
            } finally {
                // A failure while closing is printed but does not replace the result or an
                // exception already in flight.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // Reached also when a path is given but USE_DATABASE is already true, since the file
            // branch needs both conditions.
            logger.info("Path is null-->Database");
            
            try{

                // Looks up by the search name of the processType argument, not of
                // this.processType.
                OracleEloquaSMSDataBase database = new OracleEloquaSMSDataBase();
                oracleEloqua = database.searchOne(processType.getSearchName());
                // The caller's process type is stored as the parent before this.processType is
                // replaced with the one read from the database. Swapping these lines would
                // record the stored type as its own parent.
                oracleEloqua.setParentProcessType(this.processType);

                // From here the stored record drives the run: its process type, authentication,
                // log directory and CSV prefix replace the service's fields.
                this.processType = oracleEloqua.getProcessType();
                this.authentication = oracleEloqua.getAuthentication();
                this.LOG_PATH = oracleEloqua.getLogPath();
                this.LOG_CSV_NAME_FILE = oracleEloqua.getLogCsvFileName();
                
                // Marks the run as database-backed, so process() will insert one dispatch record
                // per contact.
                this.USE_DATABASE=true;
                
                logger.info("Database OracleEloquaSMSDataBase:" + oracleEloqua);
            }catch(Exception e){
                // Any failure in the database lookup is logged and not rethrown.
                logger.error(e);
            }

        }

        // Each configured field name becomes a numeric Eloqua field id; a null name or a search
        // with no match yields null, and process() and the review methods skip any field whose id
        // is null.
        logger.info("Load Oracle Eloqua fields ....");
        oracleEloqua.setParamIdSmsText(searchFieldParamId(oracleEloqua.getParamSmsText()));
        oracleEloqua.setParamIdSmsTextFormat(searchFieldParamId(oracleEloqua.getParamSmsTextFormat()));
        oracleEloqua.setParamIdTimeStamp(searchFieldParamId(oracleEloqua.getParamTimeStamp()));
        oracleEloqua.setParamIdSmsMessageId(searchFieldParamId(oracleEloqua.getParamSmsMessageId()));
        oracleEloqua.setParamIdSmsStatus(searchFieldParamId(oracleEloqua.getParamSmsStatus()));
        oracleEloqua.setParamIdLogMessage(searchFieldParamId(oracleEloqua.getParamLogMessage()));
        oracleEloqua.setParamIdLogDate(searchFieldParamId(oracleEloqua.getParamLogDate()));
                
        // Logged after both branches so the effective log settings and configuration appear
        // whichever source was used.
        logger.info("LOG_DEBUG " + LOG_DEBUG);
        logger.info("LOG_PATH " + LOG_PATH);
        logger.info("LOG_CSV_NAME_FILE " + LOG_CSV_NAME_FILE);
        logger.info("ORACLE ELOQUA " + oracleEloqua);

        // Returns true on every path that does not throw; a properties file that can't be read
        // throws IllegalStateException.
        return true;
    }

    /**
     * Null before the first load().
     */
    public OracleEloquaSMSEntity getOracleEloqua() {
        return oracleEloqua;
    }

    /**
     * Issues a contact-field search for fieldName and returns the id of the first element in the
     * response's elements array; for a response whose first element has id "100012" it returns
     * 100012. Returns null for a null name, an empty or missing elements list, a non-numeric id,
     * or a JSON parse error.
     */
    private Integer searchFieldParamId(String fieldName){
        try{
            logger.info("Search field "+fieldName);

            if(fieldName == null)
                return null;

            // The field name goes into the query string exactly as given.
            String json = callEloquaGET("/api/REST/1.0/assets/contact/fields?search=" + fieldName);

            List<Object> jsonList = JSONUtil.searchArray4JSONFromString(json, "elements");

            logger.info("JSON " + jsonList);

            // No match means the field is not written later, rather than an error.
            if(jsonList == null || jsonList.size()==0)
                return null;

            // When several fields match the search, only the first is used.
            Integer idField = Integer.parseInt( (String)  JSONUtil.searchObject4JSONFromString(jsonList.get(0).toString(), "id") );

            logger.info("FieldName " + fieldName + " Id: " + idField);

            return idField;

        }catch(NumberFormatException e){
            logger.error("ERROR:" + e.getMessage());
            return null;
        }catch(ParseException e){
            logger.error("ERROR:" + e.getMessage());
            return null;
        }

        
    }

    /**
     * Joins the Eloqua base URL with the relative path and performs a GET with the basic
     * credentials; returns the body, or null when HttpCurlService throws IOException. The campaign
     * branch of process() relies on that null to try its fallback.
     */
    private String callEloquaGET(String url) {

        try{

            // Logging only; the call below still reads authentication.
            if(authentication!=null)
                logger.info(authentication.getUrlBase() + url);
            else
                logger.error("ERROR auth is null:" + authentication);

            String json = HttpCurlService.execMethodGET(authentication.getUrlBase() + url, authentication.getUsername(), authentication.getPassword());
            logger.debug("Return JSON: " + json);

            return json;
        }catch(IOException e){
            logger.error(e);
            return null;
        }

    }

    /**
     * Removes one contact from a contact list by PUTting the list's id and name with a
     * membershipDeletions array; returns true when no IOException is thrown, and the response body
     * is not inspected.
     */
    private boolean deleteClientFromIdToContactList(Integer contactListId, String contactListName, Integer clientId) throws ParseException {

        String url = "/api/REST/1.0/assets/contact/list/" + contactListId;
        String deleteClientJson;

        try{

            // For list 12 named VIP and client 345 the body is
            // {"id":"12","name":"VIP","membershipDeletions":["345"]}; the name is inserted as is.
            deleteClientJson = 
                "{\n" +
                "  \"id\": \""+contactListId+"\",\n" +
                "  \"name\": \""+contactListName+"\",\n" +
                "\"membershipDeletions\":[\""+clientId+"\"]\n" +
                "}";

            HttpCurlService.execMethodPUT(authentication.getUrlBase() + url, authentication.getUsername(), authentication.getPassword(), deleteClientJson);
            return true;
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }

    }

    /**
     * PUTs the whole contact JSON to the contact endpoint, so callers pass the full contact as
     * fetched with its fieldValues edited in place; returns false only on IOException.
     */
    private boolean updateParametersContact(Integer contactId, JSONObject contactJSON) throws ParseException {

        String url = "/api/REST/1.0/data/contact/" + contactId;

        try{

            HttpCurlService.execMethodPUT(authentication.getUrlBase() + url, authentication.getUsername(), authentication.getPassword(), contactJSON.toJSONString());
            return true;
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Loads configuration, resolves the source id, gathers contact details, then for each contact
     * sends the SMS, logs a CSV row, records a dispatch when database-backed, writes the result
     * fields back to Eloqua and, if configured, removes the contact from its list.
     */
    public void process() throws ParseException, IOException{

        logger.info("Inicializando process..");
        // One timestamp per run, used to make the CSV filename unique.
        String dateTime = DateUtil.getDateTimeYYYYMMDDHHMMSS(new Date());
        String json = null;
        //ELOQUA
        List<JSONObject> peopleList = new ArrayList<JSONObject>();
        List<JSONObject> peopleDetailList = new ArrayList<JSONObject>();
        Integer searchTypeId = null;
        String messageSMS = null;
        // Per-contact results; they are reset at the top of each contact's loop so a skipped
        // contact never inherits the previous one's values.
        String messageId = "";
        String logMessage = ""; 
        String statusText = "";

        // Runs first so processType, authentication, LOG_PATH and the field ids are all set before
        // anything below reads them.
        load();

        logger.info("Process processType:" + processType);
        logger.info("Process authentication:" + authentication);
        logger.info("Data time : " + dateTime);
        // The field itself is extended; with prefix LOG_, type value contactlist and name VIP the
        // file becomes LOG_contactlist_VIP_ followed by the timestamp and .csv.
        LOG_CSV_NAME_FILE += processType.getSearchType().getValue() + "_" + processType.getSearchName() + "_" + dateTime + ".csv";

        //DATA
        if (processType.getSearchType() == ProcessTypeEntity.EloquaType.CONTACT_LIST) {

            // A stored search id skips the name lookup; otherwise exactly one list with that name
            // is required, and zero or several matches only log an error and leave searchTypeId
            // null for the next request.
            if (processType.getSearchId() == null) {
                json = callEloquaGET("/api/REST/1.0/assets/contact/lists?search=" + processType.getSearchName());

                List<Object> jsonList = JSONUtil.searchArray4JSONFromString(json, "elements");
                if (jsonList != null && jsonList.size() == 1) {
                    searchTypeId = Integer.parseInt( (String) JSONUtil.searchObject4JSONFromString(jsonList.get(0).toString(), "id") );
                    logger.info(processType.getSearchName() + " id= " + searchTypeId);
                } else if (jsonList != null && jsonList.size() > 1) {
                    logger.error("ERROR: Existen mas de un contactlist con el nombre " + processType.getSearchName() + ".");
                } else {
                    logger.error("ERROR: No se ha encontrado el contactlist " + processType.getSearchName());
                }
            } else {
                searchTypeId = processType.getSearchId();
            }

            // depth=complete asks Eloqua for full contact records in the list.
            json = callEloquaGET("/api/REST/1.0/data/contacts/list/" + searchTypeId + "?depth=complete");
            peopleList = JSONUtil.searchJSONArray4JSONFromString(json, "elements");

            logger.info("People List from contactlist " + processType.getSearchName() + " : " + peopleList);

        } else if (processType.getSearchType() == ProcessTypeEntity.EloquaType.SEGMENT) {

            // Same rule as for contact lists: a stored id wins, otherwise the name must match
            // exactly one segment.
            if (processType.getSearchId() == null) {
                json = callEloquaGET("/api/REST/1.0/assets/contact/segments?search=" + processType.getSearchName());

                List<Object> jsonList = JSONUtil.searchArray4JSONFromString(json, "elements");
                if (jsonList != null && jsonList.size() == 1) {
                    searchTypeId = Integer.parseInt( (String) JSONUtil.searchObject4JSONFromString(jsonList.get(0).toString(), "id") );
                    logger.info(processType.getSearchName() + " id= " + searchTypeId);
                } else if (jsonList != null && jsonList.size() > 1) {
                    logger.error("ERROR: Existen mas de un segmento " + processType.getSearchName());
                } else {
                    logger.error("ERROR: No se ha encontrado el segmento " + processType.getSearchName());
                }
            } else {
                searchTypeId = processType.getSearchId();
            }

            json = callEloquaGET("/api/REST/1.0/data/contacts/segment/" + searchTypeId + "?depth=complete");
            peopleList = JSONUtil.searchJSONArray4JSONFromString(json, "elements");
            logger.info("People List from segment " + searchTypeId + " : " + peopleList);

        } else if (processType.getSearchType() == ProcessTypeEntity.EloquaType.CAMPAIGN) {

            // Campaigns are searched through the 2.0 assets API, unlike lists and segments.
            if (processType.getSearchId() == null) {
                json = callEloquaGET("/api/REST/2.0/assets/campaigns?search=" + processType.getSearchName() + "&depth=complete");

                List<Object> jsonList = JSONUtil.searchArray4JSONFromString(json, "elements");
                if (jsonList != null && jsonList.size() == 1) {
                    searchTypeId = Integer.parseInt( (String) JSONUtil.searchObject4JSONFromString(jsonList.get(0).toString(), "id") );
                } else if (jsonList != null && jsonList.size() > 1) {
                    logger.error("ERROR: Existen mas una campana " + processType.getSearchName());
                } else {
                    logger.error("ERROR: No se ha encontrado la campana " + processType.getSearchName());
                }
            } else {
                searchTypeId = processType.getSearchId();
            }

            logger.info(processType.getSearchName() + " id= " + searchTypeId);
            // When the campaign contacts request fails (null body), the campaign asset is read
            // instead and contacts are taken from its CampaignSegment elements; with several such
            // elements each overwrites json, so only the last segment's contacts are kept.
            json = callEloquaGET("/api/REST/1.0/data/contacts/campaign/" + searchTypeId);
            
            if (json == null) {
                json = callEloquaGET("/api/REST/2.0/assets/campaign/" + searchTypeId);
                List<JSONObject> jsonList = JSONUtil.searchJSONArray4JSONFromString(json, "elements");

                for (JSONObject jsonObject : jsonList) {

                    if (jsonObject.get("type").toString().equalsIgnoreCase("CampaignSegment"))
                        json = callEloquaGET("/api/REST/1.0/data/contacts/segment/" + jsonObject.get("id") );
                }
            }

            peopleList = JSONUtil.searchJSONArray4JSONFromString(json, "elements");
            logger.info("People List from campaign " + processType.getSearchName() + " : " + peopleList);

        }

        // Each contact is fetched again with depth=complete because the loop below needs
        // mobilePhone, names and fieldValues for each one.
        for (JSONObject peopleJson : peopleList) {

            json = callEloquaGET("/api/REST/1.0/data/contact/" + peopleJson.get("id") + "?depth=complete");
            peopleDetailList.add(JSONUtil.searchJSONObject4JSONFromString(json));

        }

        logger.debug("People Detail List : " + peopleDetailList);

        // Write in file CSV

        FileWriter fichero = null;
        PrintWriter pw = null;
        try {
            // FileWriter creates the file, or truncates an existing one, inside LOG_PATH.
            fichero = new FileWriter(LOG_PATH + "/" + LOG_CSV_NAME_FILE);
            pw = new PrintWriter(fichero);

            // This column order is shared with reviewProcess(), which reads the file back using
            // the same seven names in the same order. The rows written below must keep it.
            pw.println("MSISDN;SMS_ID;SMS_STATUS;SMS_MESSAGE_ID;ELOQUA_CONTACT_ID;ELOQUA_CONTACT_NAME;SMS_MESSAGE");

            for (JSONObject peopleDetailJson : peopleDetailList) {

                // A null result is treated below as an invalid number.
                final String msisdn = FormatUtil.formatMSISDN_CL(peopleDetailJson.get("mobilePhone"));
                final String peopleName = FormatUtil.formatString(peopleDetailJson.get("firstName"));
                final String peopleLastName = FormatUtil.formatString(peopleDetailJson.get("lastName"));
                final String peopleID = FormatUtil.formatString(peopleDetailJson.get("id"));

                // Cleared so the field write-back for a contact without an SMS sends empty values,
                // not the previous contact's.
                messageSMS = "";
                messageId = "";
                logMessage = "";
                statusText = "";

                // One dispatch record per contact, whatever the outcome; it is stored only when
                // USE_DATABASE is true.
                ObjectDispatchEntity dispatch = new ObjectDispatchEntity();

                if (msisdn != null) {

                    // Format SMS from json
                    messageSMS = oracleEloqua.getInfoBipSmsFormat();

                    if (peopleName != null)
                        messageSMS = oracleEloqua.getInfoBipSmsFormat().replace("{name}", peopleName);

                    if (peopleLastName != null)
                        messageSMS = messageSMS.replace("{lastName}", peopleLastName);

                    // A contact can override the configured template. When its field with the
                    // resolved text-format id holds a non-empty value, that value becomes the
                    // message and {name} and {lastName} are substituted again. An empty or missing
                    // value, or a text-format field not found in Eloqua, keeps the configured template.
                    if (oracleEloqua.getParamIdSmsTextFormat() != null) {

                        JSONArray fields = (JSONArray) peopleDetailJson.get("fieldValues");

                        logger.debug("JSONARRAY Fields " + fields);
                        for (int i = 0; i < fields.size(); i++) {

                            JSONObject field = (JSONObject) fields.get(i);

                            logger.info("JSONObject Field " + field);

                            // Field ids arrive as JSON values and are parsed to int before
                            // comparing with the resolved text-format id.
                            if (Integer.parseInt(field.get("id").toString()) == oracleEloqua.getParamIdSmsTextFormat()) {
                                logger.info("ELOQUA_PARAM_SMS_TEXT_FORMAT_ID value " + messageSMS);
                                if ((field.get("value") != null && field.get("value").toString().length() > 0)) {
                                    messageSMS = field.get("value").toString();

                                    if (peopleName != null)
                                        messageSMS = messageSMS.replace("{name}", peopleName);

                                    if (peopleLastName != null)
                                        messageSMS = messageSMS.replace("{lastName}", peopleLastName);

                                }
                            }
                        }

                    }

                    // The contact id is stored both as an int external id and as the string
                    // destination id; reviewProcessDataBase later reads the string form to find
                    // the contact.
                    dispatch.setExternalServiceType("sms-infobip");
                    dispatch.setTimestamp(new Date());
                    dispatch.setDestination(msisdn);
                    dispatch.setExternalId(Integer.parseInt(peopleID));
                    dispatch.setExternalDestinationId(peopleID);
                    dispatch.setStatus("START");

                    // Links the dispatch to the stored contact list only when the process type
                    // carries an internal id.
                    if (this.oracleEloqua.getProcessType().getSearchInternalId() != null)                    
                        dispatch.setIdContactList(this.oracleEloqua.getProcessType().getSearchInternalId());

                    dispatch.setText(messageSMS);

                    // Only the message text is JSON-escaped; the normalized number is placed in
                    // the body directly.
                    String smsJSON = "{\"to\":\"" + msisdn + "\", \"text\":\"" + JSONObject.escape(messageSMS) + "\"}";
                    logger.debug("SMS to MSISDN ORIGINAL " + peopleDetailJson.get("mobilePhone") + " MSISDN " + msisdn + " MESSAGE [" + messageSMS + "]");

                    // InfoBip's reply decides the status and message id recorded below.
                    String smsResponse = HttpCurlService.execMethodPOST(oracleEloqua.getInfoBipUrl(), oracleEloqua.getInfoBipUsername(), oracleEloqua.getInfoBipPassword(), smsJSON);

                    logger.debug("SMS to MSISDN " + msisdn + " MESSAGE [" +  messageSMS + "] + RESPONSE " + smsResponse );

                    // The first element of the messages array supplies messageId, and its status
                    // object supplies the id and name written to the CSV.
                    JSONObject jsonSMS = JSONUtil.searchJSONObject4JSONFromString(smsResponse);
                    JSONArray jsonSMSArray = (JSONArray) jsonSMS.get("messages");
                    JSONObject smsResponseJSON = (JSONObject) jsonSMSArray.get(0);
                    JSONObject smsStatusJSON = (JSONObject) smsResponseJSON.get("status");

                    logger.debug("SMSRESPONSE" + smsResponseJSON.toJSONString());
                    logger.debug("SMSSTATUS" + smsStatusJSON.toJSONString());

                    // Row order matches the header: number, status id, status name, message id,
                    // contact id, first name only, message text.
                    pw.println(msisdn + ";" + smsStatusJSON.get("id") + ";" + smsStatusJSON.get("name") + ";" + smsResponseJSON.get("messageId") + ";" + peopleID + ";" + peopleName
                            + ";" + messageSMS);

                    // These values feed the dispatch record and, below, the Eloqua message-id and
                    // status fields.
                    messageId = smsResponseJSON.get("messageId").toString();
                    statusText = smsStatusJSON.get("name").toString();

                    dispatch.setStatus(statusText);
                    dispatch.setIdExternalServiceType(messageId);
                    dispatch.setLog(smsResponse);

                    // Written into the Eloqua log-message field below.
                    logMessage = "SMS Enviado...";

                } else if (msisdn == null) {
                    logger.error("SMS to MSISDN ORIGINAL " + peopleDetailJson.get("mobilePhone") + " MSISDN INVALIDO!!");
                    pw.println(peopleDetailJson.get("mobilePhone") + ";" + ";ERROR_MSISDN;" + ";" + peopleID + ";" + peopleName + ";;");
                    logMessage = "MSISDN Invalido";
                    dispatch.setStatus("ERROR_MSISDN");

                } else if (peopleName == null) {
                    logger.error("Informacion incompleta para cliente " + peopleDetailJson.toJSONString());
                    logMessage = "Nombre Invalido";
                    dispatch.setStatus("ERROR_NAME_NULL");
                } else if(peopleID == null) {
                    logger.error("Informacion incompleta para cliente " + peopleDetailJson.toJSONString());
                    logMessage = "ID Cliente Invalido";
                    dispatch.setStatus("ERROR_ID_CLIENTE");
                }

                // Process-type-only constructors set USE_DATABASE, as does a successful database
                // load.
                if(USE_DATABASE)
                    ObjectDispatchDataBase.getInstance().insert(dispatch);

                // Each field whose id equals one of the resolved ids gets its new value; fields
                // with no configured id are left untouched, and the first matching branch wins for
                // a given field.
                JSONArray fields = (JSONArray) peopleDetailJson.get("fieldValues");

                logger.debug("JSONARRAY Fields " + fields);
                for (int i = 0; i < fields.size(); i++) {

                    JSONObject field = (JSONObject) fields.get(i);

                    if (oracleEloqua.getParamIdSmsText() != null && field.get("id").toString().equals(oracleEloqua.getParamIdSmsText().toString())) {
                        logger.info("ELOQUA_PARAM_SMS_TEXT_ID value " + messageSMS);
                        field.put("value", messageSMS);
                        fields.set(i, field);
                    } else if (oracleEloqua.getParamIdSmsMessageId() != null && field.get("id").toString().equals(oracleEloqua.getParamIdSmsMessageId().toString())) {
                        logger.info("ELOQUA_PARAM_SMS_MESSAGEID_ID value " + messageId);
                        field.put("value", messageId);
                        fields.set(i, field);
                    } else if (oracleEloqua.getParamIdTimeStamp() != null && field.get("id").toString().equals(oracleEloqua.getParamIdTimeStamp().toString())) {
                        Date date = new Date();
                        logger.info("ELOQUA_PARAM_TIMESTAMP_ID value " + date);
                        // Timestamp field uses DateUtil's month-day-year form while the log-date
                        // field below uses a slash year-first form.
                        field.put("value", DateUtil.getDateTimeMMDDYYYY(date));
                        fields.set(i, field);
                    } else if (oracleEloqua.getParamIdSmsStatus() != null && field.get("id").toString().equals(oracleEloqua.getParamIdSmsStatus().toString())) {
                        logger.info("ELOQUA_PARAM_SMS_STATUS_ID value " + statusText);
                        field.put("value", statusText);
                        fields.set(i, field);
                    } else if (oracleEloqua.getParamIdLogMessage() != null && field.get("id").toString().equals(oracleEloqua.getParamIdLogMessage().toString())) {
                        logger.info("ELOQUA_PARAM_LOG_MESSAGE_ID value " + logMessage);
                        field.put("value", logMessage);
                        fields.set(i, field);
                    } else if (oracleEloqua.getParamIdLogDate() != null && field.get("id").toString().equals(oracleEloqua.getParamIdLogDate().toString())) {
                        logger.info("ELOQUA_PARAM_LOG_DATE_ID value " + DateUtil.getDateTimeYYYYMMDDHHMMSSSlash(new Date()));
                        field.put("value", DateUtil.getDateTimeYYYYMMDDHHMMSSSlash(new Date()));
                        fields.set(i, field);
                    }

                }

                // The edited array goes back into the contact so the full contact can be PUT.
                peopleDetailJson.put("fieldValues", fields);

                logger.info("JSONObject People " + peopleDetailJson);

                // The update's boolean result is not checked; a failed PUT only prints its stack
                // trace.
                updateParametersContact(Integer.parseInt(peopleID), peopleDetailJson);

                // Removal needs both the configuration flag and a search type whose value is
                // contactlist in any case; segment and campaign runs never remove anyone, and the
                // list id used is the searchTypeId resolved above.
                if(oracleEloqua.getSendSmsDeleteContact()){
                    logger.info("Delete client for contactlist");

                    if (processType.getSearchType().getValue().equalsIgnoreCase("contactlist"))
                        deleteClientFromIdToContactList(searchTypeId, processType.getSearchName(), Integer.parseInt(peopleID));
                }else
                    logger.info("Not delete client for contactlist");

            }
        } catch (Exception e) {
            // Any exception ends the loop, so later contacts in the run are not processed; it is
            // printed and not rethrown.
            e.printStackTrace();
        } finally {
            // Closing the FileWriter here releases the log file on both the normal and the
            // exception path.
            try {
                // Nuevamente aprovechamos el finally para
                // asegurarnos que se cierra el fichero.
                if (null != fichero)
                    fichero.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * For each CSV log in LOG_PATH whose name starts with the prefix and ends in csv, re-queries
     * InfoBip for rows still PENDING_ENROUTE, writes a REVIEW_ copy with the updated statuses,
     * pushes each status to the contact's Eloqua status field, and renames the log with an R_
     * prefix.
     */
    public void reviewProcess() throws ParseException, IOException {

        File f = new File(LOG_PATH);
        File[] matchingFiles = f.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {

                // Reviewed logs become R_ files and review outputs start with REVIEW_, so neither
                // matches a prefix such as LOG_ on a later run.
                if (name.startsWith(LOG_CSV_NAME_FILE) && name.endsWith("csv")) {
                    return true;
                }
                return false;
            }
        });

        if (matchingFiles.length == 0) {
            logger.warn("This folder don't has logs ELOQUA.");
        }

        for (File log : matchingFiles) {

            logger.info("Read log ELOQUA " + log.getAbsolutePath());

            // Same seven column names in the same order as the header process() writes.
            String[] columns = { "MSISDN", "SMS_ID", "SMS_STATUS", "SMS_MESSAGE_ID", "ELOQUA_CONTACT_ID", "ELOQUA_CONTACT_NAME", "SMS_MESSAGE" };
            List<HashMap<String, Object>> contentLog = DocumentCSV.readFile(log.getAbsolutePath(), columns);

            logger.info("Read log ELOQUA " + log.getAbsolutePath());
            logger.info("Log ELOQUA " + contentLog);

            // Escribir archivo
            FileWriter fichero = null;
            PrintWriter pw = null;
            try {
                // The REVIEW_ file receives only rows that were pending and got a result back;
                // other rows are not copied.
                fichero = new FileWriter(LOG_PATH + "/REVIEW_" + log.getName());
                pw = new PrintWriter(fichero);

                pw.println("MSISDN;SMS_ID;SMS_STATUS;SMS_MESSAGE_ID;ELOQUA_CONTACT_ID;ELOQUA_CONTACT_NAME;SMS_MESSAGE");

                for (HashMap<String, Object> smsLog : contentLog) {

                    // Rows with any other status, including ERROR_MSISDN, are neither re-queried
                    // nor rewritten.
                    if (smsLog.get("SMS_STATUS").toString().equals("PENDING_ENROUTE")) {

                        String messageId = smsLog.get("SMS_MESSAGE_ID").toString();

                        // The message id is appended directly to the configured review URL.
                        String smsResponse = HttpCurlService.execMethodGET(oracleEloqua.getInfoBipUrlReview() + messageId, oracleEloqua.getInfoBipUsername(), oracleEloqua.getInfoBipPassword());

                        logger.info("Log INFOBIT CONSULTA ESTADO MENSAJE " + smsResponse);

                        JSONObject smsStatusJSON = JSONUtil.searchJSONObject4JSONFromString(smsResponse);
                        JSONArray jsonSMSResultsArray = (JSONArray) smsStatusJSON.get("results");

                        // An empty results array means no report yet; the row is skipped and not
                        // written to the REVIEW_ file.
                        if (jsonSMSResultsArray.size() > 0) {

                            JSONObject statusSmsResponseJSON = (JSONObject) jsonSMSResultsArray.get(0);
                            JSONObject statusUpdateSMSResponseJSON = (JSONObject) statusSmsResponseJSON.get("status");

                            // The review uses the status groupName, while process() recorded the
                            // status name.
                            String status = statusUpdateSMSResponseJSON.get("groupName").toString();

                            logger.info("Log INFOBIT status  " + status);
                            pw.println(smsLog.get("MSISDN") + ";" + smsLog.get("SMS_ID") + ";" + status + ";" + smsLog.get("SMS_MESSAGE_ID") + ";" + smsLog.get("ELOQUA_CONTACT_ID") + ";" + smsLog.get("ELOQUA_CONTACT_NAME") + ";" + smsLog.get("SMS_MESSAGE"));

                            // The contact is fetched fresh so only the status field changes in the
                            // PUT.
                            String json = callEloquaGET("/api/REST/1.0/data/contact/" + smsLog.get("ELOQUA_CONTACT_ID")  + "?depth=complete");
                            JSONObject peopleJSON = JSONUtil.searchJSONObject4JSONFromString(json);

                            JSONArray fields = (JSONArray) peopleJSON.get("fieldValues");

                            for (int i = 0; i < fields.size(); i++) {

                                JSONObject field = (JSONObject) fields.get(i);
                                logger.info("JSONObject Field " + field);
                                if (oracleEloqua.getParamIdSmsStatus() != null && field.get("id").toString().equals(oracleEloqua.getParamIdSmsStatus().toString().trim())) {
                                    logger.info("ELOQUA_PARAM_SMS_STATUS_ID value " + status);
                                    field.put("value", status);
                                    fields.set(i, field);
                                }
                            }

                            // The whole contact is PUT back with the status field replaced.
                            updateParametersContact(Integer.parseInt(smsLog.get("ELOQUA_CONTACT_ID").toString()), peopleJSON);

                        }

                    }

                }

                // Only a fully reviewed log is marked as done
                boolean rename = log.renameTo(new File(LOG_PATH + "/R_" + log.getName()));
                // A failed rename is only logged, and the log keeps its name, so it matches again
                // on the next run.
                if (!rename) {
                    logger.error("Error for rename " + log.getName() + " to " + "/R_" + log.getName());
                } else {
                    logger.info("Rename " + log.getName() + " to " + "/R_" + log.getName());
                }

            } catch (Exception e) {
                // An exception skips the rename as well, so the log is picked up again next time;
                // it is printed, not rethrown.
                e.printStackTrace();
            } finally {
                try {
                    // Nuevamente aprovechamos el finally para
                    // asegurarnos que se cierra el fichero.
                    if (null != fichero)
                        fichero.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        }

    }

    //DATABASE Version

    public void reviewProcessDataBase() throws Exception {

        // Database counterpart of reviewProcess: loads the dispatch records returned for the
        // loaded configuration, re-queries InfoBip for each one still PENDING_ENROUTE, copies the
        // new status into the contact's Eloqua status field, and updates the record with review
        // time, status and appended response.
        logger.info("reviewProcessDataBase");
        
        logger.info("OracleEloquaObject:" + oracleEloqua);
        ObjectDispatchDataBase database = new ObjectDispatchDataBase();

        // Which records come back is decided by searchList using the loaded configuration entity.
        List<ObjectDispatchEntity> odList = database.searchList(oracleEloqua);

        logger.info("odList :" + odList);

        for (ObjectDispatchEntity od : odList) {

            // Only records still en route are re-queried; all others are left as they are.
            if (od.getStatus().equals("PENDING_ENROUTE")) {

                String messageId = od.getIdExternalServiceType().toString();

                // Each record has its own try, so one failing lookup is logged and the loop goes
                // on to the next.
                try {
                    String smsResponse = HttpCurlService.execMethodGET(oracleEloqua.getInfoBipUrlReview() + messageId, oracleEloqua.getInfoBipUsername(), oracleEloqua.getInfoBipPassword());
        
                    logger.info("Log INFOBIT CONSULTA ESTADO MENSAJE " + smsResponse);
        
                    JSONObject smsStatusJSON = JSONUtil.searchJSONObject4JSONFromString(smsResponse);
                    JSONArray jsonSMSResultsArray = (JSONArray) smsStatusJSON.get("results");
        
                    // No results means InfoBip has no report yet; the record stays PENDING_ENROUTE
                    // for a later review.
                    if (jsonSMSResultsArray.size() > 0) {
        
                        JSONObject statusSmsResponseJSON = (JSONObject) jsonSMSResultsArray.get(0);
                        JSONObject statusUpdateSMSResponseJSON = (JSONObject) statusSmsResponseJSON.get("status");
        
                        String status = statusUpdateSMSResponseJSON.get("groupName").toString();
        
                        logger.info("Log INFOBIT status  " + status);
        
                        // The contact id comes from the string destination id saved when the SMS
                        // was sent.
                        String json = callEloquaGET("/api/REST/1.0/data/contact/" + od.getExternalDestinationId()  + "?depth=complete");
                        JSONObject peopleJSON = JSONUtil.searchJSONObject4JSONFromString(json);
        
                        JSONArray fields = (JSONArray) peopleJSON.get("fieldValues");
        
                        for (int i = 0; i < fields.size(); i++) {
        
                            JSONObject field = (JSONObject) fields.get(i);
                            logger.info("JSONObject Field " + field);
                            if (oracleEloqua.getParamIdSmsStatus() != null && field.get("id").toString().equals(oracleEloqua.getParamIdSmsStatus().toString())) {
                                logger.info("ELOQUA_PARAM_SMS_STATUS_ID value " + status);
                                field.put("value", status);
                                fields.set(i, field);
                            }
        
                        }
        
                        updateParametersContact(Integer.parseInt(od.getExternalDestinationId()), peopleJSON);

                        //Update object dispatch
                        od.setDatetimeReview(new Date());
                        // Status is replaced, while the log keeps the send response and gains this
                        // review response after a separator.
                        od.setStatus(status);
                        od.setLog(od.getLog() + "\n\nRESPONSE \n" + smsResponse);
        
                        // Runs only after the Eloqua update call, so a record is marked reviewed
                        // only when its contact update was attempted.
                        database.update(od);
        
                    }
                } catch (Exception e) {
                    logger.error("ERROR:",e);
                }

            }

        }

    }

    /**
     * Searches Eloqua contact lists by the entity's search name regardless of its search type;
     * exactly one match stores that list's id as the search id, while zero or several leave it as
     * it was. Uses this.authentication, so load() must have run first.
     */
    public void updateConfig(OracleEloquaSMSEntity oracleEloqua) throws Exception {

        OracleEloquaSMSDataBase database = new OracleEloquaSMSDataBase();

        String json = callEloquaGET("/api/REST/1.0/assets/contact/lists?search=" + oracleEloqua.getProcessType().getSearchName());

        List<Object> jsonList = JSONUtil.searchArray4JSONFromString(json, "elements");
        if (jsonList != null && jsonList.size() == 1) {
            oracleEloqua.getProcessType().setSearchId(Integer.parseInt( (String) JSONUtil.searchObject4JSONFromString(jsonList.get(0).toString(), "id") ));
        }

        // The entity is saved whether or not a search id was found.
        database.update(oracleEloqua);

    }



}
