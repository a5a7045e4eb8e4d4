/*
 * Binds Insurance items to item_insurance rows in a list. getView inflates a row only when none is
 * being recycled and caches its policy, plan, button-layout and image views in a ViewHolder tag.
 * Of these, only the plan text is written, and only when it is non-null.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.fragments.seguros.FragmentMainInsurances;
import cl.calmeno.launcher.b2cclients.model.Insurance;

import java.util.List;

public class ArrayAdapterInsurances extends ArrayAdapter<Insurance>{
	
	public static float HEIGHT;
	Context context;
	FragmentMainInsurances fragmentMainInsurances;
	
	public ArrayAdapterInsurances(FragmentMainInsurances fragmentMainInsurances, Context context, int resource,
			List<Insurance> insurances) {
		super(context, resource, insurances);
		this.context = context;
		this.fragmentMainInsurances = fragmentMainInsurances;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Insurance rowItem = getItem(position);
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;
		
		// Only new rows get a holder; a recycled row reads the one stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_insurance, null);
			holder = new ViewHolder();
			
			holder.textViewPolicy = (TextView) convertView
					.findViewById(R.id.textViewPolicy);
			holder.textViewPlan = (TextView) convertView
					.findViewById(R.id.textViewPlan);
			holder.linearLayoutButton = (LinearLayout) convertView
					.findViewById(R.id.linearLayoutButton);
			holder.imageViewImageButton = (ImageView) convertView
					.findViewById(R.id.imageViewImageButton);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the plan is written. A null plan leaves the view's existing text, which on a
		// recycled row is the plan of the item shown there before.
		if(rowItem.getPlan() != null){
			holder.textViewPlan.setText(rowItem.getPlan());
		}
		
		return convertView;
	}
	
	/**
	 * Holds four views per row, but getView writes only textViewPlan.
	 */
	private class ViewHolder{
		TextView textViewPolicy;
		TextView textViewPlan;
		LinearLayout linearLayoutButton;
		ImageView imageViewImageButton;
	}
 
}
