/*
 * Contract for an object exposing a readable, replaceable list of ConsolidateFFMMMethodQueue rows.
 */
package cl.calmeno.launcher.b2cclients.activities;

import cl.calmeno.launcher.b2cclients.model.ConsolidateFFMMMethodQueue;

import java.util.ArrayList;

public interface FFMMModalidad {
	ArrayList<ConsolidateFFMMMethodQueue> getFilas();
	void setFilas(ArrayList<ConsolidateFFMMMethodQueue> filas);

}
