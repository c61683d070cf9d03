/*
 * Stand-in for the LogOut class of the cl.programando.util library (not served by any registry):
 * only the members this project calls, handing on to log4j.
 */
package cl.programando.util.log;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LogOut {

	public enum LogType {
		CONSOLE
	}

	private final Logger logger;

	private LogOut(Logger logger) {
		this.logger = logger;
	}

	/**
	 * The console output itself is set up by log4j.properties.
	 */
	public static LogOut getLogger(Class<?> clazz, LogType type) {
		return new LogOut(LogManager.getLogger(clazz));
	}

	public void info(String message) {
		logger.info(message);
	}

}
