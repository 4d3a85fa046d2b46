/*
 * Handles a tap in the effects grid: it hides the grid, shows the chosen effect and records its
 * index as the fragment's selectedPosition. The list given here must be the same list, in the same
 * order, that backs the grid adapter, so that a position maps to the right effect.
 */
package com.soltador.UberIrisFree.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.soltador.UberIrisFree.model.FilterType;

import java.util.ArrayList;

class EffectGridClickListener implements AdapterView.OnItemClickListener {
	final EffectsFragment fragment;
	private final ArrayList effects;

	EffectGridClickListener(EffectsFragment fragment, ArrayList effects) {
		this.fragment = fragment;
		this.effects = effects;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.fragment.gridView.setVisibility(View.GONE);
		this.fragment.showEffect((FilterType) this.effects.get(position));
		this.fragment.selectedPosition = position;
	}

}
