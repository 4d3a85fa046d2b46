/*
 * Builds drop-menu rows that show an icon, a label and a count, and recycles row views through a
 * DropMenuHolder kept in each view's tag. Every bind reads the owning DropMenuFragment's
 * selectedIndex to mark the chosen row, so the fragment must call notifyDataSetChanged after it
 * changes that index.
 */
package com.soltador.UberIrisFree.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.model.OptionItem;

import java.util.ArrayList;

class DropMenuAdapter extends ArrayAdapter<OptionItem> {
	private LayoutInflater inflater;
	final DropMenuFragment owner;

	/**
	 * The inflater comes from the owner's activity, not from the context argument, so the owner
	 * must already be attached when this adapter is built.
	 */
	public DropMenuAdapter(DropMenuFragment dropMenuFragment, Context context, ArrayList menuItems) {
		super(context, R.layout.item_drop_menu, menuItems);
		this.owner = dropMenuFragment;
		this.inflater = LayoutInflater.from(this.owner.getActivity());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DropMenuHolder holder = null;
		// A row is inflated and its child views cached in a new holder only when there is no view
		// to recycle; recycled rows reuse the holder from their tag.
		if(convertView == null){
			holder = new DropMenuHolder();
			convertView = this.inflater.inflate(R.layout.item_drop_menu, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.drop_menu_image);
			holder.title = (TextView) convertView.findViewById(R.id.drop_menu_title);
			holder.value = (TextView) convertView.findViewById(R.id.drop_menu_value);
			convertView.setTag(holder);
		}else{
			holder = (DropMenuHolder) convertView.getTag();
		}

		final OptionItem item = getItem(position);
		holder.title.setText(item.getLabel());
		// A count of zero leaves the value field empty; a count of 3 shows "3".
		holder.value.setText(item.getCount()==0?"":item.getCount()+"");
		// An icon resource id of 0 means no icon, so the view is taken out of the layout rather
		// than left blank.
		if (item.getIconResId() == 0){
			holder.icon.setVisibility(View.GONE);
		}else{
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(item.getIconResId());
		}
		
		// Selection state is set on every bind because a recycled row may still carry the
		// highlight from another position.
		holder.icon.setSelected(owner.selectedIndex == position);
		holder.title.setSelected(owner.selectedIndex == position);
		holder.value.setSelected(owner.selectedIndex == position);
		// Only the row at owner.selectedIndex gets the blue background; every other row is set to
		// transparent.
		convertView.setBackgroundColor( owner.selectedIndex == position ? Color.rgb(0, 144, 255) : Color.TRANSPARENT);

		return convertView;
	}
}
