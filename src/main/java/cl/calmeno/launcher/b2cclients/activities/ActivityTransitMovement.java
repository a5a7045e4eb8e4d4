/*
 * Displays the in-transit fund movements passed in by intent, grouped into one section per
 * movement type. onCreate reads the TransitFFMMResponse extra through setEnviromentVariables
 * before anything else. setViews then finds the container, and setData builds allData as groups in
 * the order each type first appears. setList inflates one section per group with one card per
 * movement. If the extra is missing, cannot be cast, or has no movement list, allData stays null
 * and setList draws nothing.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.MovimientoTransito;
import cl.calmeno.launcher.b2cclients.model.MovimientoTransitoDetalle;
import cl.calmeno.launcher.b2cclients.responses.TransitFFMMResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

public class ActivityTransitMovement extends BaseActivity {

    /**
     * Stays null when the intent lacks the extra or its value fails the cast.
     */
    private TransitFFMMResponse transitFFMMResponse;

    // Layout main item
    private LinearLayout linearLayoutMainItems;

    private Toolbar toolbar;

    // Movements grouped by movement type
    private ArrayList<TMGroup> allData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setData, which reads transitFFMMResponse.
        setEnviromentVariables();
        setContentView(R.layout.activity_transit_movement);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        // Order matters: setList needs both the container from setViews and the groups from
        // setData.
        setViews();
        setData();
        setList();

        setListeners();
    }

    private void setViews(){
        linearLayoutMainItems   = (LinearLayout) findViewById(R.id.linearLayoutMainItems);
    }


    private void setData(){
        if(transitFFMMResponse == null){
            return;
        }

        ArrayList<MovimientoTransito> allMT = transitFFMMResponse.getMovimientosTransito();

        if(allMT == null){
            return;
        }

        // Example: movements typed A, B, A yield groups A with the first and third movements and B
        // with the second, in that order.
        allData = new ArrayList<>();

        // inicialice members
        for(int i = 0; i < allMT.size(); i++){
            MovimientoTransito mt = allMT.get(i);

            boolean isBinded = false;
            // search for bind
            for(int j = 0; j < allData.size(); j++){
                TMGroup group = allData.get(j);
                // Null movement types form one group of their own. Types are unique per group, so
                // at most one group matches.
                if(TextUtils.equals(group.getIdName(), mt.getTipoMovimiento())){
                    allData.get(j).getData().add(mt);
                    isBinded = true;
                }
            }

            // if there is a new id
            if(!isBinded){
                // A new group gets its own list, so later movements of the same type are appended
                // to it by the loop above.
                TMGroup groupToAdd = new TMGroup();
                groupToAdd.setIdName(mt.getTipoMovimiento());

                ArrayList<MovimientoTransito> datas = new ArrayList<>();
                datas.add(mt);

                groupToAdd.setData(datas);

                allData.add(groupToAdd);
            }
        }
    }


    private void setList() {
        if (allData == null) {
            return;
        }

        // Clears earlier sections so that calling setList again does not add duplicate rows.
        linearLayoutMainItems.removeAllViews();
        for (int i = 0; i < allData.size(); i++) {
            // The section is inflated before the null checks, and a null group or data list skips
            // the addView below, so that section is dropped.
            View itemMain = getLayoutInflater().inflate(R.layout.item_movimiento_transito_main, null);
            LinearLayout linLayMain = (LinearLayout) itemMain.findViewById(R.id.linearLayoutItems);

            TMGroup group = allData.get(i);

            if (group == null) {
                continue;
            }

            String groupName = group.getIdName();

            if (group.getData() == null) {
                continue;
            }

            for (int j = 0; j < group.getData().size(); j++) {
                MovimientoTransito move = group.getData().get(j);

                if (move == null) {
                    continue;
                }

                View moveView = getLayoutInflater().inflate(R.layout.item_movimiento_transito, null);

                // space bettween elements
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so each card gets a 10 px gap below it regardless of
                // screen density.
                layoutParams.setMargins(0, 0, 0, 10);
                moveView.setLayoutParams(layoutParams);

                //: init Texts
                TextView textTitle = (TextView) moveView.findViewById(R.id.textViewTitle);
                TextView textDate = (TextView) moveView.findViewById(R.id.textViewDate);
                TextView textFolio = (TextView) moveView.findViewById(R.id.textViewFolio);
                TextView textType = (TextView) moveView.findViewById(R.id.textViewType);
                TextView textCuote = (TextView) moveView.findViewById(R.id.textViewCuote);
                TextView textCuoteAmount = (TextView) moveView.findViewById(R.id.textViewCuoteAmount);
                TextView textFFMMName = (TextView) moveView.findViewById(R.id.textFFMMName);

                // A movement without a detail object, or with a null nested detail, is skipped
                // after its card is inflated, so the card is never added.
                if (move.getDetalleMovimiento() == null) {
                    continue;
                }

                if (move.getDetalleMovimiento().getMovimientoTransitoDetalle() == null) {
                    continue;
                }

                MovimientoTransitoDetalle detail = move.getDetalleMovimiento().getMovimientoTransitoDetalle();

                if (detail.getFecha() != null) {
                    try {
                        // Only the text before the first space is shown, so "X Y" shows as "X". A
                        // value made only of spaces splits into an empty array, dates[0] throws,
                        // and the catch leaves the date text as the layout set it.
                        String[] dates = detail.getFecha().split(" ");
                        String date = dates[0];
                        // Each field is prefixed with a space so that it sits apart from its label
                        // in the card.
                        textDate.setText(" " + date);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (detail.getFolio() != null) {
                    textFolio.setText(" " + detail.getFolio());
                }

                if (detail.getTipoReceptor() != null) {
                    textTitle.setText(" " + detail.getTipoReceptor());
                }

                if (detail.getTipoInversion() != null) {
                    textType.setText(" " + detail.getTipoInversion());
                }

                if (detail.getMontoCuota() != null) {
                    textCuote.setText(" " + detail.getMontoCuota());
                }

                if (detail.getMontoPesos() != null) {
                    // Only the peso amount is formatted; the quota value and the other fields are
                    // shown as received.
                    textCuoteAmount.setText(" " + GeneralUtils.stringFromStringNumber("'$'#,###,###", detail.getMontoPesos()));
                }

                if (detail.getNombreFondo() != null) {
                    textFFMMName.setText(" " + detail.getNombreFondo());
                }

                linLayMain.addView(moveView);
            }

            // The section is added even when every one of its movements was skipped, leaving a
            // heading with no cards.
            linearLayoutMainItems.addView(itemMain);
        }
    }

    private void setListeners(){
    }

    /**
     * Sets up the platform ActionBar, not the support toolbar used in onCreate, with the launcher
     * icon and an up arrow.
     */
    private void setupCustomActionBar(){
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(getResources().getDrawable(R.drawable.lanzador_movil));
    }


    private void setEnviromentVariables(){
        // The starting screen must put the response under this exact key, or nothing is shown.
        boolean hasDataToBind = getIntent().hasExtra("TransitFFMMResponse");
        if(hasDataToBind) {
            try {
                // A failed cast is caught and logged, leaving transitFFMMResponse null so that
                // setData returns early.
                transitFFMMResponse = (TransitFFMMResponse) getIntent().getSerializableExtra("TransitFFMMResponse");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * One movement type (idName, which may be null) and the movements that carry it, in arrival
     * order.
     */
    private class TMGroup{

        private String idName;
        private ArrayList<MovimientoTransito> data;

        public String getIdName() {
            return idName;
        }

        public void setIdName(String idName) {
            this.idName = idName;
        }

        public ArrayList<MovimientoTransito> getData() {
            return data;
        }

        public void setData(ArrayList<MovimientoTransito> data) {
            this.data = data;
        }
    }
}
