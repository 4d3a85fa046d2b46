/*
 * Caches the three child views of one drop-menu row; it is stored as the row's tag.
 */
package com.soltador.UberIrisFree.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class DropMenuHolder {
    ImageView icon;
    TextView title;
    TextView value;
 }
