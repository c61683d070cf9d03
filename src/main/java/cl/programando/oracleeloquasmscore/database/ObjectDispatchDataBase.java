/*
 * Writes and reads dispatch records through named statements on the inherited sql handle: a single
 * insert, an update, and a list search keyed on the process type's search name. Bulk insert,
 * delete and searchOne throw NotImplementedException, so callers can use only the other three. One
 * instance is created when the class loads and is returned by getInstance().
 */
package cl.programando.oracleeloquasmscore.database;

import cl.programando.oracleeloquasmscore.Parameters;
import cl.programando.oracleeloquasmscore.entity.ObjectDispatchEntity;
import cl.programando.oracleeloquasmscore.entity.OracleEloquaSMSEntity;
import cl.programando.util.controller.businesscontroller.BusinessController;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ObjectDispatchDataBase extends BusinessController<ObjectDispatchEntity, OracleEloquaSMSEntity> {

    private static final Logger logger = LogManager.getLogger(ObjectDispatchDataBase.class);
    /**
     * Created eagerly at class load, so the constructor's base setup and logging run the first
     * time the class is touched; the public constructor still allows further instances.
     */
    private static final ObjectDispatchDataBase instance = new ObjectDispatchDataBase();

    public ObjectDispatchDataBase() {
        // The last flag is false here, while OracleEloquaSMSDataBase passes true for both.
        super(Parameters.CLIENT, Parameters.PROJECT, true, false);
        logger.info("Inicializando db para "+Parameters.CLIENT+"/"+Parameters.PROJECT);
    }

    public final static ObjectDispatchDataBase getInstance() {
        return instance;
    }

	@Override
	public boolean insert(ObjectDispatchEntity value) throws Exception {
        logger.info("insert:"+value);
		// The whole entity is passed as the statement parameter, and the entity is logged in full
		// first.
		return sql.insert("insertObjectDispatch", value);
	}

	@Override
	public boolean insert(List<ObjectDispatchEntity> value) throws Exception {
		throw new NotImplementedException();
	}

	@Override
	public boolean update(ObjectDispatchEntity value) throws Exception {
		return sql.update("updateObjectDispatch", value);
	}

	@Override
	public boolean delete(ObjectDispatchEntity value) throws Exception {
		throw new NotImplementedException();
	}

	@Override
	public ObjectDispatchEntity searchOne(OracleEloquaSMSEntity value) throws Exception {
		throw new NotImplementedException();
	}

	@Override
	public List<ObjectDispatchEntity> searchList(OracleEloquaSMSEntity value) throws Exception {
        logger.info("searchList for "+value);
		// Only the process type's search name is sent to the query, not the entity; a null
		// processType throws NullPointerException before any query runs.
		return sql.selectList("selectObjectDispatch", value.getProcessType().getSearchName());
	}

}
