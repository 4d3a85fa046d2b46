/*
 * Callback given to the shared FilterApplier; when run, it hides the effects fragment's progress
 * dialog.
 */
package com.soltador.UberIrisFree.fragment;

import com.soltador.UberIrisFree.image.Callback;

class EffectsDoneCallback implements Callback {

	final EffectsFragment fragment;

	EffectsDoneCallback(EffectsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.hideProgress();
	}

}
