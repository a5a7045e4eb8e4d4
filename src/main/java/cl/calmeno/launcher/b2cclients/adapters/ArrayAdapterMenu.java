/*
 * Fills list_menu_item rows from MenuItemContent entries: a description, an optional icon and an
 * optional sub-description. Recycled rows keep a ViewHolder tag, so their views are looked up
 * once. The description is always set. The icon is set or cleared based on its resource id, and
 * the sub-description is written only when it is non-null.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.MenuItemContent;

import java.util.List;

public class ArrayAdapterMenu extends ArrayAdapter<MenuItemContent> {


	Context context;
	
	public ArrayAdapterMenu(Context context, int resource,
			List<MenuItemContent> objects) {
		super(context, resource, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuItemContent rowItem = getItem(position);
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_menu_item, null);
			holder = new ViewHolder();
			
			holder.textViewDetail = (TextView) convertView.findViewById(R.id.textViewDetail);
			holder.textViewSubDescription = (TextView) convertView.findViewById(R.id.textViewSubDescription);
			holder.imageViewIcon = (ImageView) convertView
					.findViewById(R.id.imageViewIcon);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.textViewDetail.setText(rowItem.getDescription());
		
		// An id of 0 means no icon, so a recycled row drops its previous image.
		if(rowItem.getIconResId() != 0){
			// Resources.getDrawable loads the drawable for the id; a non-zero id that names no
			// drawable makes it throw.
			holder.imageViewIcon.setImageDrawable(context.getResources().getDrawable(rowItem.getIconResId()));
		} else {
			holder.imageViewIcon.setImageDrawable(null);
		}

		// A null sub-description leaves the view as it was, so a recycled row can still show the
		// previous entry's sub-description.
		if(rowItem.getSubDescription() != null){
			holder.textViewSubDescription.setText(rowItem.getSubDescription());
		}
		
		return convertView;
	}
	
	/**
	 * Caches the two text views and the icon view of one row.
	 */
	private class ViewHolder {
		TextView textViewDetail;
		TextView textViewSubDescription;
		ImageView imageViewIcon;
		
	}
}
