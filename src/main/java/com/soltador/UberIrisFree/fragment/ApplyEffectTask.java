/*
 * Runs the fragment's current effect on one bitmap in the background with AsyncTask, showing the
 * fragment's progress dialog before the work and hiding it afterwards. doInBackground hands off to
 * applyInBackground, and onPostExecute hands off to onEffectResult. A non-null result replaces the
 * app image's bitmap, and the activity is then told to redraw it.
 */
package com.soltador.UberIrisFree.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;

class ApplyEffectTask extends AsyncTask<Bitmap, Object, Bitmap> {

	final EffectsFragment fragment;

	public ApplyEffectTask(EffectsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		this.fragment.showProgress();
	}

	protected Bitmap applyInBackground(Bitmap... args) {
		// Only args[0] is processed, so an execute() call with no bitmaps would throw
		// ArrayIndexOutOfBoundsException.
		return this.fragment.effectsProcessor.applyAsync(this.fragment.currentEffect, args[0], null);
	}

	protected void onEffectResult(Bitmap bitmap) {
		// A null result leaves the image unchanged, but the progress dialog is still hidden.
		if (bitmap != null) {
			AppManager.getImage().setBitmap(bitmap);
			((MainActivity) this.fragment.getActivity()).refreshImage();
		}
		this.fragment.hideProgress();
	}

	@Override
	protected Bitmap doInBackground(Bitmap... bitmaps) {
		return applyInBackground(bitmaps);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		onEffectResult(result);
	}
}
