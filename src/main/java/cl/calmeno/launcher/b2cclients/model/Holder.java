package cl.calmeno.launcher.b2cclients.model;

/**
 * The holder of a policy ("titular", attributes @nombre, @rut and @email). JSONPatient fills it;
 * every field is null until set.
 */
public class Holder {
    private String name;
    private String rut;
    private String email;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
