/*
 * Each static method builds a new DBHelper and calls open(), which copies the database from assets
 * on first use. It then runs one read or write and closes the helper in finally, whether or not
 * the call succeeded. Exceptions are caught and printed rather than thrown, so callers never see a
 * failure: reads fall back to null or an empty list, and writes simply have no effect.
 */
package cl.calmeno.launcher.b2cclients.util.smp.controllers.db;

import android.content.Context;

import cl.calmeno.launcher.b2cclients.util.smp.models.DataBaseInformation;
import cl.calmeno.launcher.b2cclients.util.smp.models.NotificationData;
import cl.calmeno.launcher.b2cclients.util.smp.models.UrbanairshipData;

import java.util.ArrayList;

public class DBOperations {

	public static UrbanairshipData getUrbanAirShipData(Context con) {
		DBHelper dh = null;
		try {
			dh = new DBHelper(con);
			dh.open();
			// Null comes back both when there is no row and when any error occurs; the error is
			// logged.
			return dh.getUrbanAirShipData();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// dh is still null if the constructor threw, so this guard keeps the cleanup from
			// throwing a NullPointerException of its own.
			if (dh != null) {
				dh.close();
			}
		}
		return null;
	}
	
	public static void saveSesionData(Context con, UrbanairshipData ua) {
		DBHelper dh = null;
		try {
			dh = new DBHelper(con);
			dh.open();
			// saveSesion's success flag is discarded, so the caller cannot tell whether a row was
			// inserted.
			dh.saveSesion(ua, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dh != null) {
				dh.close();
			}
		}
	}
	
	public static void saveNotification(Context con, NotificationData nd){
		DBHelper dh = null;
		try {
			dh = new DBHelper(con);
			dh.open();
			dh.insertNotification(nd);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dh != null) {
				dh.close();
			}
		}
	}
	
	public static ArrayList<NotificationData> getNotifications(Context con){
		ArrayList<NotificationData> ndlist = null;
		DBHelper dh = null;
		try {	
			dh = new DBHelper(con);
			dh.open();
			ndlist = dh.getNotificationData();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the caller gets an empty list rather than null, so it can iterate
			// without a null check.
			ndlist = new ArrayList<NotificationData>();
		} finally {
			if (dh != null) {
				dh.close();
			}
		}
		return ndlist;
	}
	
	public static void deleteAllNotification(Context con){
		DBHelper dh = null;
		try {
			dh = new DBHelper(con);
			dh.open();
			dh.deleteAllNotification();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dh != null) {
				dh.close();
			}
		}
	}
	
	public static void deleteNotification(Context con, int id){
		DBHelper dh = null;
		try {
			dh = new DBHelper(con);
			dh.open();
			// The match is on the row's id column, not on notification_id; an id with no matching
			// row deletes nothing.
			dh.deleteNotification(id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dh != null) {
				dh.close();
			}
		}
	}
	
	public static DataBaseInformation getDataBaseInformation(Context con){
		DBHelper dh = null;
		try {
			dh = new DBHelper(con);
			dh.open();
			// Null is returned both when tab_db_info has no row and when opening or querying
			// fails.
			return dh.getDataBaseInformation();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dh != null) {
				dh.close();
			}
		}
		return null;
	}
}
