/*
 * Keeps a list row's ImageView so recycled rows skip the lookup.
 */
package com.soltador.UberIrisFree.fragment;

import android.widget.ImageView;

class ViewHolder {

	ImageView imageView;

}
