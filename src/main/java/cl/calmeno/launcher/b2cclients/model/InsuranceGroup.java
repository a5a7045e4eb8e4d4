/*
 * Groups Insurance objects under a name and a title taken from the first insurance. The name is
 * its policy type constant and the title is its NombreTipoPoliza text. More members are appended
 * with addInsurance, which creates the list on first use.
 */
package cl.calmeno.launcher.b2cclients.model;

import android.content.Context;

import java.util.ArrayList;

public class InsuranceGroup {

    private String name;
    private String titleName;
    private ArrayList<Insurance> seguros;
    private final String SEGURO_COLECTIVO="colectivo";
    private final String SEGURO_COLECTIVO_B="collective";


    /**
     * Any exception is printed and swallowed. An Insurance built with the empty constructor has a
     * null policy type, so name() throws and the group keeps a null name, title and list.
     */
    public InsuranceGroup(Context context, Insurance insurance) {
        try {


            this.name = insurance.getPolicyType().name();
            this.titleName = insurance.getNombreTipoPoliza();
            this.addInsurance(insurance);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public ArrayList<Insurance> getSeguros() {
        return this.seguros;
    }

    public void setSeguros(ArrayList<Insurance> seguros) {
        this.seguros = seguros;
    }

    /**
     * Duplicates are not checked: adding the same Insurance twice stores it twice.
     */
    public void addInsurance(Insurance insurance) {
        if(this.seguros==null)
        this.seguros = new ArrayList<>();
        this.seguros.add(insurance);
    }

}
