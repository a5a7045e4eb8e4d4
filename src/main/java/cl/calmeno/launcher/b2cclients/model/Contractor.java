package cl.calmeno.launcher.b2cclients.model;

/**
 * The contractor of a policy ("contratante", attributes @nombre and @rut). JSONPatient fills it;
 * every field is null until set.
 */
public class Contractor {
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
