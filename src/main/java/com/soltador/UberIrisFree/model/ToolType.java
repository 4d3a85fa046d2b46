/*
 * Lists the editor's tools, each with an id, a label, an icon and a flag for whether the tool
 * opens a sub menu. Only the label and that flag are exposed.
 */
package com.soltador.UberIrisFree.model;

import com.soltador.UberIris.R;

public enum ToolType {
	/**
	 * hasSubMenu is true for CROP, ADJUSTMENTS, FRAMES, EFFECTS and TEXTS, and false for the other
	 * six tools.
	 */
	ROTATE(1, "Rotate", R.drawable.icon_tool_rotate_normal,false), FLIP(2, "Flip", R.drawable.icon_tool_flip_normal,false), CROP(3, "Crop",
			R.drawable.icon_tool_crop_normal,true), ADJUSTMENTS(4, "Adjustments", R.drawable.icon_tool_adjustments_normal,true), BORDER(5,
			"Border", R.drawable.icon_tool_borders_normal,false), OVERLAYS(6, "Overlays", R.drawable.icon_tool_overlays_normal,false), LAYOUTS(7,
			"Layouts", R.drawable.icon_tool_layouts_normal,false), FRAMES(8, "Frames", R.drawable.icon_tool_frames_normal,true), STICKERS(
			9, "Stickers", R.drawable.icon_tool_stickers_normal,false), EFFECTS(9, "Effects", R.drawable.icon_tool_effects_normal,true),TEXTS(10,"Texts", R.drawable.icon_tool_text_normal,true);

	private int id, iconResId;
	private String label;
	private boolean subMenu;

	/**
	 * Arguments run id, label, icon, sub menu flag.
	 */
	private ToolType(int id, String label, int iconResID,boolean subMenu) {
		this.id = id;
		this.label = label;
		this.iconResId = iconResID;
		this.subMenu = subMenu;
	}

	public String getLabel() {
		return label;
	}

	public boolean hasSubMenu() {
		return subMenu;
	}
}
