package cl.calmeno.launcher.b2cclients.app;

import cl.calmeno.launcher.b2cclients.model.BotonesHome;
import cl.calmeno.launcher.b2cclients.model.Fondos;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.MutualFund;
import cl.calmeno.launcher.b2cclients.model.ProductosCorredora;
import cl.calmeno.launcher.b2cclients.model.Trader;

import java.util.ArrayList;

/**
 * LauncherData.java
 *
 * Esta clase se usa para guardar en memoria los datos obtenidos del login y usarlos a lo largo de toda la App.
 *
 */
public class LauncherData {

    /**
     * El Producto Corredora es el listado de tipos de productos que tiene el cliente con la Corredora de Bolsa
     */
    private ProductosCorredora productosCorredora;

    /**
     * Fondos es el puntero a la información de los fondos que posee el cliente
     */
    private Fondos fondos;

    /**
     * Cuando este valor esté en true se muestra el acceso a Renta Variable en la App
     */
    private boolean mostrarRentaVariable = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Simultaneas en la App
     */
    private boolean mostrarSimultaneas = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Renta Fija en la App
     */
    private boolean mostrarRentaFija = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Intermediacion en la App
     */
    private boolean mostrarIntermediacion = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Pactos en la App
     */
    private boolean mostrarPactos = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Derivados en la App
     */
    private boolean mostrarDerivados = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Forward en la App
     */
    private boolean mostrarForward = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Swap en la App
     */
    private boolean mostrarSwap = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Fondos en la App
     */
    private boolean mostrarFondos = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Fondos de Inversion en la App
     */
    private boolean mostrarFondosInversion = false;

    /**
     * Cuando este valor esté en true se muestra el acceso a Saldo ECB en Caja en la App
     */
    private boolean mostrarSaldoCaja = false;

    /**
     * Guarda el total de Caja en ECB
     */
    private String saldoCajaECB;

    //SEGUROS

    /**
     * Cuando este valor esté en true se muestra el acceso a Seguros en la App
     */
    private boolean mostrarSeguros = false;

    /**
     * Guarda el total de la inversion
     */
    private String totalInversion;

    /**
     * Guarda una lista con los seguros de ahorro
     */
    private ArrayList<Insurance> saveInsurances;

    /**
     * Guarda una lista con los otros tipos de seguros
     */
    private ArrayList<Insurance> otherInsurances;

    // FONDOS

    /**
     * Cuando este valor esté en true se muestra el acceso a Mutual Funds en la App
     */
    private boolean mostrarFFMM = false;

    // CORREDOR

    /**
     * Cuando este valor esté en true se muestra el acceso a los productos de la Corredora
     */
    private boolean mostrarCorredora = false;

    // TRADER

    /**
     * Trader funds with custodia
     *
     */
    private ArrayList<Trader> trader;

    // MUTUAL FUNDS

    /**
     * MutualFunds funds
     */
    private ArrayList<MutualFund> mutualFunds;

    /**
     * Raw client name. getCapitalLetterName and getShortName split it on runs of spaces and never
     * modify it.
     */
    private String nombreCliente;

    /**
     * Kept as the string received; this class never parses it or adds it to another total.
     */
    private String totalSeguros;

    /**
     * Not computed from totalSeguros, totalInversion or saldoCajaECB here; it holds whatever the
     * setter was given.
     */
    private String totalPatrimonio;

    /**
     * Cuando este valor está en true se muestra el acceso a Acciones en el HomeMenu
     */
    private boolean mostrarAcciones=false;

    /**
     * Cuando este valor está en true se muestra el acceso a las opciones de inversiones en el HomeMenu
     */
    private boolean mostarInversiones = false;

    /**
     * Cuando este valor está en true se muestra la opción de Aportes/Rescates(Solicitud Aportes)
     */
    private boolean mostrarSolicitudAportes = false;

    /**
     * Cuando este valor está en true se muestra la opción de Aportes/Rescates(Solicitud Rescates)
     */
    private boolean mostrarSolicitudRescates = false;

    /**
     * Cuando este valor está en true se muestra el acceso a saldo de seguros
     */
    private boolean mostrarSaldoSeguros = false;

    /**
     * Cuando este valor está en true se muestra el acceso a saldo de mis inversiones
     */
    private boolean mostrarSaldoInversiones = false;

    /**
     * Cuando este valor está en true se muestra el mensaje de bloqueo
     */
    private boolean mostrarMensajeBloqueo = false;

    /**
     * Los números de poliza que son válidos para enviar solcitud de reembolso separados por ";"
     */
    private String polizaSolicitudReembolso = "";

    /**
     * Cuando este valor está en true muestra la opción para enviar solicitudes de reembolsos
     */
    private boolean mostrarSolicitudReembolso = false;

    /**
     * Guarda el mensaje de bloqueo que se muestra en la App
     */
    private String mensajeBloqueo;

    /**
     * Guarda la URL de la imagen para descargar el Formulario de Reembolso
     */
    private String imagenFormulariosReembolsos = "";


    /**
     * Obtiene el producto de la corredora
     * @return El producto de la corredora
     */
    public ProductosCorredora getProductosCorredora() {
        // One instance is created per process in LauncherApplicaction.onCreate. Every value
        // therefore starts at its default again after the process restarts: false for flags and
        // null for most objects.
        return productosCorredora;
    }

    /**
     * Setea la variable productoCorredora
     * @param productosCorredora El producto Corredora
     */
    public void setProductosCorredora(ProductosCorredora productosCorredora) {
        this.productosCorredora = productosCorredora;
    }

    /**
     * Obtiene el puntero a los Fondos
     * @return
     */
    public Fondos getFondos() {
        return fondos;
    }

    /**
     * Setea el puntero a los Fondos
     * @param fondos
     */
    public void setFondos(Fondos fondos) {
        this.fondos = fondos;
    }

    /**
     * Verifica sin se debe mostrar Renta Variable
     * @return
     */
    public boolean isMostrarRentaVariable() {
        // Every mostrar flag starts false, so each option stays hidden until its setter is called.
        // The flags are independent, and no setter here changes another.
        return mostrarRentaVariable;
    }

    /**
     * Asigna si se debe mostrar Renta Variable
     * @param mostrarRentaVariable
     */
    public void setMostrarRentaVariable(boolean mostrarRentaVariable) {
        this.mostrarRentaVariable = mostrarRentaVariable;
    }

    /**
     * Verifica si se debe mostrar Simultaneas
     * @return
     */
    public boolean isMostrarSimultaneas() {
        return mostrarSimultaneas;
    }

    /**
     * Asigna si se debe mostrar Simultaneas
     * @param mostrarSimultaneas
     */
    public void setMostrarSimultaneas(boolean mostrarSimultaneas) {
        this.mostrarSimultaneas = mostrarSimultaneas;
    }

    /**
     * Verifica si se debe mostrar Renta Fija
     * @return
     */
    public boolean isMostrarRentaFija() {
        return mostrarRentaFija;
    }

    /**
     * Asigna si se debe mostrar Renta Fija
     * @param mostrarRentaFija
     */
    public void setMostrarRentaFija(boolean mostrarRentaFija) {
        this.mostrarRentaFija = mostrarRentaFija;
    }

    /**
     * Verifica si se debe mostrar Intermediacion
     * @return
     */
    public boolean isMostrarIntermediacion() {
        return mostrarIntermediacion;
    }

    /**
     * Asigna si se debe mostrar Intermediacion
     * @param mostrarIntermediacion
     */
    public void setMostrarIntermediacion(boolean mostrarIntermediacion) {
        this.mostrarIntermediacion = mostrarIntermediacion;
    }

    /**
     * Verifica si se debe mostrar Pactos
     * @return
     */
    public boolean isMostrarPactos() {
        return mostrarPactos;
    }

    /**
     * Asigna si se debe mostrar Pactos
     * @param mostrarPactos
     */
    public void setMostrarPactos(boolean mostrarPactos) {
        this.mostrarPactos = mostrarPactos;
    }

    /**
     * Verifica si se debe mostrar Derivados
     * @return
     */
    public boolean isMostrarDerivados() {
        return mostrarDerivados;
    }

    /**
     * Asigna si se debe mostrar Derivados
     * @param mostrarDerivados
     */
    public void setMostrarDerivados(boolean mostrarDerivados) {
        this.mostrarDerivados = mostrarDerivados;
    }

    /**
     * Verifica si se debe mostrar Forward
     * @return
     */
    public boolean isMostrarForward() {
        return mostrarForward;
    }

    /**
     * Asigna si se debe mostrar Forward
     * @param mostrarForward
     */
    public void setMostrarForward(boolean mostrarForward) {
        this.mostrarForward = mostrarForward;
    }

    /**
     * Verifica si se debe mostrar Swap
     * @return
     */
    public boolean isMostrarSwap() {
        return mostrarSwap;
    }

    /**
     * Asigna si se debe mostrar Swap
     * @param mostrarSwap
     */
    public void setMostrarSwap(boolean mostrarSwap) {
        this.mostrarSwap = mostrarSwap;
    }

    /**
     * Verifica si se debe mostrar Fondos
     * @return
     */
    public boolean isMostrarFondos() {
        return mostrarFondos;
    }

    /**
     * Asigna si se debe mostrar Fondos
     * @param mostrarFondos
     */
    public void setMostrarFondos(boolean mostrarFondos) {
        this.mostrarFondos = mostrarFondos;
    }

    /**
     * Verifica si se debe mostrar Fondos de Inversion
     * @return
     */
    public boolean isMostrarFondosInversion() {
        return mostrarFondosInversion;
    }

    /**
     * Asigna si se debe mostrar Fondos de Inversion
     * @param mostrarFondosInversion
     */
    public void setMostrarFondosInversion(boolean mostrarFondosInversion) {
        this.mostrarFondosInversion = mostrarFondosInversion;
    }

    /**
     * Verifica si se debe mostrar el Saldo de Caja en ECB
     * @return
     */
    public boolean isMostrarSaldoCaja() {
        return mostrarSaldoCaja;
    }

    /**
     * Asigna si se debe mostrar el Saldo de Caja en ECB
     * @param mostrarSaldoCaja
     */
    public void setMostrarSaldoCaja(boolean mostrarSaldoCaja) {
        this.mostrarSaldoCaja = mostrarSaldoCaja;
    }

    /**
     * Devuelve la lista de seguros de ahorro
     * @return
     */
    public ArrayList<Insurance> getSaveInsurances() {
        // Returns the stored list itself, not a copy, so changes made by a caller are seen by
        // every other reader. It is null until setSaveInsurances runs.
        return saveInsurances;
    }

    /**
     * Devuelve la lista de otros tipos de seguros
     * @return
     */
    public ArrayList<Insurance> getOtherInsurances() {
        return otherInsurances;
    }

    /**
     * Devuelve la lista de Trader
     * @return
     */
    public ArrayList<Trader> getOtherTraders() {
        // Returns the same list as getTrader(); both read the trader field.
        return trader;
    }

    /**
     * Devuelve la lista de MutualFunds
     * @return
     */
    public ArrayList<MutualFund> getOtherMutualFunds() {
        // Returns the same list as getMutualFunds(); both read the mutualFunds field.
        return mutualFunds;
    }

    /**
     * Asigna la lista de seguros de ahorro
     * @param saveInsurances
     */
    public void setSaveInsurances(ArrayList<Insurance> saveInsurances) {
        // Keeps the given reference without copying it; null is accepted.
        this.saveInsurances = saveInsurances;
    }

    /**
     * Asigna la lista de otros tipos de seguros
     * @param otherInsurances
     */
    public void setOtherInsurances(ArrayList<Insurance> otherInsurances) {
        // Keeps the given reference without copying it; null is accepted.
        this.otherInsurances = otherInsurances;
    }

    /**
     * Asigna la lista de trader
     * @param Traders
     */
    public void setTrader(ArrayList<Trader> Traders) {
        // Keeps the reference passed in without copying it; null is accepted and replaces the
        // current list.
        this.trader = Traders;
    }

    /**
     * Asigna la lista de mutual funds
     * @param mutualFunds
     */
    public void setMutualFunds(ArrayList<MutualFund> mutualFunds) {
        // Keeps the given reference without copying it; null is accepted.
        this.mutualFunds = mutualFunds;
    }

    /**
     * Devuelve el monto total de la inversion
     * @return
     */
    public String getTotalInversion() {
        return totalInversion;
    }

    /**
     * Asigna el total de la inversion
     * @param totalInversion
     */
    public void setTotalInversion(String totalInversion) {
        // Stored as the string given, with no parsing or format check.
        this.totalInversion = totalInversion;
    }

    /**
     * Verifica si se debe mostrar Seguros
     * @return
     */
    public boolean isMostrarSeguros() {
        return mostrarSeguros;
    }

    /**
     * Asigna si se debe mostrar Seguros
     * @param mostrarSeguros
     */
    public void setMostrarSeguros(boolean mostrarSeguros) {
        this.mostrarSeguros = mostrarSeguros;
    }

    /**
     * Verifica si se debe mostrar FFMM
     * @return
     */
    public boolean isMostrarFFMM() {
        return mostrarFFMM;
    }

    /**
     * Asigna si se debe mostrar FFMM
     * @param mostrarFFMM
     */
    public void setMostrarFFMM(boolean mostrarFFMM) {
        this.mostrarFFMM = mostrarFFMM;
    }

    /**
     * Verifica si se debe mostrar la Coredora
     * @return
     */
    public boolean isMostrarCorredora() {
        return mostrarCorredora;
    }

    /**
     * Asigna si se debe mostrar la Corredora
     * @param mostrarCorredora
     */
    public void setMostrarCorredora(boolean mostrarCorredora) {
        this.mostrarCorredora = mostrarCorredora;
    }

    /**
     * Devuelve el listado de trader funds
     * @return
     */
    public ArrayList<Trader> getTrader() {
        return trader;
    }

    /**
     * Devuelve el listado de MutualFunds funds
     * @return
     */
    public ArrayList<MutualFund> getMutualFunds() {
        return mutualFunds;
    }

    /**
     * Obtiene el saldo en Capital ECB
     * @return El saldo en Caja (Fondos custodiados)
     */
    public String getSaldoCajaECB() {
        return saldoCajaECB;
    }

    /**
     * Asigna el valor del saldo en Caja en ECB(Fondos custodiados)
     * @param saldoCajaECB
     */
    public void setSaldoCajaECB(String saldoCajaECB) {
        // Stored as the string given, with no parsing or format check.
        this.saldoCajaECB = saldoCajaECB;
    }

    /**
     * Obtiene el nombre del cliente
     * @return El nombre del cliente
     */
    public String getNombreCliente() {
        return nombreCliente;
    }

    /**
     * Asigna el nombre del cliente
     * @param nombreCliente
     */
    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    /**
     * El total del saldo en seguros
     * @return
     */
    public String getTotalSeguros() {
        return totalSeguros;
    }

    /**
     * Asigna el total del saldo en seguros
     * @param totalSeguros
     */
    public void setTotalSeguros(String totalSeguros) {
        this.totalSeguros = totalSeguros;
    }

    /**
     * Obtiene el monto total de todos los tipos de saldos que se muestran
     * @return
     */
    public String getTotalPatrimonio() {
        return totalPatrimonio;
    }

    /**
     * Asigna el monto total de todos los tipos de saldos que se muestran
     * @param totalPatrimonio
     */
    public void setTotalPatrimonio(String totalPatrimonio) {
        this.totalPatrimonio = totalPatrimonio;
    }

    /**
     * Obtiene el saludo con CAPITALIZACION del nombre del cliente separado por espacios " "
     * @return
     */
    public String getCapitalLetterName(){
        // Returns an empty string, never null, when the name is null or yields no words.
        String returnValue = "";
        try {
            String names[];
            if(nombreCliente!=null){
                // For example, "JUAN PEREZ soto" gives "Juan Perez Soto". Leading, trailing and
                // repeated spaces make no words, so " ANA  MARIA " gives "Ana Maria".
                names = nombreCliente.trim().split(" +");
                // Always true: even an empty name splits into one (empty) word.
                if(names.length>0){
                    for(int i=0;i<names.length;i++){
                        if(i==0){
                            // The one empty word, of an empty or all-space name, makes
                            // substring(0,1) throw; the catch then returns "".
                            // Case changes use the device's default locale.
                            returnValue = names[i].substring(0,1).toUpperCase()+names[i].substring(1).toLowerCase();
                        } else {
                            // Words are joined with exactly one space, so the original spacing is
                            // not kept.
                            returnValue = returnValue+" "+names[i].substring(0,1).toUpperCase()+names[i].substring(1).toLowerCase();
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Obtiene el primer nombre del cliente
     * @return
     */
    public String getShortName(){
        // Returns an empty string rather than null when no name is set or the name is only spaces.
        String returnValue = "";
        String names[];
        try {
            if(nombreCliente!=null){
                names = nombreCliente.trim().split(" +");
                if(names.length>0){
                    // First word exactly as written, with case unchanged, so "JUAN PEREZ" and
                    // " JUAN PEREZ" give "JUAN".
                    returnValue = names[0];
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Consulta si se debe mostrar Acciones en el HomeMenu
     * @return un valor booleano
     */
    public boolean isMostrarAcciones() {
        return mostrarAcciones;
    }

    /**
     * Setea el booleano que se verifica para mostrar Acciones en el HomeMenu
     * @param mostrarAcciones
     */
    public void setMostrarAcciones(boolean mostrarAcciones) {
        this.mostrarAcciones = mostrarAcciones;
    }

    /**
     * Consulta si se debe mostrar el menu de Inversiones
     * @return
     */
    public boolean isMostarInversiones() {
        return mostarInversiones;
    }

    /**
     * Setea el booleano que se verifica para mostrar Inversiones en el HomeMenu
     * @param mostarInversiones
     */
    public void setMostarInversiones(boolean mostarInversiones) {
        this.mostarInversiones = mostarInversiones;
    }

    /**
     * Determina si se puede mostrar la opcion de Solicitud Aporte
     * @return
     */
    public boolean isMostrarSolicitudAportes() {
        return mostrarSolicitudAportes;
    }

    /**
     * Setea el valor que permite mostrar la opcion de Solicitud de Aportes
     * @param mostrarSolicitudAportes
     */
    public void setMostrarSolicitudAportes(boolean mostrarSolicitudAportes) {
        this.mostrarSolicitudAportes = mostrarSolicitudAportes;
    }

    /**
     * Determina si se puede mostrar la opcion de Solicitud Rescates
     * @return
     */
    public boolean isMostrarSolicitudRescates() {
        return mostrarSolicitudRescates;
    }

    /**
     * Setea el valor que permite mostrar la opcion de Solicitud de Rescates
     * @param mostrarSolicitudRescates
     */
    public void setMostrarSolicitudRescates(boolean mostrarSolicitudRescates) {
        this.mostrarSolicitudRescates = mostrarSolicitudRescates;
    }

    /**
     * Verifica si se puede mostrar el acceso al saldo de seguros
     * @return
     */
    public boolean isMostrarSaldoSeguros() {
        return mostrarSaldoSeguros;
    }

    /**
     * Asigna el valor para activar el acceso al saldo de los Seguros contratados
     * @param mostrarSaldoSeguros
     */
    public void setMostrarSaldoSeguros(boolean mostrarSaldoSeguros) {
        this.mostrarSaldoSeguros = mostrarSaldoSeguros;
    }

    /**
     * Verifica se se puede mostrar el acceso al saldo de las Inversiones contratadas
     * @return
     */
    public boolean isMostrarSaldoInversiones() {
        return mostrarSaldoInversiones;
    }

    /**
     * Asigna el valor para activar el acceso al saldo de las Inversiones contratadas
     * @param mostrarSaldoInversiones
     */
    public void setMostrarSaldoInversiones(boolean mostrarSaldoInversiones) {
        this.mostrarSaldoInversiones = mostrarSaldoInversiones;
    }

    /**
     * Verifica si se debe mostrar el mensaje de bloqueo
     * @return
     */
    public boolean isMostrarMensajeBloqueo() {
        return mostrarMensajeBloqueo;
    }

    /**
     * Asigna el valor para activar el mensaje de bloqueo de la App
     * @param mostrarMensajeBloqueo
     */
    public void setMostrarMensajeBloqueo(boolean mostrarMensajeBloqueo) {
        // Set separately from mensajeBloqueo, so this flag can be true while the message is still
        // null.
        this.mostrarMensajeBloqueo = mostrarMensajeBloqueo;
    }

    /**
     * Obtiene el mensaje de bloqueo
     * @return
     */
    public String getMensajeBloqueo() {
        return mensajeBloqueo;
    }

    /**
     * Asigna el mensaje de bloqueo
     * @param mensajeBloqueo
     */
    public void setMensajeBloqueo(String mensajeBloqueo) {
        // Stored as given; setting a message does not turn on mostrarMensajeBloqueo.
        this.mensajeBloqueo = mensajeBloqueo;
    }

    /**
     * Obtiene el listado de polizas para solicitar reembolso
     * @return
     */
    public String getPolizaSolicitudReembolso() {
        // Defaults to "", but the setter accepts null, so callers can still receive null.
        return polizaSolicitudReembolso;
    }

    /**
     * Asigna las polizas separadas por ";" que permiten solicitar reembolso
     * @param polizaSolicitudReembolso
     */
    public void setPolizaSolicitudReembolso(String polizaSolicitudReembolso) {
        // Stored as given; the ";" separated list is not split or checked here.
        this.polizaSolicitudReembolso = polizaSolicitudReembolso;
    }

    /**
     * Determina si se puede mostrar la opcion de la Solicitud de Reembolso Local
     * @return
     */
    public boolean isMostrarSolicitudReembolso() {
        return mostrarSolicitudReembolso;
    }

    /**
     * Activa la opcion de la Solicitud de Reembolso Local
     * @param mostrarSolicitudReembolso
     */
    public void setMostrarSolicitudReembolso(boolean mostrarSolicitudReembolso) {
        // Independent of polizaSolicitudReembolso; the option can be enabled while the policy list
        // is empty.
        this.mostrarSolicitudReembolso = mostrarSolicitudReembolso;
    }

    /**
     * Obtiene la URL de donde descargar el formulario solicitud reembolsos
     * @return
     */
    public String getImagenFormulariosReembolsos() {
        // Defaults to "" rather than null until the setter is called; the setter accepts null.
        return imagenFormulariosReembolsos;
    }

    /**
     * Asigna la URL desde donde descargare el formulario solicitud reembolsos
     * @param imagenFormulariosReembolsos
     */
    public void setImagenFormulariosReembolsos(String imagenFormulariosReembolsos) {
        this.imagenFormulariosReembolsos = imagenFormulariosReembolsos;
    }

    /**
     * Botones del Home
     * */
    private BotonesHome botonesHome;

    /**
     * Null until setBotonesHome is called.
     */
    public BotonesHome getBotonesHome() {
        return botonesHome;
    }

    public void setBotonesHome(BotonesHome botonesHome) {
        this.botonesHome = botonesHome;
    }

    /**
     * Guarda el color de la barra
     */
    private String colorBarra;

    /**
     * Stored as given; the colour format is not checked here, and the value is null until set.
     */
    public String getColorBarra() {
        return colorBarra;
    }

    public void setColorBarra(String colorBarra) {
        this.colorBarra = colorBarra;
    }

    /**
     * Guarda la imagen de la campaña del home
     */
    private String imagenCampaHome;

    /**
     * Null until setImagenCampaHome is called.
     */
    public String getImagenCampaHome() {
        return imagenCampaHome;
    }

    public void setImagenCampaHome(String imagenCampaHome) {
        this.imagenCampaHome = imagenCampaHome;
    }

    private String linkBanner1;

    /**
     * Null until setLinkBanner1 is called.
     */
    public String getLinkBanner1() {
        return linkBanner1;
    }

    public void setLinkBanner1(String linkBanner1) {
        this.linkBanner1 = linkBanner1;
    }
}
