package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends SMS messages and keeps a progress log.
 * 
 *
 */
public final class ServerConnector {

	/**
	 * Log lines, for progress display.
	 */
	public String[] log;
	/**
	 * Timestamp of log change.
	 */
	public long lastUpdated;

	/**
	 * Create instance.
	 *
	 * @param aLog initial log lines.
	 */
	public ServerConnector(String[] aLog) {
		log = aLog;
	}

	/**
	 * Append String to log and update time.
	 *
	 * @param line string to add to log.
	 */
	private void addLog(String line) {
		String[] temp;
		// resize
		if (log == null || log.length == 0) {
			log = new String[1];
		}
		else {
			temp = new String[log.length + 1];
			for (int i = 0; i < log.length; i++)
				temp[i] = log[i];
			log = temp;
		}

		// fill last payload
		log[log.length - 1] = line;

		// update time
		lastUpdated = System.currentTimeMillis();
	}

	/**
	 * Sends an SMS to each recipient.
	 *
	 * @param recipients numbers and texts to send.
	 * @return 0 if OK, 1 if denied by user, 2 if sending failed
	 */
	public int send(KeyValue[] recipients) {
		// The connection is declared outside the loop so finally can close the last one opened if
		// a send throws.
		MessageConnection c = null;

		int result = 0;
		try {

			addLog(I18n.getString("i.connecting") + "...");

			// SEND SMSs
			for (int i = 0; i < recipients.length; i++) {

				// recipient
				String scheme = "sms://";
				String number = recipients[i].key;

				// open connection
				c = (MessageConnection) Connector.open(scheme + number,
						Connector.WRITE);

				// create message
				TextMessage message;
				message = (TextMessage) c.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setAddress(scheme + number);
				message.setPayloadText(recipients[i].value);
				c.send(message);

				// disconnect
				c.close();

			} // for each recipient

			addLog(I18n.getString("i.request sent..."));

		}
		catch (SecurityException se) {
			se.printStackTrace();
			addLog(I18n.getString("i.connection failed") + "...");
			addLog(I18n.getString("i.denied by user") + "...");
			// 1 means denied and 2 means sending failed; 0 is kept only if every recipient was
			// sent.
			result = 1;
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			addLog(I18n.getString("i.sending sms failed") + "...");
			result = 2;
		}
		finally {
			if (c != null) {
				try {
					// The last connection may already be closed, and any error from this close is
					// ignored.
					c.close();
				}
				catch (IOException ex) {
				}
			}
		}
		return result;
	}
}
