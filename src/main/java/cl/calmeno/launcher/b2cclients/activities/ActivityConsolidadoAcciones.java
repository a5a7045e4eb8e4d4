/*
 * Displays one brokerage consolidated summary: a balance button, one row per stock holding and one
 * row per movement. The data is the first ConsolidadoCorredora in a ConsolidadoCorredoraResponse
 * passed in the launch intent. Tapping a holding's button fetches an AccionDetalleResponse through
 * the spice manager. On success it opens ActivityConsolidadoAccionesDetalle with that response
 * plus the tapped instrument name as a filter. The filter is kept in the filtro field, written by
 * the click handler and read when the detail screen is launched. setEnviromentVariables must fill
 * consolidadoCorredora before setData reads it.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.ConsolidadoCorredora;
import cl.calmeno.launcher.b2cclients.model.ConsolidadoCorredoraAccion;
import cl.calmeno.launcher.b2cclients.model.ConsolidadoCorredoraMovimientos;
import cl.calmeno.launcher.b2cclients.networking.AccionDetalleRequest;
import cl.calmeno.launcher.b2cclients.responses.AccionDetalleResponse;
import cl.calmeno.launcher.b2cclients.responses.ConsolidadoCorredoraResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class ActivityConsolidadoAcciones extends BaseActivity {

    /**
     * Intent extra keys that ActivityConsolidadoAccionesDetalle reads back by these same names.
     */
    public static final String EXTRA_FILTRO = "filtro";
    public static final String EXTRA_ACCION_DETALLE_RESPONSE = "AccionDetalleResponse";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnviromentVariables();

        setContentView(R.layout.activity_movimientos_acciones);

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

        setViews();
        // setData must run after setViews, since it writes into the views found there.
        setData();
        setListeners();

    }

    private void setupCustomActionBar() {


    }

    private void setViews() {
        this.linearLayoutMainItems = (LinearLayout) findViewById(R.id.linearLayoutMainItems);
        textViewLabelTittle = (TextView) findViewById(R.id.textViewLabelTittle);
        linearLayoutMovimientos = (LinearLayout) findViewById(R.id.linearLayoutMovimientos);
        textViewDate = (TextView) findViewById(R.id.textViewDate);

        buttonSaldo = (Button) findViewById(R.id.buttonSaldo);

    }


    /**
     * Does nothing when no consolidated data arrived; otherwise it rebuilds both containers from
     * scratch.
     */
    private void setData() {

        if (consolidadoCorredora != null) {
            if (consolidadoCorredora.getSaldo() != null) {
                // The balance goes through GeneralUtils with a dollar-sign, grouped-thousands
                // pattern. The button keeps its layout text when saldo is null.
                buttonSaldo.setText(GeneralUtils.stringFromStringNumber("'$' #,###,###", consolidadoCorredora.getSaldo()));
            }


            // Clearing first keeps rows from doubling if setData runs again.
            linearLayoutMainItems.removeAllViews();

            ArrayList<ConsolidadoCorredoraAccion> consolidadoCorredoraActionArrayList = consolidadoCorredora.getAcciones();
            if (consolidadoCorredoraActionArrayList != null) {
                for (int i = 0; i < consolidadoCorredoraActionArrayList.size(); i++) {
                    ConsolidadoCorredoraAccion item = consolidadoCorredoraActionArrayList.get(i);
                    if (item != null) {

                        // Each non-null holding inflates its own row; null entries in the list are
                        // skipped.
                        View vi = getLayoutInflater().inflate(R.layout.item_corredora_consolidado, null);
                        TextView textViewInstrumento = (TextView) vi.findViewById(R.id.textViewInstrumento);
                        TextView textViewCantidad = (TextView) vi.findViewById(R.id.textViewCantidad);
                        TextView textViewSaldoALaFecha = (TextView) vi.findViewById(R.id.textViewSaldoALaFecha);

                        ImageButton button = (ImageButton) vi.findViewById(R.id.button);
                        button.setVisibility(View.VISIBLE);

                        if (item.getInstrumento() != null) {
                            textViewInstrumento.setText(item.getInstrumento());
                        }

                        if (item.getCantidad() != null) {
                            textViewCantidad.setText(item.getCantidad());
                        }

                        if (item.getSaldoFecha() != null) {
                            // textViewDate is one shared header, so it ends up showing the date of
                            // the last holding that has one.
                            textViewDate.setText(getString(R.string.saldo_al) + " " + item.getSaldoFecha());
                            textViewSaldoALaFecha.setText(item.getSaldoFecha());
                        }

                        // The holding is stored as the button's tag so the click handler can tell
                        // which row was tapped.
                        button.setTag(item);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // filtro is read only in displayAccionDetalle, which is reached
                                // from the request's success callback. The callback arrives later,
                                // so setting filtro just after starting the request still comes
                                // before that read.
                                getAccionDetalle();
                                try {
                                    // A null tag or failed cast leaves filtro null, and the detail
                                    // screen then shows every detail unfiltered.
                                    filtro = ((ConsolidadoCorredoraAccion) view.getTag()).getInstrumento();
                                } catch (Exception e) {
                                    filtro = null;
                                    e.printStackTrace();
                                }
                            }
                        });

                        linearLayoutMainItems.addView(vi);
                    }
                }
            }

            // Movement rows are rebuilt the same way. The fecha value goes into textViewCLP and
            // the instrument into textViewEmisor.
            linearLayoutMovimientos.removeAllViews();

            ArrayList<ConsolidadoCorredoraMovimientos> consolidadoCorredoraMovimientosArrayList = consolidadoCorredora.getMovimientos();
            if (consolidadoCorredoraMovimientosArrayList != null) {
                for (int i = 0; i < consolidadoCorredoraMovimientosArrayList.size(); i++) {
                    ConsolidadoCorredoraMovimientos item = consolidadoCorredoraMovimientosArrayList.get(i);
                    if (item != null) {

                        View vi = getLayoutInflater().inflate(R.layout.item_corredora_consolidado_movimiento, null);
                        TextView textViewOperacion = (TextView) vi.findViewById(R.id.textViewOperacion);
                        TextView textViewCLP = (TextView) vi.findViewById(R.id.textViewCLP);
                        TextView textViewEmisor = (TextView) vi.findViewById(R.id.textViewEmisor);
                        TextView textViewPrecio = (TextView) vi.findViewById(R.id.textViewPrecio);
                        TextView textViewCantidad = (TextView) vi.findViewById(R.id.textViewCantidad);
                        TextView textViewMonto = (TextView) vi.findViewById(R.id.textViewMonto);


                        if (item.getOperacion() != null) {
                            textViewOperacion.setText(item.getOperacion());
                        }

                        if (item.getInstrumento() != null) {
                            textViewEmisor.setText(item.getInstrumento());
                        }

                        if (item.getPrecio() != null) {
                            textViewPrecio.setText(item.getPrecio());
                        }

                        if (item.getFecha() != null) {
                            textViewCLP.setText(item.getFecha());
                        }
                        if (item.getCantidad() != null) {
                            textViewCantidad.setText(item.getCantidad());
                        }

                        if (item.getMonto() != null) {
                            textViewMonto.setText(item.getMonto());
                        }


                        linearLayoutMovimientos.addView(vi);
                    }
                }
            }


        }
    }

    /**
     * Instrument name of the last tapped holding, passed to the detail screen as its filter; null
     * means no filtering.
     */
    private String filtro;

    /**
     * The request carries no per-holding argument, so the tapped row affects only the filter that
     * the detail screen applies.
     */
    private void getAccionDetalle() {
        launchRingDialog(null, getString(R.string.loading));
        AccionDetalleRequest request = new AccionDetalleRequest(this);
        spiceManager.execute(request,
                new RequestListener<AccionDetalleResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        showErrorMessage(getResources().getString(R.string.error_server_error));
                    }

                    @Override
                    public void onRequestSuccess(AccionDetalleResponse accionDetalleResponse) {
                        mRingProgressDialog.dismiss();
                        // The ring is dismissed first. An expired session gets the session dialog,
                        // and any other error description is shown as a plain message.
                        if (accionDetalleResponse.noErrors())
                            displayAccionDetalle(accionDetalleResponse);
                        else if (accionDetalleResponse.isSessionExpired())
                            showSessionMessage("Error", accionDetalleResponse.getDescription());
                        else
                            displayMessage(accionDetalleResponse.getDescription());
                    }
                });
    }

    private void displayAccionDetalle(AccionDetalleResponse detalleResponse) {
        Intent i = new Intent(this, ActivityConsolidadoAccionesDetalle.class);
        i.putExtra(EXTRA_ACCION_DETALLE_RESPONSE, detalleResponse);
        i.putExtra(EXTRA_FILTRO, filtro);
        startActivity(i);
    }


    /**
     * Extra key under which the caller passes the ConsolidadoCorredoraResponse.
     */
    public final static String CONSOLIDADO_CORREDORA = "ConsolidadoCorredora";

    private void setEnviromentVariables() {
        if (getIntent().hasExtra(CONSOLIDADO_CORREDORA)) {
            try {
                ConsolidadoCorredoraResponse response = (ConsolidadoCorredoraResponse) getIntent().getSerializableExtra(CONSOLIDADO_CORREDORA);
                if (response != null) {
                    ArrayList<ConsolidadoCorredora> consolidadoCorredoraArrayList = response.getConsolidadoCorredora();
                    // Only the first entry is used. An empty or missing list leaves
                    // consolidadoCorredora null and the screen unfilled.
                    if (consolidadoCorredoraArrayList != null && consolidadoCorredoraArrayList.size() > 0) {
                        consolidadoCorredora = consolidadoCorredoraArrayList.get(0);
                    }
                }
            } catch (Exception e) {
                // Read or cast failures are printed and otherwise ignored.
                e.printStackTrace();
            }
        }

    }

    private void setListeners() {

    }

    private Toolbar toolbar;
    private ConsolidadoCorredora consolidadoCorredora;
    private LinearLayout linearLayoutMainItems;
    private TextView textViewLabelTittle;
    private LinearLayout linearLayoutMovimientos;
    private TextView textViewDate;
    private Button buttonSaldo;
}
