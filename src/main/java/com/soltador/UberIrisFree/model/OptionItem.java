/*
 * Common shape of menu options: id, label, icon resource and count.
 */
package com.soltador.UberIrisFree.model;

public interface OptionItem {
	public int getId();
	public String getLabel();
	public int getIconResId();
	public int getCount();
}
