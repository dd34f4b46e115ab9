package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message: a pack purchase, or the game's link to a friend. Packs, their prices and
 * numbers come from res/sms.ini.
 */
public final class SmsSender
{
	/** Price of each pack; "0" disables the pack */
	public static String[] prices = null;

	/** Number each pack's message goes to */
	public static String[] smsNumbers = null;

	/** Text of a pack's message */
	public static String defaultText = "";

	/**
	 * Set by setTarget; read by sendSms.
	 */
	private static String number = "";

	private static String text = "";

	public static void loadConfig()
	{
		IniFile config = new IniFile("sms.ini");
		prices = IniFile.splitList(config.getValue("prices"));
		smsNumbers = IniFile.splitList(config.getValue("numbers"));
		defaultText = config.getValue("text");
	}

	public static void setTarget(String targetNumber, String messageText)
	{
		number = targetNumber;
		text = messageText;
	}

	/**
	 * @return True only when the message was sent
	 */
	public static boolean sendSms()
	{
		MessageConnection connection = null;

		try
		{
			connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			return true;
		}
		catch (Throwable e)
		{
			System.out.println("error: " + e);
			return false;
		}
		finally
		{
			try
			{
				// connection is still null when open failed. close then throws, and the empty
				// catch takes it.
				connection.close();
			}
			catch (Throwable e)
			{
			}
		}
	}
}
