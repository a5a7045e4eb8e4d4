/*
 * Holds a user's contact details, chosen payment account and the lists of account types and banks.
 * It is filled either field by field or from a PerfilUsuarioResponse JSON object. The JSON
 * constructor reads contact data from DatosContacto and payment data from FormaPago. It then turns
 * the TipoCta and banco entries into TipoCuenta and Banco lists, accepting each as one object or
 * as an array. Getters and setters expose every field without checks, storing and returning the
 * list references as given.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfilUsuario implements Serializable {

    String email;
    String celular;
    String nombreCliente;
    String banco;
    String tipoCuenta;
    String numCuenta;
    ArrayList<TipoCuenta> tiposCuenta;
    ArrayList<Banco> bancos;
    /**
     * Set only by the JSON constructor; the field-by-field constructor leaves it null.
     */
    String mostrarCtaCte;

    public PerfilUsuario(String email, String celular, String nombreCliente, String banco, String tipoCuenta, String numCuenta, ArrayList<TipoCuenta> tiposCuenta, ArrayList<Banco> bancos) {
        this.email = email;
        this.celular = celular;
        this.nombreCliente = nombreCliente;
        this.banco = banco;
        this.tipoCuenta = tipoCuenta;
        this.numCuenta = numCuenta;
        this.tiposCuenta = tiposCuenta;
        this.bancos = bancos;
    }

    /**
     * Throws JSONException when any of these is absent: PerfilUsuarioResponse, DatosContacto,
     * FormaPago, Celular, NombreCliente, MostrarCtaCte, TiposCuentas.TipoCta or ListaBancos.banco.
     * Email and the three account strings are optional.
     */
    public PerfilUsuario(JSONObject json) throws JSONException {
        JSONObject contacto = json.getJSONObject("PerfilUsuarioResponse").getJSONObject("DatosContacto");
        // Email becomes null both when the key is missing and when it holds JSON null. The
        // optString calls below instead give an empty string for missing account fields.
        email = contacto.isNull("Email") ? null : contacto.getString("Email");
        celular = contacto.getString("Celular");
        nombreCliente = contacto.getString("NombreCliente");

        JSONObject pago = json.getJSONObject("PerfilUsuarioResponse").getJSONObject("FormaPago");
        banco = pago.optString("Banco");
        tipoCuenta = pago.optString("TipoCuenta");
        numCuenta = pago.optString("NumCuenta");
        mostrarCtaCte = json.getJSONObject("PerfilUsuarioResponse").getString("MostrarCtaCte");

        // TipoCta may arrive as a single object or as an array. A lone object is wrapped in a
        // one-element array so the loop handles both, e.g. one account type yields a list of size
        // 1.
        Object object = pago.getJSONObject("TiposCuentas").get("TipoCta");
        JSONArray jsonArray;
        if (object instanceof  JSONArray)
            jsonArray = (JSONArray) object;
        else {
            jsonArray = new JSONArray();
            jsonArray.put(object);
        }
        tiposCuenta = new ArrayList<TipoCuenta>();
        for (int i = 0; i < jsonArray.length(); i++) {
            tiposCuenta.add(new TipoCuenta(jsonArray.getJSONObject(i)));
        }

        // Same normalisation for banco, reusing jsonArray; each element must be an object or
        // getJSONObject throws.
        object = pago.getJSONObject("ListaBancos").get("banco");
        if (object instanceof  JSONArray)
            jsonArray = (JSONArray) object;
        else {
            jsonArray = new JSONArray();
            jsonArray.put(object);
        }
        bancos = new ArrayList<Banco>();
        for (int i = 0; i < jsonArray.length(); i++){
            bancos.add(new Banco(jsonArray.getJSONObject(i)));
        }
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getTipoCuenta() {
        return tipoCuenta;
    }

    public void setTipoCuenta(String tipoCuenta) {
        this.tipoCuenta = tipoCuenta;
    }

    public String getNumCuenta() {
        return numCuenta;
    }

    public void setNumCuenta(String numCuenta) {
        this.numCuenta = numCuenta;
    }

    public ArrayList<TipoCuenta> getTiposCuenta() {
        return tiposCuenta;
    }

    public void setTiposCuenta(ArrayList<TipoCuenta> tiposCuenta) {
        this.tiposCuenta = tiposCuenta;
    }

    public ArrayList<Banco> getBancos() {
        return bancos;
    }

    public void setBancos(ArrayList<Banco> bancos) {
        this.bancos = bancos;
    }

    public String getMostrarCtaCte() {
        return mostrarCtaCte;
    }

    public void setMostrarCtaCte(String mostrarCtaCte) {
        this.mostrarCtaCte = mostrarCtaCte;
    }
}
