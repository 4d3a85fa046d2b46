package com.soltador.UberIrisFree.view;

/**
 * Told when the text controls are to be hidden.
 */
public interface HideListener {
	void onHide();
}
