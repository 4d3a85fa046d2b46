/*
 * TextView that sets the shared Roboto Light typeface from Fonts in each constructor, so both
 * inflated and code-built instances use it.
 */
package com.soltador.UberIrisFree.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soltador.common.fonts.Fonts;

public class RobotoLightTextView extends TextView{

    public RobotoLightTextView(Context context) {
	super(context);
	// This runs after the superclass constructor, so it replaces any typeface the base class
	// applied from XML attributes or a style.
	setTypeface(Fonts.robotoLight);
    }

    public RobotoLightTextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	setTypeface(Fonts.robotoLight);
    }
    
    public RobotoLightTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	setTypeface(Fonts.robotoLight);
    }

}
