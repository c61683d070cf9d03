import cl.programando.oracleeloquasmscore.entity.OracleEloquaSMSEntity;
import cl.programando.oracleeloquasmscore.entity.ProcessTypeEntity;
import cl.programando.oracleeloquasmscore.service.OracleEloquaSMSActiveService;
import cl.programando.oracleeloquasmscore.thread.OracleEloquaSMSActiveThread;

/**
 * The part of the program that starts the database mode: the campaign as a process type, its
 * configuration loaded and written back by updateConfig (with a new SMS text when one is given),
 * then the thread, which sends and, after its pause, reviews.
 * Usage: DatabaseModeExample <campaign name> <campaign id> [SMS text]
 */
public class DatabaseModeExample {

	public static void main(String[] args) throws Exception {
		ProcessTypeEntity campaign = new ProcessTypeEntity();
		campaign.setSearchName(args[0]);
		campaign.setSearchId(Integer.valueOf(args[1]));

		OracleEloquaSMSActiveService service = new OracleEloquaSMSActiveService(campaign);
		service.load();
		OracleEloquaSMSEntity config = service.getOracleEloqua();
		if (args.length > 2)
			config.setInfoBipSmsFormat(args[2]);
		service.updateConfig(config);

		OracleEloquaSMSActiveThread thread = new OracleEloquaSMSActiveThread(campaign);
		thread.start();
		thread.join();
	}

}
