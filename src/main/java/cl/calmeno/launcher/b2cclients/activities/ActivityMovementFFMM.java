/*
 * Shows the movements of one FFMM that an earlier screen passed as a serialized
 * MovementFFMMResponse extra. onCreate reads the extra, then finds the views, fills the header and
 * attaches the list adapter, in that order, since setData and setList need the views. setData
 * sorts the shared movement list with the newest materialization date first, and the adapter is
 * given that same list, so the rows appear in sorted order. If the extra is missing or unreadable,
 * the list stays null and both the header and the list are left empty.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.adapters.ArrayAdapterMovementFFMM;
import cl.calmeno.launcher.b2cclients.model.MovementFFMM;
import cl.calmeno.launcher.b2cclients.responses.MovementFFMMResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivityMovementFFMM extends BaseActivity {

	/**
	 * Stays null when the extra is missing, fails to cast, or holds a null list; setData and
	 * setList check for this.
	 */
	private ArrayList<MovementFFMM> movementsFFMM;
	private String nombreFondo;
	private String serie;
	private String cuenta;
	private String moneda;
	private String beneficioTributario;
	private String informacionEjecutivo;

	private TextView textViewFFMMName;
	private TextView textViewSerie;
	private TextView textViewCuenta;
	private TextView textViewMoneda;
	private TextView textViewBeneficioTributario;
	private TextView textViewInformacionEjecutivo;
	private ListView listView;

	private Toolbar toolbar;
	
	private ArrayAdapterMovementFFMM adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the views exist because it only reads the intent.
		setEnviromentVariables();
		setContentView(R.layout.activity_movement_ffmm);
		toolbar = (Toolbar) findViewById(R.id.appbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityMovementFFMM.this.onBackPressed();
				ActivityMovementFFMM.this.finish();
			}
		});
		setViews();
		setData();
		setList();
		setListeners();
	}

	private void setViews() {
		textViewFFMMName = (TextView) findViewById(R.id.textViewFFMMName);
		textViewSerie = (TextView) findViewById(R.id.textViewSerie);
		textViewCuenta = (TextView) findViewById(R.id.textViewCuenta);
		textViewMoneda = (TextView) findViewById(R.id.textViewMoneda);
		textViewBeneficioTributario = (TextView) findViewById(R.id.textViewBeneficioTributario);
		textViewInformacionEjecutivo = (TextView) findViewById(R.id.textViewInformacionEjecutivo);
		listView = (ListView) findViewById(R.id.listView);
	}

	/**
	 * The loop overwrites every header field on each pass, so the header ends up with the values
	 * of the last element, which after the descending sort is the oldest movement; for example,
	 * with a newer A and an older B, B's fund, series and account are shown.
	 */
	private void setData() {
		if (movementsFFMM != null) {
			sortMovementsFFMM();
			for (int i = 0; i < movementsFFMM.size(); i++) {
				final MovementFFMM movementFFMM = movementsFFMM.get(i);
				nombreFondo = movementFFMM.getNombreFondo();
				serie = movementFFMM.getSerie();
				cuenta = movementFFMM.getCuenta();
				moneda = movementFFMM.getMoneda();
				beneficioTributario = movementFFMM.getBeneficioTributario();
				informacionEjecutivo = movementFFMM.getInformacionEjecutivo();
			}
			// A null value from that last movement leaves the layout's default text in place.
			if (nombreFondo != null) {
				textViewFFMMName.setText(nombreFondo);
			}
			if (serie != null) {
				textViewSerie.setText(serie);
			}
			if (cuenta != null) {
				textViewCuenta.setText(cuenta);
			}
			if (moneda != null) {
				textViewMoneda.setText(moneda);
			}
			if (beneficioTributario != null) {
				textViewBeneficioTributario.setText(beneficioTributario);
			}
			if (informacionEjecutivo != null) {
				textViewInformacionEjecutivo.setText(informacionEjecutivo);
			}
		}
	}
	
	/**
	 * If the sort throws, for example on a null date, the error is only logged and the list is
	 * shown in whatever order it then has.
	 */
	private void sortMovementsFFMM() {
		try {
			Comparator<MovementFFMM> comparator = new MovementFFMMComparator();
			Collections.sort(movementsFFMM, comparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setList() {
		if (movementsFFMM != null) {
			// The adapter is given the same list object that setData sorted.
			adapter = new ArrayAdapterMovementFFMM(this, this,
					R.layout.activity_movement_ffmm,
					movementsFFMM);
			listView.setAdapter(adapter);
		}
	}

	private void setEnviromentVariables() {
		if (getIntent().hasExtra("MovementFFMMResponse")) {
			try {
				MovementFFMMResponse movementFFMMResponse = (MovementFFMMResponse) getIntent()
						.getSerializableExtra("MovementFFMMResponse");
				if (movementFFMMResponse.getMovementFFMMs() != null) {
					movementsFFMM = movementFFMMResponse.getMovementFFMMs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Orders movements by materialization date, descending
	public class MovementFFMMComparator implements Comparator<MovementFFMM> {
		@Override
		public int compare(MovementFFMM movementFFMM1,
				MovementFFMM movementFFMM2) {
			// Swapping the arguments reverses the natural order of the date values; a null date on
			// the first argument throws, which sortMovementsFFMM catches.
			return movementFFMM2.getMaterializacionFecha().compareTo(movementFFMM1.getMaterializacionFecha());
		}
	}

	private void setupCustomActionBar() {
	}

	private void setListeners() {

	}

}
