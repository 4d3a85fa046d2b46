/*
 * Builds the font list off the main thread and stores it in the given MemeFragment. Then, on the
 * main thread, it makes the first font the default and only now lets size changes and new texts
 * through.
 */
package com.soltador.UberIrisFree.fragment;

import android.os.AsyncTask;

import com.soltador.UberIrisFree.image.FontLister;

class FontLoadTask extends AsyncTask<Void, Void, Void>{

		final MemeFragment fragment;

		FontLoadTask(MemeFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		protected Void doInBackground(Void... params) {			
			FontLister lister = new FontLister(fragment.getActivity());
			fragment.fontItems = lister.fonts;
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// The lister must yield at least one font, because its first entry becomes the
			// default.
			fragment.selectedFont = fragment.fontItems.get(0);
			
			
			fragment.sizeSeekBar.setOnSeekBarChangeListener(fragment);
			fragment.addTextButton.setEnabled(true);
		}
}
