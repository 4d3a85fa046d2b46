/*
 * Fills the layout picker with one icon per LayoutType. Each row inflates its item layout once and
 * keeps its ImageView in a ViewHolder tag for reuse. The row whose position equals
 * CollageFragment.selectedPosition shows the active icon, and every other row shows the normal
 * one. Changing that static value and calling notifyDataSetChanged moves the highlight.
 */
package com.soltador.UberIrisFree.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.model.LayoutType;

import java.util.ArrayList;

class LayoutTypeAdapter extends ArrayAdapter<LayoutType> {

    private LayoutInflater inflater;
    final CollageFragment fragment;

    public LayoutTypeAdapter(CollageFragment fragment, ArrayList<LayoutType> list) {

        super(fragment.getActivity(), R.layout.layout_type_item, list);
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_type_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {

            // A recycled row already carries its holder in the tag, so the lookup by id is
            // skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        if (CollageFragment.selectedPosition == position) {
            holder.imageView.setImageResource(getItem(position).getActiveIconResId());
        } else {
            holder.imageView.setImageResource(getItem(position).getNormalIconResId());
        }

        return convertView;
    }
}
