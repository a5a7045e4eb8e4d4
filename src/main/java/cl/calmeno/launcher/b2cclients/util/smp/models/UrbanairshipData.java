/*
 * Holds the push settings as five separate strings: a key with its password, a developer key with
 * its password, and a sender id in proyectId. None is checked or given a default, so each getter
 * returns null until its setter has run, and a setter may store null.
 */
package cl.calmeno.launcher.b2cclients.util.smp.models;

/**
 * Row of the push settings table: the app keys and the sender id.
 */
public class UrbanairshipData {

	private String key;
	private String keyPassword;
	private String keyDeveloper;
	private String keyDeveloperPassword;
	private String proyectId;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public String getKeyDeveloper() {
		return keyDeveloper;
	}

	public void setKeyDeveloper(String keyDeveloper) {
		this.keyDeveloper = keyDeveloper;
	}

	public String getKeyDeveloperPassword() {
		return keyDeveloperPassword;
	}

	public void setKeyDeveloperPassword(String keyDeveloperPassword) {
		this.keyDeveloperPassword = keyDeveloperPassword;
	}

	public String getProyectId() {
		return proyectId;
	}

	public void setProyectId(String proyectId) {
		this.proyectId = proyectId;
	}
}
