/*
 * Lists four occasions as option items with an id and a label. Every count is 5, and getIconResId
 * always returns 0.
 */
package com.soltador.UberIrisFree.model;

public enum Occasion implements OptionItem {
	BIRTHDAY(1, "Birthday",5), CHRISTMAS(2, "Christmas",5), VALENTINES(3, "Valentines",5), OTHER(4, "Other",5);

	int id,count;
	String label;

	private Occasion(int id, String label,int count) {
		this.id = id;
		this.label = label;
		this.count = count;
	}

	public int getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}

	@Override
	public int getIconResId() {
		return 0;
	}
	@Override
	public int getCount() {
		return count;
	}

}
