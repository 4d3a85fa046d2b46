/*
 * Callback reporting which sticker was touched.
 */
package com.soltador.UberIrisFree.view;

/**
 * Told when a sticker is touched, with the sticker's id.
 */
public interface StickerEventListener {
	void onStickerTouched(int id);
}
