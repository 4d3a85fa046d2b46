/*
 * Handles a tap in the horizontal effects strip: it shows the chosen effect, records its index as
 * selectedPosition, and refreshes the adapter so the strip highlights the new label. Unlike the
 * grid listener, it leaves the strip visible.
 */
package com.soltador.UberIrisFree.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.soltador.UberIrisFree.model.FilterType;

import java.util.ArrayList;

class EffectStripClickListener implements AdapterView.OnItemClickListener {
	final EffectsFragment fragment;
	private final ArrayList effects;

	EffectStripClickListener(EffectsFragment fragment, ArrayList effects) {
		this.fragment = fragment;
		this.effects = effects;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.fragment.showEffect((FilterType) this.effects.get(position));
		this.fragment.selectedPosition = position;
		this.fragment.effectsAdapter.notifyDataSetChanged();
	}
}
