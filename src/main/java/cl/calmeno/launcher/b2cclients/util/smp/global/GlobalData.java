package cl.calmeno.launcher.b2cclients.util.smp.global;

public class GlobalData {

	/** Version of the local database the app expects (R.string.db_version). */
	public static String DB_VERSION;
}
