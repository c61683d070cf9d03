/*
 * Stand-in for the sql member of the cl.programando.util library's BusinessController (not served
 * by any registry): each call runs the MyBatis mapped statement of that name.
 */
package cl.programando.util.controller.businesscontroller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

public class SqlController {

	private final File config;
	private final boolean transactional;
	private SqlSessionFactory factory;
	private SqlSession transaction;

	SqlController(File config, boolean transactional) {
		this.config = config;
		this.transactional = transactional;
	}

	private interface Call<R> {
		R run(SqlSession session);
	}

	/**
	 * Inside a transaction the call joins it; otherwise it runs and commits on its own.
	 */
	private synchronized <R> R run(Call<R> call) throws IOException {
		if (transaction != null)
			return call.run(transaction);
		try (SqlSession session = factory().openSession(true)) {
			return call.run(session);
		}
	}

	private SqlSessionFactory factory() throws IOException {
		if (factory == null) {
			try (InputStream in = new FileInputStream(config)) {
				factory = new SqlSessionFactoryBuilder().build(in);
			}
		}
		return factory;
	}

	public boolean insert(String statement, Object value) throws IOException {
		return run(session -> session.insert(statement, value) > 0);
	}

	public boolean update(String statement, Object value) throws IOException {
		return run(session -> session.update(statement, value) > 0);
	}

	public Object select(String statement, Object value) throws IOException {
		return selectObject(statement, value);
	}

	public Object selectObject(String statement, Object value) throws IOException {
		return run(session -> session.selectOne(statement, value));
	}

	public <E> List<E> selectList(String statement, Object value) throws IOException {
		return run(session -> session.<E>selectList(statement, value));
	}

	public synchronized void beginTransaction() throws IOException {
		if (transactional && transaction == null)
			transaction = factory().openSession(false);
	}

	public synchronized void endTransaction() {
		if (transaction != null) {
			transaction.commit();
			transaction.close();
			transaction = null;
		}
	}

}
