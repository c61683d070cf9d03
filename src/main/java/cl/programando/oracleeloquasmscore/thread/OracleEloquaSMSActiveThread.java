/*
 * Runs one SMS processing pass on its own thread, handing the work to an
 * OracleEloquaSMSActiveService built by whichever constructor was used. After processing it waits
 * three minutes, then runs a review step, choosing the database or the non-database review from
 * the service's flag. Any Exception is logged and ends the thread.
 */
package cl.programando.oracleeloquasmscore.thread;

import cl.programando.oracleeloquasmscore.entity.ProcessTypeEntity;
import cl.programando.oracleeloquasmscore.service.OracleEloquaSMSActiveService;

import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.json.simple.parser.ParseException;

public class OracleEloquaSMSActiveThread extends Thread {
    private static final Logger logger = LogManager.getLogger(OracleEloquaSMSActiveThread.class);

    private OracleEloquaSMSActiveService service;

    public OracleEloquaSMSActiveThread() {
        this.service = new OracleEloquaSMSActiveService();
    }

    public OracleEloquaSMSActiveThread(String path) {
        this.service = new OracleEloquaSMSActiveService(path);
    }

    public OracleEloquaSMSActiveThread(ProcessTypeEntity processType) {
        this.service = new OracleEloquaSMSActiveService(processType);
    }

    @Override
    public void run() {
        try {
            logger.info("Iniciando Thread Eloqua SMS....");
            this.service.process();

            // If the thread is interrupted during this wait, the review is skipped and the
            // interruption is only logged.
            Thread.sleep(180000); //3 Minutos

            logger.info("Iniciando review....");
            // The flag is read after process() has run, so the branch uses the value the service
            // holds at that point.
            if (this.service.isUSE_DATABASE()) {
                this.service.reviewProcessDataBase();
            } else {
                this.service.reviewProcess();
            }
            logger.info("Finalizando Thread Eloqua SMS....");
        } catch (ParseException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        } catch (InterruptedException e) {
            logger.error(e);
        } catch (Exception e) {
            logger.error(e);
        }
    }
}
