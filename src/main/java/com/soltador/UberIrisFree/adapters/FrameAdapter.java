/*
 * Shows frame drawable ids as thumbnails about 88 dp in size. Each bitmap is decoded once through
 * ImageUtils and then kept in a map keyed by resource id, so later and recycled rows reuse it.
 */
package com.soltador.UberIrisFree.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.image.ImageUtils;

import java.util.HashMap;
import java.util.List;

public class FrameAdapter extends ArrayAdapter<Integer> {
	/**
	 * Nothing in this class removes entries, so each decoded thumbnail stays for the adapter's
	 * lifetime.
	 */
	private final HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

	private LayoutInflater inflater;
	private int thumbSize;

	public FrameAdapter(Context context, List<Integer> objects) {
		super(context, R.layout.item_frames, objects);
		inflater = LayoutInflater.from(context);

		// 88 dp is converted to pixels and truncated to int, giving 132 at density 1.5 or 176 at
		// density 2.0.
		thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				88, context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_frames, parent, false);
			holder = new FrameViewHolder(this);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_frames);
			convertView.setTag(holder);
		} else {
			holder = (FrameViewHolder) convertView.getTag();
		}
		// A null entry counts as missing, so the load is tried again on the next call for that id.
		if (bitmapCache.get(getItem(position)) == null) {
			bitmapCache.put(
					getItem(position),
					ImageUtils.loadResourceBitmap(getContext(),
							getItem(position), thumbSize));
		}

		holder.imageView.setImageBitmap(bitmapCache.get(getItem(position)));
		return convertView;
	}
}
