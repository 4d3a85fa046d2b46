/*
 * Declares two callbacks: one signals a refresh, the other passes the chosen ToolType.
 */
package com.soltador.UberIrisFree.fragment;

import com.soltador.UberIrisFree.model.ToolType;

public interface EditorCallback {
	public void onRefresh();
	public void onToolChosen(ToolType type);
}
