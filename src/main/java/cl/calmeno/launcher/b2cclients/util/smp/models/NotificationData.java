/*
 * Holds one push message. IntentReceiver sets notification_id, message and date (text in the
 * yyyy-MM-dd'T'HH:mm:ss form) and leaves id at its default of 0.
 */
package cl.calmeno.launcher.b2cclients.util.smp.models;

/**
 * Row of tab_notifications: a push message received.
 */
public class NotificationData {

	private int id;
	private int notification_id;
	private String message;
	private String date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNotification_id() {
		return notification_id;
	}

	public void setNotification_id(int notification_id) {
		this.notification_id = notification_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
