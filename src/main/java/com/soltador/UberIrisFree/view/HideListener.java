/*
 * Callback that asks for the text controls to be hidden.
 */
package com.soltador.UberIrisFree.view;

/**
 * Told by a text box when a touch lands beside it while it is edited and still empty: the text
 * controls are to be put away.
 */
public interface HideListener {
	void onHide();
}
