/*
 * Lists Distribucion entries as item_distribucion rows showing fund name, percentage and amount.
 * getView caches each row's three TextViews in a ViewHolder stored as the row's tag and reuses
 * them for recycled rows. Each field is set only when its value is non-null. The percentage loses
 * a zero decimal part before " %" is appended.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.Distribucion;

import java.util.List;

public class ArrayAdapterDistribuciones extends ArrayAdapter<Distribucion> {

    public static float HEIGHT;
    Context context;

    public ArrayAdapterDistribuciones(Context context, int resource,
                                      List<Distribucion> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Distribucion rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_distribucion, null);
            holder = new ViewHolder();

            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewPercent = (TextView) convertView.findViewById(R.id.textViewPercent);
            holder.textViewAmount = (TextView) convertView.findViewById(R.id.textViewAmount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (rowItem.getFondo() != null) {
            holder.textViewName.setText(rowItem.getFondo());
        }

        if (rowItem.getPorcentaje() != null) {
            String percent = rowItem.getPorcentaje();

            // Drop a zero decimal part, e.g. "25.0" shows as "25"
            try {
                // split takes a regex, so the dot is escaped. A value with no dot, or with more
                // than one, is left as it is. A fraction of "00" also parses to 0, so "12.00"
                // gives "12", while "12.5" stays "12.5".
                String[] parts = percent.split("\\.");
                if (parts.length == 2) {
                    if (Integer.parseInt(parts[1]) == 0) {
                        percent = parts[0];
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }


            // A space and a percent sign are appended, so "12.5" shows as "12.5 %".
            holder.textViewPercent.setText(percent + " %");
        }

        if (rowItem.getMonto()!= null) {
            holder.textViewAmount.setText(rowItem.getMonto());
        }

        return convertView;
    }


    /**
     * Caches the three TextViews of a row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView textViewName, textViewPercent, textViewAmount;

    }

}
