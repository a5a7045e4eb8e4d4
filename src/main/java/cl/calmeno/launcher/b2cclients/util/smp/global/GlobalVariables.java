/*
 * Static holders shared by the whole process for the push settings, the Digevo client, the push
 * profile and the interest list; each is null until assigned.
 */
package cl.calmeno.launcher.b2cclients.util.smp.global;

import java.util.ArrayList;

import cl.calmeno.launcher.b2cclients.util.smp.controllers.Digevo;
import cl.calmeno.launcher.b2cclients.util.smp.models.Perfil;
import cl.calmeno.launcher.b2cclients.util.smp.models.UrbanairshipData;

public class GlobalVariables {

	public static UrbanairshipData URBANAIRSHIP_DATA;
	public static Digevo DIGEVO;
	public static Perfil PERFIL;
	public static ArrayList<String> INTERESES;
}
