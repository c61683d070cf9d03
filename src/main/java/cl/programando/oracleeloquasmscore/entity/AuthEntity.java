package cl.programando.oracleeloquasmscore.entity;

/**
 * CLASE DE ENTIDAD BASE PARA AUTENTICAR AL CLIENTE EN ORACLE ELOQUA
 */
public abstract class AuthEntity {

	private String username;
	private String password;
	private String urlBase;
	private String company;

	/**
	 * GETTER AND SETTER
	 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrlBase() {
		return urlBase;
	}

	public void setUrlBase(String urlBase) {
		this.urlBase = urlBase;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	@Override
	public String toString() {
		// La clave se enmascara para no exponerla en los logs
		return getClass().getSimpleName() + " [username=" + username + ", password=" + (password == null ? null : "****")
				+ ", urlBase=" + urlBase + ", company=" + company + "]";
	}

}
