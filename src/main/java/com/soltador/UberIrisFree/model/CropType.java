/*
 * Lists crop choices as option items, each with an id, a label, two icons and an X:Y aspect ratio.
 * getCount always returns 0.
 */
package com.soltador.UberIrisFree.model;

import com.soltador.UberIris.R;

public enum CropType implements OptionItem {
	/**
	 * GOLDEN is 5:3, about 1.67, and 16:9 is about 1.78. FREEFORM uses 0:0 and ORIGINAL uses
	 * -1:-1, which are not real ratios: integer division of ratioX by ratioY throws for FREEFORM
	 * and gives 1 for ORIGINAL.
	 */
	FREEFORM(1, "Freeform", 0, 0, R.drawable.listitem_freedomicon,R.drawable.icon_subtool_crop_freeform_active), ORIGINAL(2, "Original", -1, -1,
			R.drawable.listitem_originalicon,R.drawable.icon_subtool_crop_original_active), GOLDEN(3, "Golden", 5, 3, R.drawable.listitem_goldericon,R.drawable.icon_subtool_crop_golden_active), SQUARE(
			4, "Square", 1, 1, R.drawable.listitem_squreicon,R.drawable.icon_subtool_crop_square_active), CROP_4_3(5, "4:3", 4, 3,
					R.drawable.listitem_4_3icon,R.drawable.icon_subtool_crop_4_3_active), CROPS_16_9(6, "16:9", 16, 9, R.drawable.listitem_16_9icon,R.drawable.icon_subtool_crop_16_9_active);

	int id, ratioX, ratioY, iconResId,activeIconResId;
	String label;

	/**
	 * Arguments run id, label, ratioX, ratioY, icon, active icon.
	 */
	private CropType(int id, String label, int ratioX, int ratioY, int iconResID, int activeIconResId) {
		this.id = id;
		this.label = label;
		this.ratioX = ratioX;
		this.ratioY = ratioY;
		this.iconResId = iconResID;
		this.activeIconResId = activeIconResId;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public int getIconResId() {
		return this.iconResId;
	}

	public int getRatioX() {
		return ratioX;
	}
	@Override
	public int getCount() {
		return 0;
	}
	public int getRatioY() {
		return ratioY;
	}
public int getActiveIconResId(){
	return activeIconResId;
}
}
