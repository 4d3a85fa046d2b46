/*
 * Two view modes, grid and list, as option items with an id, a label and a list icon. No count
 * applies to them, so getCount always returns 0.
 */
package com.soltador.UberIrisFree.model;

import com.soltador.UberIris.R;

public enum ViewMode implements OptionItem {
	GRID_VIEW(1, "Grid View", R.drawable.listitem_gridicon), LIST_VIEW(2, "List View", R.drawable.listitem_listicon);

	int iconResId, id;

	String label;

	private ViewMode(int id, String label, int iconResID) {
		this.id = id;
		this.label = label;
		this.iconResId = iconResID;
	}


	public int getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}


	public int getIconResId() {
		return this.iconResId;
	}
	@Override
	public int getCount() {
		return 0;
	}
}
