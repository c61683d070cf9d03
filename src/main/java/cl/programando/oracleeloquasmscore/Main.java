/*
 * Starts the batch run: it takes a process type and a properties path from the arguments and
 * builds an OracleEloquaSMSActiveService from that path. It then calls process() for type
 * "process", or load() followed by reviewProcess() for "reviewProcess". Start and end are logged
 * with the current date.
 */
package cl.programando.oracleeloquasmscore;

import cl.programando.oracleeloquasmscore.service.OracleEloquaSMSActiveService;
import cl.programando.util.log.LogOut;

import java.util.Date;

/**
 * Clase principal que ejecuta el proceso de carga batch
 */
public class Main {

	private static final LogOut logger = LogOut.getLogger(Main.class, LogOut.LogType.CONSOLE);

	public Main() {

	}

	public static void main(String[] args) throws Exception {
        logger.info("OracleEloquaBusinessCore -> Start - " + new Date());

        String typeProcess = null;
        String path = null;
        // The properties file at path configures the service; the database mode is started by
        // OracleEloquaSMSActiveThread with a process type.
        boolean database = false;
        
        // A null or empty argument array falls back to type "process" and a fixed properties file
        // under /tmp.
        if (args == null || args.length == 0){
            logger.info("Without parameters.....");
            typeProcess = "process";
            path = "/tmp/OracleEloquaBusinessCore_test.properties";
        }
        else if (args.length == 2){
            typeProcess = args[0];
			path = args[1];
        	
            logger.info("Type Process " + typeProcess);
            logger.info("Path Process " + path);        	
        }
        else {
        	logger.info("This process sintax is \"java -jar OracleEloquaBusinessCore.jar [TYPE_PROCESS=process|reviewProcess] [PATH properties]\"");
        	// Exits with status 0, the same code as a normal run.
        	System.exit(0);
        }
		logger.info("Path configuration " + path);
        
        // The service is built before the type is checked, so a misspelled type still constructs
        // it from the path and then runs neither branch, since both comparisons are
        // case-sensitive.
        OracleEloquaSMSActiveService controller = null;
        
        if(!database){
            controller = new OracleEloquaSMSActiveService(path);
        }
        else {
        	controller = new OracleEloquaSMSActiveService();
        }
        
		/* Ejecuta el proceso */
        if(typeProcess.equals("process")){
            logger.info("Starting process....");
        	controller.process();        	
        }
        else if(typeProcess.equals("reviewProcess")){
            logger.info("Starting review process....");
            // load() runs only on this branch and must come before reviewProcess(); the "process"
            // branch calls process() alone.
            controller.load();
            controller.reviewProcess();
        } 

        logger.info("OracleEloquaBusinessCore -> End - " + new Date());
    }

}
