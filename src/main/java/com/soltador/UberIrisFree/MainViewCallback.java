package com.soltador.UberIrisFree;

import com.soltador.UberIrisFree.model.ToolType;

/**
 * Declares the main screen's actions: refreshing, tool menus, showing the original, restoring,
 * updating the image and the purchase dialog.
 */
public interface MainViewCallback {
public void refreshView();
public void showContent(final ToolType toolType);
public void showOriginal(boolean show);
public void restoreDefaultImage();
public void updateImage();
public void showIapDialog();
}
