package com.soltador.UberIrisFree.fragment;

import android.os.AsyncTask;

import com.soltador.UberIrisFree.image.FontLister;

/**
 * Loads fonts in the background, then makes the first font the default and enables text controls.
 * It needs at least one font.
 */
class FontLoadTask extends AsyncTask<Void, Void, Void>{

		final MemeFragment ref;

		FontLoadTask(MemeFragment _ref)
		{
			ref = _ref;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {			
			FontLister lister = new FontLister(ref.getActivity());
			ref.fontItems = lister.fonts;
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			ref.selectedFont = ref.fontItems.get(0);
			
			
			ref.sizeSeekBar.setOnSeekBarChangeListener(ref);
			ref.addTextButton.setEnabled(true);
		}
}
