/*
 * Lists the four image adjustments as option items. Each has an id, a label, a list icon, an
 * active icon and a count that starts at 50 and can be changed.
 */
package com.soltador.UberIrisFree.model;

import com.soltador.UberIris.R;

public enum AdjustmentType implements OptionItem {
	BRIGHTNESS(1, "Brightness", R.drawable.listitem_brightnessicon, R.drawable.icon_subtool_adjustments_brightness_active,50), CONTRAST(2,
			"Contrast", R.drawable.listitem_contrasticon, R.drawable.icon_subtool_adjustments_contrast_active,50), HUE(3, "Hue",
			R.drawable.listitem_hueicon, R.drawable.icon_subtool_adjustments_hue_active,50), SATURATION(4, "Saturation",
			R.drawable.listitem_saturationicon, R.drawable.icon_subtool_adjustments_saturation_active,50);

	int iconResId, id,activeIconResId,count;
	String label;

	/**
	 * Arguments run id, label, icon, active icon, count.
	 */
	private AdjustmentType(int id, String label, int iconResID, int activeIconResId,int count) {
		this.id = id;
		this.label = label;
		this.iconResId = iconResID;
		this.activeIconResId = activeIconResId;
		this.count = count;
	}

	@Override
	public int getId() {
		return this.id;
	}
	/**
	 * Changes the count on the shared constant, so every user of that adjustment sees the new
	 * value.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public int getIconResId() {
		return this.iconResId;
	}
	public int getActiveIconResId() {
		return activeIconResId;
	}
	@Override
	public int getCount() {
		return count;
	}
}
