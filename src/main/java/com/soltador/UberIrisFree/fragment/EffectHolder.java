/*
 * Caches the icon and label views of one effect cell; it is stored as the cell's tag.
 */
package com.soltador.UberIrisFree.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class EffectHolder {
    ImageView icon;
    TextView label;
 }
