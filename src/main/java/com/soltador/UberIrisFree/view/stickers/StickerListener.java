/*
 * Callback that receives the drawable resource id of the picked sticker.
 */
package com.soltador.UberIrisFree.view.stickers;

public interface StickerListener {
	void onStickerSelected(Integer resId);
}
