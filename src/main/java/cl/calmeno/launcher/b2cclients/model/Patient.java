package cl.calmeno.launcher.b2cclients.model;

/**
 * A patient covered by a policy ("paciente" of ListaPacientes). JSONPatient fills it; every field
 * is null until set.
 */
public class Patient {
    private String name;
    private String rut;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRut() {
        return rut;
    }

    public void setRut(String rut) {
        this.rut = rut;
    }
}
