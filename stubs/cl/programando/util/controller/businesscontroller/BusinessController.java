/*
 * Stand-in for the BusinessController class of the cl.programando.util library (not served by any
 * registry): only the members this project calls. Its sql member hands each call on to MyBatis,
 * which runs the mapped statement of that name.
 */
package cl.programando.util.controller.businesscontroller;

import java.io.File;
import java.util.List;

public abstract class BusinessController<T, K> {

	/**
	 * Names the folder that holds mybatis-config.xml when /etc/<client>/<project> is not the one.
	 */
	public static final String PATH_PROPERTY = "businesscontroller.path";

	protected final SqlController sql;

	/**
	 * The third flag, true for every caller, has no use here; the fourth says whether writes
	 * between sql.beginTransaction() and sql.endTransaction() wait for the latter, or each one
	 * reaches the database on its own.
	 */
	public BusinessController(String client, String project, boolean database, boolean transactional) {
		String folder = System.getProperty(PATH_PROPERTY, "/etc/" + client + "/" + project);
		this.sql = new SqlController(new File(folder, "mybatis-config.xml"), transactional);
	}

	public abstract boolean insert(T value) throws Exception;

	public abstract boolean insert(List<T> value) throws Exception;

	public abstract boolean update(T value) throws Exception;

	public abstract boolean delete(T value) throws Exception;

	public abstract T searchOne(K value) throws Exception;

	public abstract List<T> searchList(K value) throws Exception;

}
