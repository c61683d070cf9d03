/*
 * Carries the settings of one SMS process run: names and integer indexes of output parameters,
 * Infobip credentials, URLs and SMS format, the authentication, two process types and log file
 * settings. OracleEloquaSMSDataBase.update reads infoBipSmsFormat, the authentication's company
 * and both process types. parentProcessType supplies the campaign id and name, and processType the
 * contact list id and name. ObjectDispatchDataBase uses only processType's search name. Only the
 * sendSmsDeleteContact flag starts with a value (false); every other field stays null until its
 * setter is called. There is no logic beyond accessors and a toString that masks the Infobip
 * password.
 */
package cl.programando.oracleeloquasmscore.entity;

/**
 * CLASE DE ENTIDAD USADA PARA CREAR EL PROCESO
 */
public class OracleEloquaSMSEntity {

	//Params de salida 
	private Boolean sendSmsDeleteContact = false;
	/**
	 * Each paramX string pairs with a paramIdX Integer below, e.g. paramSmsText with
	 * paramIdSmsText; the two groups are set separately and nothing ties a name to its index.
	 */
	private String paramSmsText;
	private String paramTimeStamp;
	private String paramSmsMessageId;
	private String paramSmsStatus;
	private String paramLogMessage;
	private String paramLogDate;
	private String paramSmsTextFormat;
	
	//Params index
	private Integer paramIdSmsText;
	/**
	 * These indexes are boxed Integers, so a getter returns null until its setter is called, and
	 * unboxing that null throws NullPointerException.
	 */
	private Integer paramIdTimeStamp;
	private Integer paramIdSmsMessageId;
	private Integer paramIdSmsStatus;
	private Integer paramIdLogMessage;
	private Integer paramIdLogDate;
	private Integer paramIdSmsTextFormat;

	//Infobip 
	private String infoBipUsername;
	/**
	 * Held as a plain string in the object; only toString hides it.
	 */
	private String infoBipPassword;
	private String infoBipUrl;
	private String infoBipUrlReview;
	/**
	 * Used as the campaign SMS text on both the insert and the update path of
	 * OracleEloquaSMSDataBase.update.
	 */
	private String infoBipSmsFormat;

	//Objetos
	private AuthEntity authentication;
	/**
	 * Both process types must be non-null before OracleEloquaSMSDataBase.update or
	 * ObjectDispatchDataBase.searchList, since both dereference them without a check.
	 */
	private ProcessTypeEntity processType;
	private ProcessTypeEntity parentProcessType;
	
	//Log
	private String logPath;
	/**
	 * Settings only: no method here opens or writes a file with logPath or logCsvFileName.
	 */
	private String logCsvFileName;
	
	/**
	 * GETTER AND SETTER
	 */
	public AuthEntity getAuthentication() {
		return authentication;
	}

	public void setAuthentication(AuthEntity authentication) {
		this.authentication = authentication;
	}

	public ProcessTypeEntity getProcessType() {
		return processType;
	}

	public void setProcessType(ProcessTypeEntity processType) {
		this.processType = processType;
	}

	public ProcessTypeEntity getParentProcessType() {
		return parentProcessType;
	}

	public void setParentProcessType(ProcessTypeEntity parentProcessType) {
		this.parentProcessType = parentProcessType;
	}

	/**
	 * Returns the boxed flag; it starts as false but becomes null after
	 * setSendSmsDeleteContact(null), and unboxing that null throws.
	 */
	public Boolean getSendSmsDeleteContact() {
		return sendSmsDeleteContact;
	}

	public void setSendSmsDeleteContact(Boolean sendSmsDeleteContact) {
		this.sendSmsDeleteContact = sendSmsDeleteContact;
	}

	public String getParamSmsText() {
		return paramSmsText;
	}

	public void setParamSmsText(String paramSmsText) {
		this.paramSmsText = paramSmsText;
	}

	public String getParamTimeStamp() {
		return paramTimeStamp;
	}

	public void setParamTimeStamp(String paramTimeStamp) {
		this.paramTimeStamp = paramTimeStamp;
	}

	public String getParamSmsMessageId() {
		return paramSmsMessageId;
	}

	public void setParamSmsMessageId(String paramSmsMessageId) {
		this.paramSmsMessageId = paramSmsMessageId;
	}

	public String getParamSmsStatus() {
		return paramSmsStatus;
	}

	public void setParamSmsStatus(String paramSmsStatus) {
		this.paramSmsStatus = paramSmsStatus;
	}

	public String getParamLogMessage() {
		return paramLogMessage;
	}

	public void setParamLogMessage(String paramLogMessage) {
		this.paramLogMessage = paramLogMessage;
	}

	public String getParamLogDate() {
		return paramLogDate;
	}

	public void setParamLogDate(String paramLogDate) {
		this.paramLogDate = paramLogDate;
	}

	public Integer getParamIdSmsText() {
		return paramIdSmsText;
	}

	public void setParamIdSmsText(Integer paramIdSmsText) {
		this.paramIdSmsText = paramIdSmsText;
	}

	public Integer getParamIdTimeStamp() {
		return paramIdTimeStamp;
	}

	public void setParamIdTimeStamp(Integer paramIdTimeStamp) {
		this.paramIdTimeStamp = paramIdTimeStamp;
	}

	public Integer getParamIdSmsMessageId() {
		return paramIdSmsMessageId;
	}

	public void setParamIdSmsMessageId(Integer paramIdSmsMessageId) {
		this.paramIdSmsMessageId = paramIdSmsMessageId;
	}

	public Integer getParamIdSmsStatus() {
		return paramIdSmsStatus;
	}

	public void setParamIdSmsStatus(Integer paramIdSmsStatus) {
		this.paramIdSmsStatus = paramIdSmsStatus;
	}

	public Integer getParamIdLogMessage() {
		return paramIdLogMessage;
	}

	public void setParamIdLogMessage(Integer paramIdLogMessage) {
		this.paramIdLogMessage = paramIdLogMessage;
	}

	public Integer getParamIdLogDate() {
		return paramIdLogDate;
	}

	public void setParamIdLogDate(Integer paramIdLogDate) {
		this.paramIdLogDate = paramIdLogDate;
	}

	public String getInfoBipUsername() {
		return infoBipUsername;
	}

	public void setInfoBipUsername(String infoBipUsername) {
		this.infoBipUsername = infoBipUsername;
	}

	public String getInfoBipPassword() {
		return infoBipPassword;
	}

	public void setInfoBipPassword(String infoBipPassword) {
		this.infoBipPassword = infoBipPassword;
	}

	public String getInfoBipUrl() {
		return infoBipUrl;
	}

	public void setInfoBipUrl(String infoBipUrl) {
		this.infoBipUrl = infoBipUrl;
	}

	public String getInfoBipUrlReview() {
		return infoBipUrlReview;
	}

	public void setInfoBipUrlReview(String infoBipUrlReview) {
		this.infoBipUrlReview = infoBipUrlReview;
	}

	public String getInfoBipSmsFormat() {
		return infoBipSmsFormat;
	}

	public void setInfoBipSmsFormat(String infoBipSmsFormat) {
		this.infoBipSmsFormat = infoBipSmsFormat;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public String getLogCsvFileName() {
		return logCsvFileName;
	}

	public void setLogCsvFileName(String logCsvFileName) {
		this.logCsvFileName = logCsvFileName;
	}

	/**
	 * paramSmsTextFormat and paramIdSmsTextFormat follow the same name/index pairing as the other
	 * params; their accessors are simply placed last.
	 */
	public String getParamSmsTextFormat() {
		return paramSmsTextFormat;
	}

	public void setParamSmsTextFormat(String paramSmsTextFormat) {
		this.paramSmsTextFormat = paramSmsTextFormat;
	}

	public Integer getParamIdSmsTextFormat() {
		return paramIdSmsTextFormat;
	}

	public void setParamIdSmsTextFormat(Integer paramIdSmsTextFormat) {
		this.paramIdSmsTextFormat = paramIdSmsTextFormat;
	}

	/**
	 * The mask covers only infoBipPassword; authentication and both process types are printed
	 * through their own toString.
	 */
	@Override
	public String toString() {
		// La clave de Infobip se enmascara para no exponerla en los logs
		return "OracleEloquaSMSEntity [sendSmsDeleteContact=" + sendSmsDeleteContact + ", paramSmsText=" + paramSmsText
				+ ", paramTimeStamp=" + paramTimeStamp + ", paramSmsMessageId=" + paramSmsMessageId
				+ ", paramSmsStatus=" + paramSmsStatus + ", paramLogMessage=" + paramLogMessage + ", paramLogDate="
				+ paramLogDate + ", paramSmsTextFormat=" + paramSmsTextFormat + ", paramIdSmsText=" + paramIdSmsText
				+ ", paramIdTimeStamp=" + paramIdTimeStamp + ", paramIdSmsMessageId=" + paramIdSmsMessageId
				+ ", paramIdSmsStatus=" + paramIdSmsStatus + ", paramIdLogMessage=" + paramIdLogMessage
				+ ", paramIdLogDate=" + paramIdLogDate + ", paramIdSmsTextFormat=" + paramIdSmsTextFormat
				+ ", infoBipUsername=" + infoBipUsername + ", infoBipPassword=" + (infoBipPassword == null ? null : "****") + ", infoBipUrl="
				+ infoBipUrl + ", infoBipUrlReview=" + infoBipUrlReview + ", infoBipSmsFormat=" + infoBipSmsFormat
				+ ", authentication=" + authentication + ", processType=" + processType + ", parentProcessType="
				+ parentProcessType + ", logPath=" + logPath + ", logCsvFileName=" + logCsvFileName + "]";
	}

}
