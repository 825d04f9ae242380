package com.quadaria.bikini.log;

import com.quadaria.bikini.AppConstants;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.mail.MessageInfo;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

import javax.mail.internet.MimeMessage;

/**
 * The spam log: messages the filter deleted from the server, kept in memory and written to the
 * log file in the data directory.
 */
public class MessageLog {

	/**
	 * Created eagerly, so there is exactly one log for the whole program.
	 */
	private static MessageLog instance = new MessageLog();

	private Vector entries = new Vector();

	private MessageLog() {
	}

	public static MessageLog getInstance() {
		return instance;
	}

	/**
	 * True when the filter.log setting asks for a log of the filter's decisions.
	 */
	public boolean isFilterEnabled() {
		// True only for "true" in any case; a missing or other value gives false.
		return new Boolean(AppSettings.getProperty("filter.log")).booleanValue();
	}

	/**
	 * Records a deleted message by its sender, subject and date.
	 */
	public synchronized void addSender(MimeMessage message) {
		// One tab-separated line per message: the word deleted, date, sender, subject.
		entries.add("deleted\t" + MessageInfo.getDateText(message) + "\t"
				+ MessageInfo.getFromAddress(message) + "\t" + MessageInfo.getSubjectText(message));
	}

	/**
	 * Appends the recorded entries to the log file named by logging.log.
	 */
	public synchronized void writeLog() throws FileNotFoundException {
		String logName = AppSettings.getProperty(AppConstants.LOGGING_LOG_FILE_KEY);
		if (logName == null) {
			logName = AppConstants.LOG_FILE_NAME;
		}
		PrintStream out = new PrintStream(
				new FileOutputStream(AppSettings.getDataDirectory() + logName, true));
		for (Iterator i = entries.iterator(); i.hasNext();) {
			out.println(i.next());
		}
		out.close();
		// Cleared only after writing. If the file cannot be opened, the entries stay for the next
		// call.
		entries.clear();
	}
}
