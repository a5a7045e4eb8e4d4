/*
 * Shows each Beneficiario as an item_beneficiarios row in a list. For each row it writes the
 * insured person's name, RUT, relationship, birth date, status and start date. getView uses the
 * view-holder pattern: when a row is first inflated, its six TextViews are looked up once and
 * stored as the row's tag. A recycled row reads them back from that tag.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.activities.ActivityBeneficiarios;
import cl.calmeno.launcher.b2cclients.model.Beneficiario;

import java.util.List;

public class ArrayAdapterBeneficiarios extends ArrayAdapter<Beneficiario>{
	
	public static float HEIGHT;
	Context context;
	ActivityBeneficiarios activityBeneficiarios;
	
	public ArrayAdapterBeneficiarios(ActivityBeneficiarios activityBeneficiarios, Context context, int resource,
			List<Beneficiario> beneficiarios) {
		super(context, resource, beneficiarios);
		this.context = context;
		this.activityBeneficiarios = activityBeneficiarios;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Beneficiario rowItem = getItem(position);
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;
		
		// Only rows inflated here get a holder, and a recycled row is expected to carry one as its
		// tag. This holds as long as every row this adapter hands out comes from this branch.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_beneficiarios, null);
			holder = new ViewHolder();
			
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textViewName);
			holder.textViewRut = (TextView) convertView
					.findViewById(R.id.textViewRut);
			holder.textVieParentesco = (TextView) convertView
					.findViewById(R.id.textVieParentesco);
			holder.textViewFechaNacimiento = (TextView) convertView
					.findViewById(R.id.textViewFechaNacimiento);
			holder.textViewEstado = (TextView) convertView
					.findViewById(R.id.textViewEstado);
			holder.textViewFechaIngreso = (TextView) convertView
					.findViewById(R.id.textViewFechaIngreso);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Every field is written on each call; a null one shows empty, so a recycled row keeps
		// nothing of the previous item.
		holder.textViewName.setText(rowItem.getNombreAsegurado());

		holder.textViewRut.setText(rowItem.getRutAsegurado());

		holder.textVieParentesco.setText(rowItem.getParentesco());

		holder.textViewFechaNacimiento.setText(rowItem.getFechaNacimiento());

		holder.textViewEstado.setText(rowItem.getEstado());

		holder.textViewFechaIngreso.setText(rowItem.getVigenteDesde());
		
		return convertView;
	}
	
	/**
	 * Caches the six TextViews of one row, so findViewById runs once per inflated row and not on
	 * every getView call.
	 */
	private class ViewHolder{
		TextView textViewName;
		TextView textViewRut;
		TextView textVieParentesco;
		TextView textViewFechaNacimiento;
		TextView textViewEstado;
		TextView textViewFechaIngreso;
	}
 
}
