/*
 * Shows AccionDetalle entries as item_accion_detalle rows, one per list position. getView reuses
 * recycled rows through a ViewHolder tag and blanks every field of a reused row. It then writes
 * only the non-null values, so a field the item lacks shows empty. The instrument name loses its
 * spaces, the price date follows the precio_al label, and price, guarantee, dividend and balance
 * each get one leading space.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.AccionDetalle;

import java.util.ArrayList;

public class ArrayAdapterDetalleAccion extends ArrayAdapter<AccionDetalle> {

	public static float HEIGHT;
	Context context;
	/**
	 * This is the same list passed to the superclass; getView reads items through getItem, not
	 * through this field.
	 */
	ArrayList<AccionDetalle> detalles;

	public ArrayAdapterDetalleAccion(Context context, int resource,
									 ArrayList<AccionDetalle> detalles) {
		super(context, resource, detalles);
		this.context = context;
		this.detalles = detalles;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final AccionDetalle rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_accion_detalle, null);
			holder = new ViewHolder();
			
			holder.textViewLabelTittle = (TextView) convertView.findViewById(R.id.textViewLabelTittle);
			holder.textViewCantidad = (TextView) convertView.findViewById(R.id.textViewCantidad);
			holder.textViewPrecioAl = (TextView) convertView.findViewById(R.id.textViewPrecioAl);
			holder.textViewPrecio = (TextView) convertView.findViewById(R.id.textViewPrecio);
			holder.textViewGarantia = (TextView) convertView.findViewById(R.id.textViewGarantia);
			holder.textViewDividendo = (TextView) convertView.findViewById(R.id.textViewDividendo);
			holder.textViewValorDeMercado = (TextView) convertView.findViewById(R.id.textViewValorDeMercado);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is cleared, so a null field below stays blank as in a new row.
			holder.textViewLabelTittle.setText("");
			holder.textViewCantidad.setText("");
			holder.textViewPrecioAl.setText("");
			holder.textViewPrecio.setText("");
			holder.textViewGarantia.setText("");
			holder.textViewDividendo.setText("");
			holder.textViewValorDeMercado.setText("");
		}



		// Fields are skipped when null and then stay blank.
		if (rowItem.getInstrumento() != null) {
			// replace removes every space, not only those at the ends: " AB C " becomes "ABC".
			holder.textViewLabelTittle.setText(rowItem.getInstrumento().replace(" ",""));
		}

		if (rowItem.getCantidad() != null) {
			holder.textViewCantidad.setText(rowItem.getCantidad());
		}

		if(rowItem.getPrecioFecha() != null){
			// The label and the date are joined by one space, so a date value D shows as the
			// precio_al text, a space, then D.
			holder.textViewPrecioAl.setText(context.getString(R.string.precio_al) + " " + rowItem.getPrecioFecha());
		}

		if(rowItem.getPrecio() != null){
			// The value is shown after a single leading space; a precio of "1.250" is displayed as
			// " 1.250".
			holder.textViewPrecio.setText(" "+rowItem.getPrecio());
		}

		if(rowItem.getGarantia() != null){
			holder.textViewGarantia.setText(" "+rowItem.getGarantia());
		}

		if(rowItem.getDividendo() != null){
			holder.textViewDividendo.setText(" "+rowItem.getDividendo());
		}

		if(rowItem.getSaldo() != null){
			// The market-value view shows getSaldo; no other field feeds it.
			holder.textViewValorDeMercado.setText(" "+rowItem.getSaldo());
		}

		return convertView;
	}

	/**
	 * Holds the seven TextViews of one row, so a recycled row can be cleared and refilled without
	 * looking them up again.
	 */
	private class ViewHolder {
		TextView textViewLabelTittle, textViewCantidad, textViewPrecioAl, textViewPrecio;
		TextView textViewGarantia, textViewDividendo, textViewValorDeMercado;

	}
}
