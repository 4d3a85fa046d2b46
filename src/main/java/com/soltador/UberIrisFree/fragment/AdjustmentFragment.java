/*
 * Shows a GPU-rendered preview with a seek bar, icon, title and percent label for the current
 * AdjustmentType. setAdjustmentType fills the controls and maps the type to a FilterType, and
 * FilterFactory builds the filter. Seek bar moves drive a FilterIntensity and store the value back
 * in the AdjustmentType. reset rebuilds the preview view from the preview image and returns to
 * BRIGHTNESS. onCreateView calls reset once the controls are found.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import com.soltador.UberIrisFree.gpuimage.filter.FilterFactory;
import com.soltador.UberIrisFree.gpuimage.filter.FilterIntensity;
import com.soltador.UberIrisFree.model.AdjustmentType;
import com.soltador.UberIrisFree.model.FilterType;

/**
 * Previews one adjustment on the preview image with a GPU filter. applyChanges bakes it into
 * the stored image.
 */
public class AdjustmentFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private GPUImageView imageView;
    private SeekBar seekBar;
    private ImageView iconView;
    private TextView titleView;
    private TextView valueView;
    private GPUImageFilter filter;
    private FilterIntensity filterIntensity;
    /**
     * This is the type that refreshFilter maps to a filter and that the seek bar writes its count
     * into.
     */
    private AdjustmentType adjustmentType = AdjustmentType.BRIGHTNESS;

    // Only replaces the filter when none is set or the new one is of another class.
    private void setFilter(GPUImageFilter filter) {
	// The filter is replaced when none is held, or when the new one is non-null and of a different
	// class. A same-class filter keeps the old instance and its intensity object, and a null
	// argument keeps an existing filter.
	if (this.filter == null || !(filter == null || this.filter.getClass().equals(filter.getClass()))) {
	    this.filter = filter;
	    imageView.setFilter(this.filter);
	    filterIntensity = new FilterIntensity(this.filter);
	    // The intensity starts from the count stored in the type, so returning to a type restores
	    // its last percentage.
	    filterIntensity.adjust(adjustmentType.getCount());
	    // Filters that FilterIntensity cannot adjust hide the seek bar entirely.
	    seekBar.setVisibility(filterIntensity.canAdjust() ? View.VISIBLE : View.GONE);
	}
    }

    private void refreshFilter() {
	FilterType ft = null;
	// The four handled adjustment types map one-to-one onto filter types of the same name. Any
	// other value passes a null FilterType to the factory.
	switch (adjustmentType) {
	case BRIGHTNESS:
	    ft = FilterType.BRIGHTNESS;
	    break;
	case CONTRAST:
	    ft = FilterType.CONTRAST;
	    break;
	case HUE:
	    ft = FilterType.HUE;
	    break;
	case SATURATION:
	    ft = FilterType.SATURATION;
	    break;
	}
	setFilter(FilterFactory.createFilter(getActivity(), ft));
	imageView.requestRender();
    }

    @Override
    public void reset() {
	ViewGroup parent = (ViewGroup) imageView.getParent();
	// The GPU view is replaced rather than reused. It is added back to the same parent, and the
	// seek bar is raised so it stays drawn above the new view.
	parent.removeView(imageView);
	imageView = new GPUImageView(getActivity());
	parent.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	parent.bringChildToFront(seekBar);
	imageView.setImage(AppManager.getImage().getPreviewImage());
	// Clearing the filter lets setFilter accept the next one even if it has the same class as
	// before.
	filter = null;
	setAdjustmentType(AdjustmentType.BRIGHTNESS);
    }

    public void setAdjustmentType(AdjustmentType adjustmentType) {
	this.adjustmentType = adjustmentType;
	// Before the views exist, only the field changes. onCreateView then calls reset, which sets
	// BRIGHTNESS again.
	if (null != imageView) {
	    iconView.setImageResource(adjustmentType.getActiveIconResId());
	    titleView.setText(adjustmentType.getLabel());
	    // A stored count of 50 shows "50%" and puts the seek bar at 50.
	    valueView.setText(adjustmentType.getCount() + "%");
	    seekBar.setProgress(adjustmentType.getCount());
	    refreshFilter();
	}
    }

    @Override
    public void applyChanges() {
	AppManager.logEvent("Adjustments/" + adjustmentType.getLabel());
	// The full stored bitmap, not the preview, is rendered offscreen through the same filter at
	// its current intensity.
	Bitmap tempBitmap = AppManager.getImage().getBitmap();
	GPUImage renderer = new GPUImage(getActivity());
	renderer.setFilter(filter);
	tempBitmap = renderer.getBitmapWithFilterApplied(tempBitmap);
	AppManager.getImage().setImage(tempBitmap);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The layout is inflated with no parent, which is why the lint warning is suppressed.
	final View view = inflater.inflate(R.layout.adjustment_layout, null);
	imageView = (GPUImageView) view.findViewById(R.id.gpuimage);
	seekBar = (SeekBar) view.findViewById(R.id.seekBar);
	seekBar.setOnSeekBarChangeListener(this);
	iconView = (ImageView) view.findViewById(R.id.adj_control_icon);
	titleView = (TextView) view.findViewById(R.id.adj_control_title);
	valueView = (TextView) view.findViewById(R.id.adj_control_value);
	// reset needs the seek bar and labels found above, because it ends in setAdjustmentType.
	reset();
	loadAd((ViewGroup) view.findViewById(R.id.adContainer));
	return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	// filterIntensity stays null until a filter has been set.
	if (filterIntensity != null) {
	    filterIntensity.adjust(progress);
	}
	// The count is written into the enum constant itself, so each adjustment type keeps its own
	// percentage while the process lives.
	adjustmentType.setCount(progress);
	valueView.setText(progress + "%");
	imageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
