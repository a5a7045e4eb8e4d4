/*
 * Represents one request record built from a JSON object. It keeps an integer id and, as plain
 * strings, its dates, titles, text lines, status pair, detail, PDF flag and link, and payment
 * form. The JSON constructor insists on most keys and falls back to empty strings only for URLPDF
 * and FormaPago. The no-argument constructor leaves everything unset for filling through setters.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformedRequest implements Serializable {

    int id;
    String fechaDenuncia;
    String tipoLiquidacion;
    String titulo;
    String linea1;
    String linea2;
    String estado;
    String subEstado;
    String tituloNuevo;
    String detalle;
    String mostrarPDF;
    String urlPdf;
    String formaPago;

    public String getFechaDenuncia() {
        return fechaDenuncia;
    }

    public void setFechaDenuncia(String fechaDenuncia) {
        this.fechaDenuncia = fechaDenuncia;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Each getString and getInt here throws JSONException when its key is missing. A response
     * lacking, for instance, Detalle therefore fails the whole object rather than leaving that
     * field blank.
     */
    public PerformedRequest(JSONObject json) throws JSONException {
        id = json.getInt("id");
        fechaDenuncia = json.getString("fechaDenuncia");
        tipoLiquidacion = json.getString("tipoLiquidacion");
        titulo = json.getString("Titulo");
        // The key is read with this exact spelling, Lienea1, while the field is linea1; the lookup
        // only finds a value stored under that spelling.
        linea1 = json.getString("Lienea1");
        linea2 = json.getString("Linea2");
        estado = json.getString("Estado");
        subEstado = json.getString("SubEstado");
        tituloNuevo = json.getString("TituloNuevo");
        detalle = json.getString("Detalle");
        // Kept as text, unlike Settlement, which turns the same MostrarPDF key into a boolean.
        mostrarPDF = json.getString("MostrarPDF");
        // URLPDF is optional. Any exception while reading it, a missing key included, leaves an
        // empty string instead of aborting construction.
        try{
            urlPdf = json.getString("URLPDF");
        } catch (Exception e){
            urlPdf = "";
        }
        // FormaPago follows the same rule, so both optional fields are non-null once this
        // constructor returns.
        try {
            formaPago = json.getString("FormaPago");
        }catch (Exception e){
            formaPago = "";
        }
    }

    /**
     * Leaves every field null and id zero; values arrive only through the setters.
     */
    public PerformedRequest(){

    }

    public String getTipoLiquidacion() {
        return tipoLiquidacion;
    }

    public void setTipoLiquidacion(String tipoLiquidacion) {
        this.tipoLiquidacion = tipoLiquidacion;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getLinea1() {
        return linea1;
    }

    public void setLinea1(String linea1) {
        this.linea1 = linea1;
    }

    public String getLinea2() {
        return linea2;
    }

    public void setLinea2(String linea2) {
        this.linea2 = linea2;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getSubEstado() {
        return subEstado;
    }

    public void setSubEstado(String subEstado) {
        this.subEstado = subEstado;
    }

    public String getTituloNuevo() {
        return tituloNuevo;
    }

    public void setTituloNuevo(String tituloNuevo) {
        this.tituloNuevo = tituloNuevo;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getMostrarPDF() {
        return mostrarPDF;
    }

    public void setMostrarPDF(String mostrarPDF) {
        this.mostrarPDF = mostrarPDF;
    }

    public String getUrlPdf() {
        return urlPdf;
    }

    public void setUrlPdf(String urlPdf) {
        this.urlPdf = urlPdf;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }
}
