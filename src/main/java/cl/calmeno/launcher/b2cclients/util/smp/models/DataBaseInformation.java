package cl.calmeno.launcher.b2cclients.util.smp.models;

/**
 * Row of tab_db_info: the version of the local database.
 */
public class DataBaseInformation {

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
