package cl.calmeno.launcher.b2cclients.util.smp.controllers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.util.smp.models.DataBaseInformation;
import cl.calmeno.launcher.b2cclients.util.smp.models.NotificationData;
import cl.calmeno.launcher.b2cclients.util.smp.models.UrbanairshipData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the bundled SQLite file copied from assets. Its schema comes only from that copy, never
 * from onCreate. DB_PATH and DB_NAME must be set before the first instance is built.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Joined directly with DB_NAME, so it must end with a path separator.
	 */
	public static String DB_PATH;
	
	public static String DB_NAME;
	
	private SQLiteDatabase myDataBase; 

	private final Context myContext;
	
	// Tablas de la BD
	
	public static final String TABLE_URBANAIRSHIP = "tab_urbanairship_data";	
	public static final String TABLE_URBANAIRSHIP_KEY = "key";
	public static final String TABLE_URBANAIRSHIP_KEY_PASSWORD = "key_password";
	public static final String TABLE_URBANAIRSHIP_KEY_DEVELOPER = "key_developer";
	public static final String TABLE_URBANAIRSHIP_KEY_DEVELOPER_PASSWORD = "key_developer_password";
	public static final String TABLE_URBANAIRSHIP_PROYECT_ID = "proyect_id";

	private static final String [] cols_sesion = new String [] {
		TABLE_URBANAIRSHIP_KEY, TABLE_URBANAIRSHIP_KEY_PASSWORD, TABLE_URBANAIRSHIP_KEY_DEVELOPER,
		TABLE_URBANAIRSHIP_KEY_DEVELOPER_PASSWORD, TABLE_URBANAIRSHIP_PROYECT_ID
	}; 
	
	public static final String TABLE_NOTIFICATION = "tab_notifications";	
	public static final String TABLE_NOTIFICATION_ID = "id";
	public static final String TABLE_NOTIFICATION_NOTIFICATION_ID = "notification_id";
	public static final String TABLE_NOTIFICATION_MESSAGE = "message";
	public static final String TABLE_NOTIFICATION_DATE = "date";
	private static final String [] cols_notifications = new String [] {
			TABLE_NOTIFICATION_ID, TABLE_NOTIFICATION_NOTIFICATION_ID, TABLE_NOTIFICATION_MESSAGE,
			TABLE_NOTIFICATION_DATE
	}; 
	
	public static final String TABLE_DBINFO = "tab_db_info";
	public static final String TABLE_DBINFO_VERSION = "db_version";
	private static final String [] cols_db_info = new String [] { TABLE_DBINFO_VERSION }; 
	

	/**
	 * Constructor Toma referencia hacia el contexto de la aplicacion que lo
	 * invoca para poder acceder a los assets y a los recursos locales
	 */
	public DBHelper(Context context) {
		// DB_NAME is read here, at construction, so changing it later does not affect this
		// instance. Version 1 is fixed, so onUpgrade is never triggered.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		
	}

	/**
	 * Crea una base de datos vacia en el sistema y la reescribe con la base de
	 * datos propia de la aplicacion
	 * */
	public void createDataBase() throws IOException {
		// Any file that fails to open read-only counts as absent and is overwritten by the asset
		// copy.
		boolean mDataBaseExist = checkDataBase();
		if (!mDataBaseExist) {
			// Creates the empty database file and its folder so the copy has a target to
			// overwrite.
			this.getReadableDatabase();
			try {
				this.copyDataBase();
			} catch (IOException mIOException) {
				// A failed copy removes the empty or partial file, so the next open copies again,
				// and reaches the caller.
				Log.e("create DB", "Error copiando Base de Datos");
				removeDB(myContext);
				throw mIOException;
			}
		}
	}

	/**
	 * Verifica si ya existe o no la base de datos para no volver a copiarla
	 * cada vez que se abra la aplicacion
	 * 
	 * @return true si existe, false si no existe
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			// Opening read-only tests existence without creating a file.
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("DB check error","DB check error");
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}
	
	public static void removeDB(Context con){
		con.deleteDatabase(DB_PATH + DB_NAME);
	}

	/**
	 * Copia la base de datos que se encuentra en la carpeta Assets a la base de
	 * datos vacia que se acaba de crear en el sistema.
	 * 
	 * */
	public void copyDataBase() throws IOException {
		
		// Path a la base de datos vacia
		String outFileName = DB_PATH + DB_NAME;

		// Abre el archivo de la db desde assets como InputStream y la db vacia como Outputstream;
		// ambos se cierran al salir, tambien cuando la copia falla
		try (InputStream mInput = myContext.getAssets().open(DB_NAME);
				OutputStream mOutput = new FileOutputStream(outFileName)) {
			// Transfiere los bytes desde el inputfile al outputfile
			byte[] mBuffer = new byte[1024];
			int mLength;
			// Stops when read returns -1 at end of stream, or 0.
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
		}
	}

	public void open() throws SQLException {
		// Abre la db
		try {
			this.createDataBase();
		} catch (IOException mIOException) {
			Log.e("open DB", "Ha sido imposible crear la Base de Datos");
			throw new SQLException("Ha sido imposible crear la Base de Datos", mIOException);
		}
		String myPath = DB_PATH + DB_NAME;
		
		// This handle is separate from the helper's own, so close() has to release both.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}
	
	/**
	 * Left empty because the tables arrive with the asset copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {	
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public UrbanairshipData getUrbanAirShipData() {
		UrbanairshipData ua = null;
		Cursor c = myDataBase.query(TABLE_URBANAIRSHIP, cols_sesion, null, null, null, null, null);
		try {
			// Only the first row the query returns is read. Returns null when the table is empty.
			if (c.moveToFirst()) {
				ua = new UrbanairshipData();
				ua.setKey(c.getString(c.getColumnIndex(TABLE_URBANAIRSHIP_KEY)));
				ua.setKeyPassword((c.getString(c.getColumnIndex(TABLE_URBANAIRSHIP_KEY_PASSWORD))));
				ua.setKeyDeveloper((c.getString(c.getColumnIndex(TABLE_URBANAIRSHIP_KEY_DEVELOPER))));
				ua.setKeyDeveloperPassword((c.getString(c.getColumnIndex(TABLE_URBANAIRSHIP_KEY_DEVELOPER_PASSWORD))));
				ua.setProyectId((c.getString(c.getColumnIndex(TABLE_URBANAIRSHIP_PROYECT_ID))));
			}			
		} finally {
			c.close();
		}	
		return ua;
	}
	
	public boolean saveSesion(UrbanairshipData ua, boolean insertar){
		ContentValues cv = new ContentValues();
		// Null fields are left out, so their columns take the table default.
		if (ua.getKey() != null) {
			cv.put(TABLE_URBANAIRSHIP_KEY, ua.getKey());
		}
		if (ua.getKeyPassword() != null) {
			cv.put(TABLE_URBANAIRSHIP_KEY_PASSWORD, ua.getKeyPassword());
		}
		
		if (ua.getKeyDeveloper() != null) {
			cv.put(TABLE_URBANAIRSHIP_KEY_DEVELOPER, ua.getKeyDeveloper());
		}
		if (ua.getKeyDeveloperPassword() != null) {
			cv.put(TABLE_URBANAIRSHIP_KEY_DEVELOPER_PASSWORD, ua.getKeyDeveloperPassword());
		}
		if (ua.getProyectId() != null) {
			cv.put(TABLE_URBANAIRSHIP_PROYECT_ID, ua.getProyectId());
		}
		
		// Always inserts a new row. Failure gives -1, which yields false.
		return myDataBase.insert(TABLE_URBANAIRSHIP, null, cv) > 0;
	}
	
	public ArrayList<NotificationData> getNotificationData(){
		ArrayList<NotificationData> notifications = new ArrayList<NotificationData>();		
		Cursor c = myDataBase.query(TABLE_NOTIFICATION, cols_notifications, null, null, null, null, null);
		try {
			// Returns an empty list, never null, when there are no rows.
			if (c.moveToFirst()) {
				do {
					NotificationData nd = new NotificationData();
					nd.setId(c.getInt(c.getColumnIndex(TABLE_NOTIFICATION_ID)));
					nd.setNotification_id(c.getInt((c.getColumnIndex(TABLE_NOTIFICATION_NOTIFICATION_ID))));
					nd.setMessage((c.getString(c.getColumnIndex(TABLE_NOTIFICATION_MESSAGE))));
					nd.setDate((c.getString(c.getColumnIndex(TABLE_NOTIFICATION_DATE))));
					notifications.add(nd);
				} while (c.moveToNext());
			}			
		} finally {
			c.close();
		}	
		return notifications;
	}
	
	public boolean insertNotification(NotificationData nd){
		ContentValues cv = new ContentValues();
		
		if (nd.getMessage() != null) {
			cv.put(TABLE_NOTIFICATION_MESSAGE, nd.getMessage());
		}
		if (nd.getDate() != null) {
			cv.put(TABLE_NOTIFICATION_DATE, nd.getDate());
		}
		// Always written. Message and date are written only when non-null. The id column is left
		// for the database to fill.
		cv.put(TABLE_NOTIFICATION_NOTIFICATION_ID, nd.getNotification_id());
		
		return myDataBase.insert(TABLE_NOTIFICATION, null, cv) > 0;
	}
	
	public void deleteAllNotification(){
		// Removes every row but keeps the table.
		myDataBase.execSQL("delete from "+ TABLE_NOTIFICATION);
	}
	
	public void deleteNotification(int id){
		// Does nothing if no row has this id.
		myDataBase.delete(TABLE_NOTIFICATION,TABLE_NOTIFICATION_ID+"="+id, null);
	}
	
	public DataBaseInformation getDataBaseInformation(){
		DataBaseInformation db_info = null;	
		Cursor c = myDataBase.query(TABLE_DBINFO, cols_db_info, null, null, null, null, null);
		try {
			// Null when the info table has no row.
			if (c.moveToFirst()) {
				db_info = new DataBaseInformation();
				db_info.setVersion(c.getString(c.getColumnIndex(TABLE_DBINFO_VERSION)));
			}			
		} finally {
			c.close();
		}
		return db_info;
	}
}
