/*
 * Lists AccionDetalle entries from an AccionDetalleResponse in the launch intent. When a filtro
 * extra names an instrument, only that instrument's entries are kept and the name becomes the
 * title.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.adapters.ArrayAdapterDetalleAccion;
import cl.calmeno.launcher.b2cclients.model.AccionDetalle;
import cl.calmeno.launcher.b2cclients.responses.AccionDetalleResponse;

import java.util.ArrayList;

public class ActivityConsolidadoAccionesDetalle extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnviromentVariables();

        setContentView(R.layout.activity_detalle_acciones);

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

        // setData runs after the toolbar is assigned so it can set the title, and before setViews
        // because the filtering needs detalles and filtro.
        setData();

        setViews();
        setListeners();

    }

    private void setupCustomActionBar() {


    }

    private void setViews() {
        list = (ListView) findViewById(R.id.list);

        if (detalles != null) {
            // Entries whose instrument differs from filtro are removed in place, and entries with
            // a null instrument are kept. i steps back after each removal so the shifted next
            // entry is not skipped: [A, B, A] with filtro A removes index 1, i returns to 1 and
            // checks the second A, leaving [A, A].
            if (filtro != null) {
                //filtrar
                for (int i = 0; i < detalles.size(); i++) {
                    if (detalles.get(i).getInstrumento() != null) {
                        if (detalles.get(i).getInstrumento().compareTo(filtro) != 0) {
                            detalles.remove(i);
                            i--;
                        }
                    }
                }
            }

            // No adapter is set when the response carried no details.
            adapter = new ArrayAdapterDetalleAccion(this, R.layout.activity_detalle_acciones, detalles);
            list.setAdapter(adapter);
        }
    }


    private void setData() {

        Intent intent = getIntent();

        if (intent.hasExtra(ActivityConsolidadoAcciones.EXTRA_ACCION_DETALLE_RESPONSE)) {
            AccionDetalleResponse response = (AccionDetalleResponse) intent.getSerializableExtra(ActivityConsolidadoAcciones.EXTRA_ACCION_DETALLE_RESPONSE);
            if (response != null) {
                detalles = response.getDetalles();
            }
        }

        if (intent.hasExtra(ActivityConsolidadoAcciones.EXTRA_FILTRO)) {
            filtro = intent.getStringExtra(ActivityConsolidadoAcciones.EXTRA_FILTRO);
            // The title is applied to both the toolbar and the activity only when a non-null
            // filter was passed.
            if (toolbar != null && filtro != null) {
                toolbar.setTitle(filtro);
                setTitle(filtro);
            }
        }
    }

    private void setEnviromentVariables() {

    }

    private void setListeners() {

    }

    private Toolbar toolbar;
    private ArrayList<AccionDetalle> detalles;
    private ListView list;
    private ArrayAdapterDetalleAccion adapter;
    private String filtro;
}
