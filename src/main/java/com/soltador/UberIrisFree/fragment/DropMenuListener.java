/*
 * Receives drop-menu choices; a null tool and a null item mean the tap landed outside the list.
 */
package com.soltador.UberIrisFree.fragment;

import com.soltador.UberIrisFree.model.OptionItem;
import com.soltador.UberIrisFree.model.ToolType;

public interface DropMenuListener {
	public void onSelected(ToolType tool, OptionItem selected);
}
