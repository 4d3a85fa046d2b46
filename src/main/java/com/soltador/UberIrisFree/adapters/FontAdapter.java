/*
 * Lists FontInfo entries as rows that show each font's name drawn in the typeface loaded from its
 * file path. The text is black, and the row's tag holds the font name.
 */
package com.soltador.UberIrisFree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.fonts.model.FontInfo;

import java.util.ArrayList;

public class FontAdapter extends ArrayAdapter<FontInfo> {

	public Context context;
	ArrayList<FontInfo> fonts;

	/**
	 * context must be a FragmentActivity, because getView casts it to get the layout inflater.
	 */
	public FontAdapter(Context context, ArrayList<FontInfo> fonts) {
		super(context, R.layout.font_view, fonts);
		this.context = context;
		this.fonts = fonts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every position; convertView is not reused.
		LayoutInflater inflater = ((FragmentActivity) context).getLayoutInflater();
		View rowView = inflater.inflate(R.layout.font_view, parent, false);
		FontInfo font = fonts.get(position);
		// Show the font name rendered in its own typeface.
		TextView txtTitle = (TextView) rowView.findViewById(R.id.font);
		txtTitle.setText(font.fontName);
		// The typeface is read from the file on every call, so scrolling back to a row loads it
		// again.
		Typeface tf = Typeface.createFromFile(font.filePath);
		txtTitle.setTypeface(tf);
		txtTitle.setTextColor(Color.BLACK);

		rowView.setTag(font.fontName);

		return rowView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty and gives zero rows.
		return fonts != null ? fonts.size() : 0;
	}

}
