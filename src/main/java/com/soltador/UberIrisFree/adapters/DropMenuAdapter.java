/*
 * Shows a list of drawable resource ids as images in rows built from the given layout. Each row
 * keeps a DropMenuViewHolder as its view tag, so a recycled row skips the view lookup.
 */
package com.soltador.UberIrisFree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.soltador.UberIris.R;

import java.util.List;

public class DropMenuAdapter extends ArrayAdapter<Integer> {
	LayoutInflater inflater;
	int layoutResId;
	
	/**
	 * layoutResourceId must contain an ImageView with id drop_menu_image, because getView looks it
	 * up there and casts it.
	 */
	public DropMenuAdapter(Context context, int layoutResourceId,
			List<Integer> objects) {
		super(context, layoutResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DropMenuViewHolder holder;
		if (convertView == null) {
			holder = new DropMenuViewHolder(this);

			convertView = inflater.inflate(layoutResId, parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.drop_menu_image);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so only the image is updated below.
			holder = (DropMenuViewHolder) convertView.getTag();
		}
		Integer item = getItem(position);
		// Each item is a drawable id, so the image is set straight from resources.
		holder.imageView.setImageResource(item);
		return convertView;
	}
}
