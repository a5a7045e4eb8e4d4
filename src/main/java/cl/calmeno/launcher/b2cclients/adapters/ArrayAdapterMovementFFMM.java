/*
 * Shows MovementFFMM entries as item_movement_ffmm rows. Each row has the settlement date,
 * operation, number of quotas, amount and quota value. getView inflates a row only when none is
 * recycled and caches the five TextViews in a ViewHolder stored as the row's tag. Later calls read
 * them back from that tag. Each value is written only when it is non-null and is shown exactly as
 * the getter returns it, with no formatting.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.activities.ActivityMovementFFMM;
import cl.calmeno.launcher.b2cclients.model.MovementFFMM;

import java.util.List;

public class ArrayAdapterMovementFFMM extends ArrayAdapter<MovementFFMM>{
	
	public static float HEIGHT;
	Context context;
	
	public ArrayAdapterMovementFFMM(ActivityMovementFFMM activityMovementFFMM, Context context, int resource,
			List<MovementFFMM> movements) {
		super(context, resource, movements);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MovementFFMM rowItem = getItem(position);
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;
		
		// Only rows inflated here get a holder; a recycled row must already carry one as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_movement_ffmm, null);
			holder = new ViewHolder();
			
			holder.textViewMaterializacionFecha = (TextView) convertView
					.findViewById(R.id.textViewMaterializacionFecha);
			holder.textViewOperacion = (TextView) convertView
					.findViewById(R.id.textViewOperacion);
			holder.textViewCuotas = (TextView) convertView
					.findViewById(R.id.textViewCuotas);
			holder.textViewMonto = (TextView) convertView
					.findViewById(R.id.textViewMonto);
			holder.textViewValorCuota = (TextView) convertView
					.findViewById(R.id.textViewValorCuota);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Null fields are skipped, not cleared, so on a recycled row they keep the text of the
		// item shown there before.
		if(rowItem.getMaterializacionFecha() != null){
			holder.textViewMaterializacionFecha.setText(rowItem.getMaterializacionFecha());
		}

		if(rowItem.getOperacion() != null){
			holder.textViewOperacion.setText(rowItem.getOperacion());
		}

		if(rowItem.getCuotas() != null){
			holder.textViewCuotas.setText(rowItem.getCuotas());
		}

		if(rowItem.getMonto() != null){
			holder.textViewMonto.setText(rowItem.getMonto());
		}

		if(rowItem.getValorCuota() != null){
			holder.textViewValorCuota.setText(rowItem.getValorCuota());
		}
		
		return convertView;
	}
	
	/**
	 * Caches the five TextViews of one row so each is found once per inflated row.
	 */
	private class ViewHolder{
		TextView textViewMaterializacionFecha;
		TextView textViewOperacion;
		TextView textViewCuotas;
		TextView textViewMonto;
		TextView textViewValorCuota;
	}
 
}
