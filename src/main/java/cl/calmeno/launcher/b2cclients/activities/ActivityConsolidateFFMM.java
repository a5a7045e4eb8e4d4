/*
 * Shows a consolidated fund summary taken from the launching intent's "consolidate_data" extra,
 * split into four tabs that each map to one method group of ConsolidateFFMMResponse. onCreate
 * reads the extra, inflates the layout and binds views, then lets setData open the first tab that
 * has rows, and finally attaches listeners. select needs both the stored response and the bound
 * views, so that order matters. select builds one card per row. A card's button requests that
 * contract's movements through spiceManager and opens ActivityMovementFFMM, while the transit
 * button requests transit movements the same way and opens ActivityTransitMovement.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.ConsolidateFFMMExecutiveQueue;
import cl.calmeno.launcher.b2cclients.model.ConsolidateFFMMMethodQueue;
import cl.calmeno.launcher.b2cclients.networking.MovementFFMMRequest;
import cl.calmeno.launcher.b2cclients.networking.TransitFFMMRequest;
import cl.calmeno.launcher.b2cclients.responses.ConsolidateFFMMResponse;
import cl.calmeno.launcher.b2cclients.responses.MovementFFMMResponse;
import cl.calmeno.launcher.b2cclients.responses.TransitFFMMResponse;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class ActivityConsolidateFFMM extends BaseActivity{

    private Toolbar toolbar;
    /**
     * Overwritten for every card that select builds, first with "(1)" and then with the first
     * three characters of the fund text, so after a rebuild it holds the last row's value.
     */
    private String idEjecutivo;
    /**
     * Stays null when the intent has no "consolidate_data" extra; setData and select then return
     * without touching the views.
     */
    private ConsolidateFFMMResponse consolidateFFMMResponse;
    /**
     * Rows of the first executive in the response, set only when that list and its rows are
     * present; null otherwise.
     */
    private ArrayList<ConsolidateFFMMExecutiveQueue> ejecutivos;


    private Button buttonTransitMovement;

    private TextView textViewTabWithOutBenefits;
    private TextView textViewTabAPV;
    private TextView textViewTab57BIS;
    private TextView textViewTab107LIR;

    private ScrollView scrollViewDetail;
    private TextView textViewLabelTittle;
    private LinearLayout linearLayoutFFMMItems;

    /**
     * Intent extra keys under which the movement and transit responses are handed to the next
     * screens.
     */
    public static final String MOVEMENT_FFMM = "MovementFFMMResponse";
    public static final String TRANSIT_FFMM_RESPONSE = "TransitFFMMResponse";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it only reads the intent; setData further down needs
        // the response it stores.
        setEnviromentVariables();
        setContentView(R.layout.activity_ffmm);

        toolbar = (Toolbar) findViewById(R.id.appbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        // setViews must run before setData, since select compares the clicked tab with these
        // fields and writes into the detail views.
        setViews();
        setData();
        setListeners();

    }

    private void setViews(){
        buttonTransitMovement = (Button) findViewById(R.id.buttonTransitMovement);

        textViewTabWithOutBenefits = (TextView) findViewById(R.id.textViewTabWithOutBenefits);
        textViewTabAPV = (TextView) findViewById(R.id.textViewTabAPV);
        textViewTab57BIS = (TextView) findViewById(R.id.textViewTab57BIS);
        textViewTab107LIR = (TextView) findViewById(R.id.textViewTab107LIR);
        scrollViewDetail = (ScrollView) findViewById(R.id.scrollViewDetail);
        textViewLabelTittle = (TextView) findViewById(R.id.textViewLabelTittle);
        linearLayoutFFMMItems = (LinearLayout) findViewById(R.id.linearLayoutFFMMItems);
    }

    /**
     * Opens the first tab, in the order without benefits, APV, 57 BIS, 107 LIR, whose group exists
     * and has rows. A group that exists but is empty makes select hide the detail and return
     * false, so the next group is tried. If none has rows, the detail stays hidden and no tab gets
     * the selected style.
     */
    private void setData() {
        if (consolidateFFMMResponse == null) {
            return;
        }
        if (consolidateFFMMResponse.getConsolidateFFMMMethodSB() != null) {
            if (select(textViewTabWithOutBenefits)) {
                return;
            }
        }
        if (consolidateFFMMResponse.getConsolidateFFMMMethodAPV() != null) {
            if (select(textViewTabAPV)) {
                return;
            }
        }
        if (consolidateFFMMResponse.getConsolidateFFMMMethod57() != null) {
            if (select(textViewTab57BIS)) {
                return;
            }
        }
        if (consolidateFFMMResponse.getConsolidateFFMMMethod107() != null) {
            if (select(textViewTab107LIR)) {
                return;
            }
        }
    }

    /**
     * Copies the serialized response from the "consolidate_data" extra. The executive rows are
     * taken only after checking that the executive list is non-null and non-empty and that its
     * first entry has rows, so an empty list leaves ejecutivos null.
     */
    private void setEnviromentVariables() {
        if (getIntent().hasExtra("consolidate_data")) {
            consolidateFFMMResponse = (ConsolidateFFMMResponse) getIntent().getSerializableExtra("consolidate_data");
            if (consolidateFFMMResponse.getEjecutivo() != null
                    && consolidateFFMMResponse.getEjecutivo() != null
                    && consolidateFFMMResponse.getEjecutivo().size() > 0
                    && consolidateFFMMResponse.getEjecutivo().get(0).getFilas() != null) {
                ejecutivos = consolidateFFMMResponse.getEjecutivo().get(0).getFilas();
                consolidateFFMMResponse.getEjecutivo().get(0).getFilas().size();

            }
        }

    }

    private void setupCustomActionBar() {

    }

    /**
     * Draws the rows of the method tied to the given tab. Tabs are matched by reference against
     * the four tab fields. Tab styles change only when that tab has at least one row. Clicking an
     * empty tab therefore keeps the old highlight, hides the detail and returns false. Returns
     * true once the cards are built. Without a response nothing changes and it returns false.
     */
    private boolean select(TextView textView) {
        // Stays null unless the tab matches and its group and rows are present; the check after
        // the four blocks relies on that.
        ArrayList<ConsolidateFFMMMethodQueue> methodQueues =  null;
        String titleList ="";
        if (consolidateFFMMResponse == null) {
            return false;
        }

        // Each block writes methodQueues only when the argument is that exact tab view; the
        // matched tab gets the selected style and the other three the unselected one.
        if (textView == textViewTabWithOutBenefits){
            if (consolidateFFMMResponse.getConsolidateFFMMMethodSB() != null && consolidateFFMMResponse.getConsolidateFFMMMethodSB().getFilas() != null){
                methodQueues = consolidateFFMMResponse.getConsolidateFFMMMethodSB().getFilas();
                if (methodQueues.size() >0){
                    titleList = consolidateFFMMResponse.getConsolidateFFMMMethodSB().getValor();
                    setSelectStyle(textViewTabWithOutBenefits);
                    setUnSelectStyle(textViewTabAPV);
                    setUnSelectStyle(textViewTab57BIS);
                    setUnSelectStyle(textViewTab107LIR);

                }
            }
        }

        if (textView== textViewTabAPV){
            if (consolidateFFMMResponse.getConsolidateFFMMMethodAPV() != null && consolidateFFMMResponse.getConsolidateFFMMMethodAPV().getFilas() != null){
                methodQueues = consolidateFFMMResponse.getConsolidateFFMMMethodAPV().getFilas();
                if (methodQueues.size() >0){
                    titleList = consolidateFFMMResponse.getConsolidateFFMMMethodAPV().getValor();
                    setSelectStyle(textViewTabAPV);
                    setUnSelectStyle(textViewTabWithOutBenefits);
                    setUnSelectStyle(textViewTab57BIS);
                    setUnSelectStyle(textViewTab107LIR);

                }
            }
        }

        if (textView == textViewTab57BIS){
            if (consolidateFFMMResponse.getConsolidateFFMMMethod57() != null && consolidateFFMMResponse.getConsolidateFFMMMethod57().getFilas() != null){
                methodQueues = consolidateFFMMResponse.getConsolidateFFMMMethod57().getFilas();
                if (methodQueues.size() >0){
                    titleList = consolidateFFMMResponse.getConsolidateFFMMMethod57().getValor();
                    setSelectStyle(textViewTab57BIS);
                    setUnSelectStyle(textViewTabAPV);
                    setUnSelectStyle(textViewTabWithOutBenefits);
                    setUnSelectStyle(textViewTab107LIR);

                }
            }
        }
        if (textView == textViewTab107LIR){
            if (consolidateFFMMResponse.getConsolidateFFMMMethod107() != null && consolidateFFMMResponse.getConsolidateFFMMMethod107().getFilas() != null){
                methodQueues = consolidateFFMMResponse.getConsolidateFFMMMethod107().getFilas();
                if (methodQueues.size() >0){
                    titleList = consolidateFFMMResponse.getConsolidateFFMMMethod107().getValor();
                    setSelectStyle(textViewTab107LIR);
                    setUnSelectStyle(textViewTabAPV);
                    setUnSelectStyle(textViewTab57BIS);
                    setUnSelectStyle(textViewTabWithOutBenefits);

                }
            }
        }
        // A missing or empty row list hides the whole detail area; for example a tab whose group
        // has zero rows leaves methodQueues at size 0 and ends here.
        if (methodQueues == null || methodQueues.size() <=0){
            scrollViewDetail.setVisibility(View.GONE);
            return false;
        }
        scrollViewDetail.setVisibility(View.VISIBLE);
        // getValor may be null, in which case the previous tab's title stays on screen.
        if (titleList!=null){
            textViewLabelTittle.setText(titleList);
        }
        // Clears the previous tab's cards so switching tabs replaces the list instead of appending
        // to it.
        linearLayoutFFMMItems.removeAllViews();
        for (int i = 0; i< methodQueues.size();i++){
            ConsolidateFFMMMethodQueue ffmmMethodQueue = methodQueues.get(i);

            View view;
            // Inflated without a parent, so the card's root layout parameters from XML are not
            // applied when it is added to the list below.
            view = this.getLayoutInflater().inflate(R.layout.card_simple_with_button,null);
            TextView textViewTittle = (TextView) view.findViewById(R.id.textViewTitle);
            TextView textViewData = (TextView) view.findViewById(R.id.textViewData);
            ImageButton imageButton = (ImageButton) view.findViewById(R.id.button);
            // A null final balance leaves the data text as laid out; otherwise the balance is
            // shown after "$ ".
            if (ffmmMethodQueue.getSaldoFinal() !=null){
                textViewData.setText("$ " + ffmmMethodQueue.getSaldoFinal());
            }
            idEjecutivo ="(1)";
            if (ffmmMethodQueue.getFondo() !=null){
                try {
                     // The fund text is split by position: characters 0 to 2 become idEjecutivo,
                     // character 3 is skipped and the rest is the title. For example "ABC Fund
                     // One" gives "ABC" and "Fund One".
                     idEjecutivo = ffmmMethodQueue.getFondo().substring(0,3);
                    String name = ffmmMethodQueue.getFondo().substring(4,ffmmMethodQueue.getFondo().length());
                    textViewTittle.setText(name);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            imageButton.setVisibility(View.VISIBLE);
            // The row is stored as the button's tag so the listener reads it back from the clicked
            // view; its contract id drives the movement request.
            imageButton.setTag(ffmmMethodQueue);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsolidateFFMMMethodQueue ffmmMethodQueue = (ConsolidateFFMMMethodQueue) v.getTag();

                    getMovementFFMM(ffmmMethodQueue.getIdContrato());
                }
            });
            linearLayoutFFMMItems.addView(view);

        }
        return true;
    }

    private void displayEmailIntent(ConsolidateFFMMExecutiveQueue executiveQueue) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{executiveQueue.getEmail()});
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both styles keep white text; only the background colour tells the selected tab from the
     * others.
     */
    private void setSelectStyle(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.colorWhite));
        tab.setBackgroundColor(getResources().getColor(R.color.zurich_blue));
    }

    private void setUnSelectStyle(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.colorWhite));
        tab.setBackgroundColor(getResources().getColor(R.color.zurich_mid_blue));
    }


    /**
     * Shows the loading ring, then runs TransitFFMMRequest on spiceManager. A transport failure
     * shows the generic server error. A response with errors shows the session dialog when the
     * session expired and its description otherwise, and a clean response goes to
     * displayTransitMovement.
     */
    private void getTransitMovement() {

        this.launchRingDialog(null, getString(R.string.loading));
        TransitFFMMRequest transitFFMMRequest = new TransitFFMMRequest(this);
        spiceManager.execute(transitFFMMRequest, new RequestListener<TransitFFMMResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(final TransitFFMMResponse response) {
                mRingProgressDialog.dismiss();
                if (response.noErrors()) {
                    displayTransitMovement(response);
                } else {
                    if (response.isSessionExpired()) {
                        showSessionMessage("Error", response.getDescription());
                    } else {
                        displayMessage(response.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Same flow as getTransitMovement but for one contract's movements, with idContract passed
     * into MovementFFMMRequest and a clean response handed to displayMovementFFMM.
     */
    private void getMovementFFMM(String idContract) {

        this.launchRingDialog(null, getString(R.string.loading));
        MovementFFMMRequest movementFFMMRequest = new MovementFFMMRequest(this, idContract);
        spiceManager.execute(movementFFMMRequest, new RequestListener<MovementFFMMResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(final MovementFFMMResponse movementFFMMResponse) {
                mRingProgressDialog.dismiss();
                if (movementFFMMResponse.noErrors()) {
                    displayMovementFFMM(movementFFMMResponse);
                } else {
                    if (movementFFMMResponse.isSessionExpired()) {
                        showSessionMessage("Error", movementFFMMResponse.getDescription());
                    } else {
                        displayMessage(movementFFMMResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * A null response or a null transit list shows the no-information message and opens nothing;
     * otherwise the whole response travels to ActivityTransitMovement under TRANSIT_FFMM_RESPONSE.
     */
    private void displayTransitMovement(TransitFFMMResponse transitFFMMResponse) {
        if (transitFFMMResponse == null) {
            this.showErrorMessage(getString(R.string.no_posee_informacion));
            return;
        } else if (transitFFMMResponse.getMovimientosTransito() == null) {
            this.showErrorMessage(getString(R.string.no_posee_informacion));
            return;
        }
        Intent intent = new Intent(ActivityConsolidateFFMM.this, ActivityTransitMovement.class);
        intent.putExtra(TRANSIT_FFMM_RESPONSE, transitFFMMResponse);
        startActivity(intent);
    }

    /**
     * Passes the response under MOVEMENT_FFMM with no further checks, since getMovementFFMM only
     * calls this for error-free responses.
     */
    private void displayMovementFFMM(MovementFFMMResponse movementFFMMResponse) {
        Intent intent = new Intent(ActivityConsolidateFFMM.this, ActivityMovementFFMM.class);
        intent.putExtra(MOVEMENT_FFMM, movementFFMMResponse);
        startActivity(intent);
    }

    /**
     * Each tab passes its own field to select, which matches it by reference; the transit button
     * starts the transit request, which does not depend on the selected tab.
     */
    private void setListeners(){
        textViewTabWithOutBenefits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(textViewTabWithOutBenefits);
            }
        });
        textViewTabAPV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(textViewTabAPV);
            }
        });
        textViewTab57BIS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(textViewTab57BIS);
            }
        });
        textViewTab107LIR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(textViewTab107LIR);
            }
        });

        buttonTransitMovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransitMovement();
            }
        });
    }
}
