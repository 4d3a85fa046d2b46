/*
 * Lets the user pick an image effect from a grid or a horizontal strip, preview it on the current
 * image and then commit it. Adjustable effects are previewed live in a GPUImageView, with a seek
 * bar driving a FilterIntensity. Other effects are rendered by the shared FilterApplier into an
 * ImageView behind a progress dialog, which EffectsDoneCallback hides. onCreateView must run
 * first, because it builds the views, the adapter and the processor that the other methods use.
 * applyChanges writes the chosen effect into AppManager's full-size bitmap, directly for
 * adjustable effects and through ApplyEffectTask for the rest.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import com.soltador.UberIrisFree.gpuimage.filter.FilterFactory;
import com.soltador.UberIrisFree.gpuimage.filter.FilterIntensity;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import com.soltador.UberIrisFree.image.FilterApplier;
import com.soltador.UberIrisFree.model.FilterType;
import com.soltador.UberIrisFree.model.OptionItem;
import com.soltador.UberIrisFree.model.ViewMode;
import com.soltador.common.components.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EffectsFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Live GPU preview for adjustable effects; reset replaces this instance with a new one.
	 */
	private GPUImageView preview;
	/**
	 * normalPreview shows the processor's results for non-adjustable effects, and originalPreview
	 * shows the unfiltered display bitmap.
	 */
	private ImageView normalPreview, originalPreview;
	private ViewGroup imageContainer;
	private HorizontalListView stripView;
	private SeekBar seekBar;

	GridView gridView;
	EffectsAdapter effectsAdapter;
	FilterType currentEffect;
	private ProgressDialog progressDialog;
	/**
	 * True while the strip is shown; it also decides the cell layout and whether the selected
	 * label is highlighted.
	 */
	boolean stripMode = true;
	/**
	 * Index of the last tapped effect; the click listeners set it and EffectsAdapter reads it.
	 */
	int selectedPosition = 0;
	/**
	 * One thumbnail per effect; EffectsAdapter fills it lazily and clears it in refreshPreviews.
	 */
	final HashMap<FilterType, Bitmap> previewCache = new HashMap<FilterType, Bitmap>();
	/**
	 * Wraps the current GPU filter for the seek bar; it is rebuilt only when setFilter installs a
	 * new filter.
	 */
	private FilterIntensity intensity;
	/**
	 * The GPU filter currently on the preview; applyChanges reuses it, so the committed image
	 * includes any seek bar changes.
	 */
	private GPUImageFilter filter;

	void showEffect(FilterType effect) {
		imageContainer.setVisibility(View.VISIBLE);
		currentEffect = effect;

		// Adjustable effects get a new GPU filter, and setFilter, not configureSeekBar, decides
		// whether the seek bar shows.
		if (effect.isAdjustable()) {
			preview.setVisibility(View.VISIBLE);
			normalPreview.setVisibility(View.GONE);
			originalPreview.setVisibility(View.GONE);
			setFilter(FilterFactory.createFilter(getActivity(), effect));
			preview.requestRender();
		} else {
			preview.setVisibility(View.GONE);
			normalPreview.setVisibility(View.VISIBLE);
			originalPreview.setVisibility(View.GONE);
			configureSeekBar(effect);
			showProgress();
			// The processor is given normalPreview as the target for its result, and
			// EffectsDoneCallback hides the dialog when it finishes.
			effectsProcessor.applyAsync(effect, AppManager.getImage().getDisplayBitmap(), normalPreview);
		}
	}

	private void setFilter(GPUImageFilter filter) {
		// A filter is installed only when none is set or the new one has a different class;
		// choosing another effect whose filter has the same class keeps the current filter and its
		// intensity.
		if (this.filter == null || (filter != null && !this.filter.getClass().equals(filter.getClass()))) {
			this.filter = filter;
			preview.setFilter(this.filter);
			intensity = new FilterIntensity(filter);
			// The seek bar shows only if FilterIntensity reports that the filter can be adjusted.
			seekBar.setVisibility(intensity.canAdjust() ? View.VISIBLE : View.GONE);
		}
	}

	private void configureSeekBar(FilterType effect) {
		// Range and start value come from the FilterType; a sliderMax of 100 with a defaultValue
		// of 50 puts the thumb halfway. setProgress fires onProgressChanged when the value
		// changes, and that call starts an apply.
		if (effect.hasSlider) {
			seekBar.setVisibility(View.VISIBLE);
			seekBar.setMax(effect.sliderMax);
			seekBar.setProgress(effect.defaultValue);
		} else {
			seekBar.setVisibility(View.GONE);
		}
	}

	private void hidePreviews() {
		preview.setVisibility(View.GONE);
		normalPreview.setVisibility(View.GONE);
		originalPreview.setVisibility(View.GONE);
	}

	@Override
	public void reset() {
		try {

			this.selectedPosition = 0;
			// The GPUImageView is replaced with a fresh one, not reused, and the filter is dropped so
			// that the next effect is installed on it. Any exception in this block is ignored.
			imageContainer.removeView(preview);
			preview = new GPUImageView(getActivity());
			filter = null;
			imageContainer.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// The seek bar is moved back to the end of the container's children, after the newly
			// added preview.
			imageContainer.bringChildToFront(seekBar);
			preview.setImage(AppManager.getImage().getDisplayBitmap());
			originalPreview.setImageBitmap(AppManager.getImage().getDisplayBitmap());
			// Thumbnails are rebuilt from the current image, and the view returns to the NORMAL
			// effect.
			effectsAdapter.refreshPreviews();
			effectsAdapter.notifyDataSetChanged();
			gridView.setSelection(-1);
			showEffect(FilterType.NORMAL);

		} catch (Exception e) {

		}
	}

	/**
	 * stripMode is false while the grid shows and true while the strip shows.
	 */
	public void onViewModeChanged(OptionItem optionItem) {
		// The item must be a ViewMode or the cast throws ClassCastException; any mode other than
		// GRID_VIEW shows the strip.
		ViewMode mode = (ViewMode) optionItem;
		if (mode == ViewMode.GRID_VIEW) {
			gridView.setVisibility(View.VISIBLE);
			stripView.setVisibility(View.GONE);
			stripMode = false;
			// In grid mode the image stays hidden until a tap, when the grid listener hides the
			// grid and showEffect shows the container.
			imageContainer.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.GONE);
			stripView.setVisibility(View.VISIBLE);
			// One adapter backs both views; setting it on the strip again rebinds the strip's
			// cells.
			stripView.setAdapter(effectsAdapter);
			stripMode = true;
			imageContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches between the original and the current effect's result; currentEffect must already be
	 * set, which onCreateView does through showEffect.
	 */
	public void showPreview(boolean showOriginal) {
		hidePreviews();
		// Showing the original always uses originalPreview, which holds the unfiltered display
		// bitmap, whatever the effect type.
		if (showOriginal) {
			if (this.currentEffect.isAdjustable())
				this.originalPreview.setVisibility(View.VISIBLE);
			else
				this.originalPreview.setVisibility(View.VISIBLE);
		} else {
			// The effect's result shows in the GPU view for adjustable effects and in
			// normalPreview for the rest.
			if (this.currentEffect.isAdjustable())
				this.preview.setVisibility(View.VISIBLE);
			else
				this.normalPreview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared FilterApplier from getInstance; this fragment sets its listener in onCreateView and
	 * its activity on each resume.
	 */
	FilterApplier effectsProcessor;

	@Override
	public boolean onBackPressed() {
		// In grid mode with an effect open, so the grid is hidden, back returns to the grid and
		// consumes the event; in any other case it returns false.
		if (!this.stripMode) {
			if (gridView.getVisibility() == View.GONE) {
				imageContainer.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return false;
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.effects_layout, null);
		// The processor must exist before the adapter binds any cell, because non-adjustable
		// thumbnails are rendered through it.
		effectsProcessor = FilterApplier.getInstance();
		effectsProcessor.setListener(new EffectsDoneCallback(this));
		gridView = (GridView) v.findViewById(R.id.effects_gridview);
		gridView.setVisibility(View.VISIBLE);
		gridView.setPadding(8, 8, 8, 8);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(8);
		gridView.setVerticalSpacing(8);

		// One list is shared by the adapter and both click listeners, so a tapped position picks
		// the same effect in each.
		final ArrayList effects = new ArrayList<FilterType>(Arrays.asList(FilterType.values()));
		effectsAdapter = new EffectsAdapter(this, effects);
		gridView.setAdapter(effectsAdapter);
		gridView.setVisibility(View.GONE);
		gridView.setOnItemClickListener(new EffectGridClickListener(this, effects));

		stripView = (HorizontalListView) v.findViewById(R.id.hListView);
		stripView.setOnItemClickListener(new EffectStripClickListener(this, effects));

		imageContainer = (ViewGroup) v.findViewById(R.id.image_container);

		seekBar = (SeekBar) v.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		originalPreview = (ImageView) v.findViewById(R.id.previewImageNormal);
		originalPreview.setImageBitmap(AppManager.getImage().getDisplayBitmap());
		originalPreview.setVisibility(View.GONE);
		preview = (GPUImageView) v.findViewById(R.id.gpuImage);
		preview.setRatio(0);
		preview.setImage(AppManager.getImage().getDisplayBitmap());
		normalPreview = (ImageView) v.findViewById(R.id.normalImage);
		// The fragment starts in strip mode with the NORMAL effect shown.
		onViewModeChanged(ViewMode.LIST_VIEW);
		showEffect(FilterType.NORMAL);
		loadAd((ViewGroup) v.findViewById(R.id.adContainer));
		return v;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Adjustable effects update the filter in place and re-render. Others store progress in
		// the effect's value and start a new async apply with the dialog on every change.
		if (this.currentEffect.isAdjustable()) {
			// intensity stays null until setFilter installs the first filter.
			if (intensity != null)
				intensity.adjust(progress);
			preview.requestRender();
		} else {
			showProgress();
			// The seek bar value is stored in the FilterType's value field before the apply
			// starts.
			currentEffect.value = progress;
			effectsProcessor.applyAsync(currentEffect, AppManager.getImage().getDisplayBitmap(), normalPreview);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared processor is pointed at the current activity on every resume.
		effectsProcessor.setActivity(getActivity());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void applyChanges() {
		// With NORMAL selected, applyChanges does nothing, and the event is not logged.
		if (currentEffect != FilterType.NORMAL) {

			AppManager.logEvent("Effects/" + currentEffect.getLabel());
			Bitmap masterBitmap = AppManager.getImage().getBitmap();
			if (currentEffect.isAdjustable()) {

				// Renders the full-size bitmap through the same filter instance the preview uses,
				// so seek bar settings carry over.
				GPUImage renderer = new GPUImage(getActivity());
				renderer.setFilter(filter);
				AppManager.getImage().setBitmap(renderer.getBitmapWithFilterApplied(masterBitmap));

			} else {
				// Non-adjustable effects run in ApplyEffectTask, which stores the result and
				// refreshes the activity when it finishes.
				new ApplyEffectTask(this).execute(masterBitmap);
			}
		}
	}

	void showProgress() {
		// The dialog is created on first use and then reused; hideProgress only hides it, so later
		// calls show the same instance again.
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(getActivity(), null, "Processing...");
		progressDialog.show();
	}

	void hideProgress() {
		if (progressDialog != null)
			progressDialog.hide();
	}
}
