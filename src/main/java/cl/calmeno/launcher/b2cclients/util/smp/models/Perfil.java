package cl.calmeno.launcher.b2cclients.util.smp.models;

import java.util.ArrayList;

/**
 * The push profile of the user: the interests chosen.
 */
public class Perfil {

	private ArrayList<String> intereses = new ArrayList<String>();

	public void setIntereses(ArrayList<String> intereses) {
		this.intereses = intereses;
	}
}
