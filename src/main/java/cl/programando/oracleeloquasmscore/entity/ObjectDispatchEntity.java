/*
 * A mutable record of one dispatch to a destination. It holds the contact list (as an id and as a
 * name), two dates, external service identifiers, the text sent, a log and a status.
 * ObjectDispatchDataBase passes it whole to its insert and update statements and returns lists of
 * it from searchList. The class has no logic besides accessors and a toString that prints every
 * field.
 */
package cl.programando.oracleeloquasmscore.entity;

import java.util.Date;

/**
 * CLASE DE ENTIDAD QUE REPRESENTA UN DESPACHO A UN DESTINO
 */
public class ObjectDispatchEntity {

	private Integer idObjectDispatch;
	/**
	 * The contact list is kept both as an Integer id and as a String; the two are set
	 * independently and nothing keeps them consistent.
	 */
	private Integer idContactList;
	private String contactList;
	/**
	 * Neither date is set by this class, so both stay null until their setters are called.
	 */
	private Date timestamp;
	private Date datetimeReview;
	private String externalDestinationId;
	private String externalServiceType;
	/**
	 * Mixed types: idExternalServiceType and externalDestinationId are Strings while externalId is
	 * an Integer, so the getters must not be treated as interchangeable ids.
	 */
	private String idExternalServiceType;
	private Integer externalId;
	private String destination;
	private String text;
	private String log;
	/**
	 * Free-form string; the class places no limit on which status values are allowed.
	 */
	private String status;

	public Integer getExternalId() {
		return externalId;
	}

	public void setExternalId(Integer externalId) {
		this.externalId = externalId;
	}

	public String getContactList() {
		return contactList;
	}

	public void setContactList(String contactList) {
		this.contactList = contactList;
	}

	public Integer getIdObjectDispatch() {
		return idObjectDispatch;
	}

	public void setIdObjectDispatch(Integer idObjectDispatch) {
		this.idObjectDispatch = idObjectDispatch;
	}

	public Integer getIdContactList() {
		return idContactList;
	}

	public void setIdContactList(Integer idContactList) {
		this.idContactList = idContactList;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Date getDatetimeReview() {
		return datetimeReview;
	}

	public void setDatetimeReview(Date datetimeReview) {
		this.datetimeReview = datetimeReview;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExternalServiceType() {
		return externalServiceType;
	}

	public void setExternalServiceType(String externalServiceType) {
		this.externalServiceType = externalServiceType;
	}

	public String getIdExternalServiceType() {
		return idExternalServiceType;
	}

	public void setIdExternalServiceType(String idExternalServiceType) {
		this.idExternalServiceType = idExternalServiceType;
	}

	public String getExternalDestinationId() {
		return externalDestinationId;
	}

	public void setExternalDestinationId(String externalDestinationId) {
		this.externalDestinationId = externalDestinationId;
	}

	@Override
	public String toString() {
		// Prints text and log in full, and ObjectDispatchDataBase.insert writes this string to its
		// log for every insert.
		return "ObjectDispatchEntity [idObjectDispatch=" + idObjectDispatch + ", idContactList=" + idContactList + ", "
				+ "contactList="+contactList+", timestamp=" + timestamp + ", datetimeReview=" + datetimeReview + ", externalDestinationId=" + externalDestinationId
				+ ", externalServiceType=" + externalServiceType + ", idExternalServiceType=" + idExternalServiceType
				+ ", externalId=" + externalId + ", destination=" + destination + ", text=" + text + ", log=" + log
				+ ", status=" + status + "]";
	}

}
