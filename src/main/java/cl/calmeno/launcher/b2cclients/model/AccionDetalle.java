/*
 * Holds one record parsed from a JSON object: four top-level string fields, plus four more read
 * from a nested "accion" object. The two static getData overloads turn either a JSON array or a
 * single JSON object into a list, so callers get a list whichever shape the payload has. Every
 * value is kept as the String that optString returns.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccionDetalle implements Serializable {
    private static final long serialVersionUID = -7942719412742078469L;

    private String garantia;
    private String dividendo;
    private String precio;
    private String precioFecha;

    private String instrumento;
    private String cantidad;
    private String saldo;
    private String saldoFecha;

    /**
     * Expects a non-null object, since a null argument throws NullPointerException on the first
     * read. Missing keys come back from optString as empty strings.
     */
    public AccionDetalle(JSONObject jsonObject) {
        garantia=jsonObject.optString("garantia");
        dividendo=jsonObject.optString("dividendo");
        precio=jsonObject.optString("precio");
        precioFecha=jsonObject.optString("precioFecha");

        // If "accion" is absent or is not an object, the four nested fields stay null rather than
        // empty.
        JSONObject accionJSON=jsonObject.optJSONObject("accion");
        if(accionJSON!=null){
            instrumento=accionJSON.optString("instrumento");
            cantidad=accionJSON.optString("cantidad");
            saldo=accionJSON.optString("saldo");
            saldoFecha=accionJSON.optString("saldoFecha");
        }
    }



    /**
     * Builds one entry per array element, in order, so a three-element array gives a three-item
     * list. An element that is not an object reaches the constructor as null.
     */
    public static ArrayList<AccionDetalle> getData(JSONArray jsonArray) {
        ArrayList<AccionDetalle> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add( new AccionDetalle( jsonArray.optJSONObject(i) ) );
        }
        return items;
    }


    /**
     * Wraps a single object in a one-item list.
     */
    public static ArrayList<AccionDetalle> getData(JSONObject jsonObject) {
        ArrayList<AccionDetalle> items = new ArrayList<>();
        items.add( new AccionDetalle( jsonObject ) );
        return items;
    }




    public String getInstrumento() {
        return instrumento;
    }

    public void setInstrumento(String instrumento) {
        this.instrumento = instrumento;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getSaldoFecha() {
        return saldoFecha;
    }

    public void setSaldoFecha(String saldoFecha) {
        this.saldoFecha = saldoFecha;
    }

    public String getGarantia() {
        return garantia;
    }

    public void setGarantia(String garantia) {
        this.garantia = garantia;
    }

    public String getDividendo() {
        return dividendo;
    }

    public void setDividendo(String dividendo) {
        this.dividendo = dividendo;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getPrecioFecha() {
        return precioFecha;
    }

    public void setPrecioFecha(String precioFecha) {
        this.precioFecha = precioFecha;
    }
}
