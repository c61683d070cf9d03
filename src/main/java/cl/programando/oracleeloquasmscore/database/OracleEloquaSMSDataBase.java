/*
 * Stores campaign data for an SMS process and loads a process configuration by a string key.
 * update() counts existing campaigns for the parent process type's searchId. With none, it inserts
 * a campaign and a contact list inside one transaction; otherwise it updates the campaign's SMS
 * text and search name inside one transaction. searchOne() returns one row cast to
 * OracleEloquaSMSEntity. The other operations throw NotImplementedException, and getInstance()
 * returns the single instance created at class load.
 */
package cl.programando.oracleeloquasmscore.database;

import cl.programando.oracleeloquasmscore.Parameters;
import cl.programando.oracleeloquasmscore.entity.OracleEloquaSMSEntity;
import cl.programando.util.controller.businesscontroller.BusinessController;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class OracleEloquaSMSDataBase extends BusinessController<OracleEloquaSMSEntity, String> {

    private static final Logger logger = LogManager.getLogger(OracleEloquaSMSDataBase.class);
    private static final OracleEloquaSMSDataBase instance = new OracleEloquaSMSDataBase();

    public OracleEloquaSMSDataBase() {
        // Passes true for both flags, unlike ObjectDispatchDataBase, which passes false for the
        // last one.
        super(Parameters.CLIENT, Parameters.PROJECT, true, true);
        logger.info("Inicializando db para "+Parameters.CLIENT+"/"+Parameters.PROJECT);
    }

    public final static OracleEloquaSMSDataBase getInstance() {
        return instance;
    }

	@Override
	public boolean insert(OracleEloquaSMSEntity value) throws Exception {
		throw new NotImplementedException();
	}

	@Override
	public boolean insert(List<OracleEloquaSMSEntity> value) throws Exception {
		throw new NotImplementedException();
	}

	@Override
	public boolean update(OracleEloquaSMSEntity value) throws Exception {
		// The count is unboxed in the comparison below, so a null result from selectCampaignCount
		// throws NullPointerException.
		Integer existeCampaign = (Integer) sql.selectObject("selectCampaignCount", value.getParentProcessType().getSearchId());
		
		// A count of 0 takes the insert path; any other count, e.g. 1, takes the update path.
		// Calling update twice for the same campaign id therefore inserts once and updates the
		// second time.
		if(existeCampaign==0){
			sql.beginTransaction();
	        // Insertar campaña
	        HashMap<String, Object> campaignHM = new HashMap<String, Object>();
	  		campaignHM.put("smstext", value.getInfoBipSmsFormat());
	  		campaignHM.put("campaignId", value.getParentProcessType().getSearchId());
	  		campaignHM.put("campaignName", value.getParentProcessType().getSearchName());
	  		campaignHM.put("contactListId", value.getProcessType().getSearchId());
	  		campaignHM.put("contactListName", value.getProcessType().getSearchName());
	  		// The authentication's company is stored under the key "name"; a null authentication
	  		// throws NullPointerException here.
	  		campaignHM.put("name", value.getAuthentication().getCompany());	 
	  		
	  		logger.info("insertCampaign["+campaignHM+"]");
	  		
	  		// Both inserts read the same map. The campaign keys come from parentProcessType, the
	  		// contactList keys from processType. endTransaction runs even when an insert
	  		// throws.
			try {
		  		sql.insert("insertCampaign", campaignHM);
		  		sql.insert("insertContactList", campaignHM);
			} finally {
				sql.endTransaction();
			}
		}
		else{
			sql.beginTransaction();
			// Actualizar texto SMS de campaña
	  		HashMap<String, Object> smsTextHM = new HashMap<String, Object>();
	  		// The campaign id is keyed "campaign" on this path but "campaignId" on the insert
	  		// path, so the two statements expect different parameter names.
	  		smsTextHM.put("smstext", value.getInfoBipSmsFormat());
	  		smsTextHM.put("campaign", value.getParentProcessType().getSearchId());
	  		
	  		logger.info("updateCampaignSmsText["+smsTextHM+"]");
	  		
			try {
		  		// The SMS text update runs before the search name update, and both use one map; if
		  		// the first throws, the second never runs.
		  		sql.update("updateCampaignSmsText", smsTextHM);
	  		
		  		// Actualizar lista de búsqueda de campaña
		  		// smsTextHM is reused, so updateCampaignSearchName also receives the smstext entry put
		  		// earlier.
		  		smsTextHM.put("searchName", value.getProcessType().getSearchName());
		  		smsTextHM.put("campaign", value.getParentProcessType().getSearchId());
	  		
		  		logger.info("updateCampaignSearchName["+smsTextHM+"]");
	  		
		  		sql.update("updateCampaignSearchName", smsTextHM);
			} finally {
				sql.endTransaction();
			}
		}
		
		// Returns true on both paths; failures surface only as exceptions, never as false.
		return true;
	}

	@Override
	public boolean delete(OracleEloquaSMSEntity value) throws Exception {
		throw new NotImplementedException();
	}

	@Override
	public List<OracleEloquaSMSEntity> searchList(String value) throws Exception {
		throw new NotImplementedException();
	}

	@Override
	public OracleEloquaSMSEntity searchOne(String value) throws Exception {
        logger.info("selectOracleEloqua["+value+"]");
		// The key string is passed unchanged as the query parameter, and the single result is cast
		// to OracleEloquaSMSEntity.
		return (OracleEloquaSMSEntity) sql.select("selectOracleEloqua", value);
	}

}
