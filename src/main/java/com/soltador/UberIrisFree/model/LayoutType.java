/*
 * Describes collage layouts. Each has an id, the number of items it holds, a layout resource, and
 * normal and active icons, all readable through getters.
 */
package com.soltador.UberIrisFree.model;

import com.soltador.UberIris.R;

public enum LayoutType {
	/**
	 * Each id equals the number in the constant's name, 1 through 9. itemCount ranges from 3 to 9:
	 * LAYOUT_8 holds 9 and LAYOUT_6 holds 5.
	 */
	LAYOUT_1(1,3,R.layout.layout_1,R.drawable.icon_subtool_layout_01_normal,R.drawable.icon_subtool_layout_01_active),
	LAYOUT_2(2,4, R.layout.layout_2,R.drawable.icon_subtool_layout_02_normal,R.drawable.icon_subtool_layout_02_active),
	LAYOUT_3(3,4, R.layout.layout_3,R.drawable.icon_subtool_layout_03_normal,R.drawable.icon_subtool_layout_03_active),
	LAYOUT_4(4,3, R.layout.layout_4,R.drawable.icon_subtool_layout_04_normal,R.drawable.icon_subtool_layout_04_active),
	LAYOUT_5(5,3, R.layout.layout_5,R.drawable.icon_subtool_layout_05_normal,R.drawable.icon_subtool_layout_05_active),
	LAYOUT_6(6,5, R.layout.layout_6,R.drawable.icon_subtool_layout_06_normal,R.drawable.icon_subtool_layout_06_active),
	LAYOUT_7(7,3, R.layout.layout_7,R.drawable.icon_subtool_layout_07_normal,R.drawable.icon_subtool_layout_07_active),
	LAYOUT_8(8,9, R.layout.layout_8,R.drawable.icon_subtool_layout_08_normal,R.drawable.icon_subtool_layout_08_active),
	LAYOUT_9(9,6, R.layout.layout_9,R.drawable.icon_subtool_layout_09_normal,R.drawable.icon_subtool_layout_09_active);
	
	int id,itemCount,normalIconResId,activeIconResId,layoutResId;
	
	
	/**
	 * The argument order is id, itemCount, layout, normal icon, active icon, but the layout is
	 * assigned last.
	 */
	private LayoutType(int id,int itemCount, int layout,int normalIconResId, int activeIconResId) {
		this.id = id;
		this.itemCount = itemCount;
		this.normalIconResId = normalIconResId;
		this.activeIconResId = activeIconResId;
		this.layoutResId = layout;
	}


	public int getId() {
		return id;
	}

	public int getItemCount() {
		return itemCount;
	}

	
	public int getNormalIconResId() {
		return normalIconResId;
	}
	public int getActiveIconResId() {
		return activeIconResId;
	}
	
	public int getLayoutResId() {
		return layoutResId;
	}
}
