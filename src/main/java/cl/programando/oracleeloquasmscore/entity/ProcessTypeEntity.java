/*
 * Describes what a process searches for: a type taken from EloquaType, a search name, a search id,
 * an internal id and a delete-contact flag. The database classes use the search id as the campaign
 * or contact list id and the search name as the campaign, list or dispatch key.
 */
package cl.programando.oracleeloquasmscore.entity;

/**
 * CLASE DE ENTIDAD QUE DEFINE EL TIPO DE BÚSQUEDA DEL PROCESO
 */
public class ProcessTypeEntity {

	/**
	 * ENUMERADOR USADO PARA DETERMINAR EL TIPO DE PROCESO QUE EJECUTARÁ ORACLE ELOQUA
	 */
	public enum EloquaType {
		
		/**
		 * Each constant holds a lowercase string, which getValue returns and fromString matches.
		 */
		CONTACT_LIST("contactlist"), SEGMENT("segment"), CAMPAIGN("campaign");
		
	    private String value;

	    private EloquaType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Compares against each constant's string ignoring case, e.g. "Segment" gives SEGMENT; an
		 * unknown or null input returns null instead of throwing.
		 */
		public static EloquaType fromString(String value) {
	        for (EloquaType b : EloquaType.values()) {
	            if (b.value.equalsIgnoreCase(value)) {
	                return b;
	            }
	        }
	        return null;
	    }
	}
	
	/**
	 * Boxed and defaulting to false; setting it to null makes getDeleteContact return null.
	 */
	private Boolean deleteContact = false;
	private EloquaType searchType;
	private String searchName;
	/**
	 * searchId supplies the campaign and contact list ids in OracleEloquaSMSDataBase.update.
	 */
	private Integer searchId;
	private Integer searchInternalId;

	/**
	 * GETTER AND SETTER
	 */
	public Integer getSearchInternalId() {
		return searchInternalId;
	}

	public void setSearchInternalId(Integer searchInternalId) {
		this.searchInternalId = searchInternalId;
	}

	public Integer getSearchId() {
		return searchId;
	}

	public void setSearchId(Integer searchId) {
		this.searchId = searchId;
	}

	public Boolean getDeleteContact() {
		return deleteContact;
	}

	public void setDeleteContact(Boolean deleteContact) {
		this.deleteContact = deleteContact;
	}

	public EloquaType getSearchType() {
		return searchType;
	}

	public void setSearchType(EloquaType searchType) {
		this.searchType = searchType;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	@Override
	public String toString() {
		// searchId and searchInternalId are left out of the printed form, so log lines show only
		// the flag, the type and the name.
		return "ProcessTypeEntity [deleteContact=" + deleteContact + ", searchType=" + searchType + ", searchName="
				+ searchName + "]";
	}

}
