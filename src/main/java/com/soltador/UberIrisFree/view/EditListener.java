/*
 * Callback a text box uses to ask for editing by index.
 */
package com.soltador.UberIrisFree.view;

/**
 * Told when a text box asks to be edited, with the box's index.
 */
public interface EditListener {
	void onEditRequested(int index);
}
