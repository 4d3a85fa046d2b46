/*
 * Runs the top bar, which switches between two states: an action bar with cancel, save, promo and
 * purchase buttons, and a menu bar shown while a tool is active. setMode switches to the menu bar
 * and sets the title, drop-down button and eye button from the chosen ToolType. Clicks and touches
 * go to the MainViewCallback given through setListener. onCreateView must have run before setMode,
 * setSubtitle or the show methods, since they use the views it finds.
 */
package com.soltador.UberIrisFree.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.MainViewCallback;
import com.soltador.UberIrisFree.model.Occasion;
import com.soltador.UberIrisFree.model.StickerCategory;
import com.soltador.UberIrisFree.model.ToolType;
import com.soltador.promo.dialog.PromoDialog;

public class ActionbarFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private TextView titleView;
    private ToolType mode;
    private ViewGroup actionBar;
    private ViewGroup menuBar;
    private ImageButton dropMenuButton;
    private ImageButton eyeButton;
    private MainViewCallback listener;

    /**
     * A null mode still switches to the menu bar but keeps the previous mode, title and button
     * states.
     */
    public void setMode(ToolType mode) {
	showMenuBar();
	if (null != mode) {
	    this.mode = mode;
	    titleView.setText(mode.getLabel());
	    if (this.mode.hasSubMenu()) {
		dropMenuButton.setVisibility(View.VISIBLE);
		titleView.setOnClickListener(this);
		// Tools with a submenu start with a default category as subtitle, so FRAMES shows "<frames
		// label> - <birthday label>".
		if (this.mode == ToolType.FRAMES) {
		    setSubtitle(Occasion.BIRTHDAY.getLabel());
		} else if (this.mode == ToolType.STICKERS) {
		    setSubtitle(StickerCategory.ACCESSORIES.getLabel());
		}
	    } else {
		dropMenuButton.setVisibility(View.GONE);
		titleView.setOnClickListener(null);
	    }
	    // The hold-to-compare eye button exists only for EFFECTS.
	    eyeButton.setVisibility(this.mode == ToolType.EFFECTS ? View.VISIBLE : View.GONE);
	}
    }

    public void setListener(MainViewCallback listener) {
	this.listener = listener;
    }

    public void setSubtitle(final String subtitle) {
	// A null or empty subtitle leaves the title as it is, and a non-empty one replaces any earlier
	// subtitle, because the text is rebuilt from the mode label.
	if (titleView != null && !TextUtils.isEmpty(subtitle))
	    titleView.setText(mode.getLabel() + " - " + subtitle);
    }

    public boolean isActionBarVisible() {
	return (actionBar.getVisibility() == View.VISIBLE);
    }

    public void showActionBar() {
	actionBar.setVisibility(View.VISIBLE);
	menuBar.setVisibility(View.GONE);
	// The drop button is hidden here as well, and only a later setMode with a submenu tool shows
	// it again.
	dropMenuButton.setVisibility(View.GONE);
    }

    public void showMenuBar() {
	actionBar.setVisibility(View.GONE);
	menuBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.soltador_btn:
	    new PromoDialog(getActivity()).show();
	    break;
	case R.id.btn_iap:
	    listener.showIapDialog();
	    break;
	// The title takes clicks only while the mode has a submenu, so both paths open the content
	// list for the current mode.
	case R.id.txt_view_title:
	case R.id.btn_drop_menu_tool:
	    listener.showContent(mode);
	    break;
	case R.id.btn_cancel:
	    listener.restoreDefaultImage();
	    break;
	case R.id.btn_save:
	    listener.refreshView();
	    break;
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	final View view = inflater.inflate(R.layout.fragment_top_panel, container, false);

	titleView = (TextView) view.findViewById(R.id.txt_view_title);

	actionBar = (ViewGroup) view.findViewById(R.id.app_action_bar);
	// The fragment starts in the action bar state, with the menu bar hidden.
	actionBar.setVisibility(View.VISIBLE);

	menuBar = (ViewGroup) view.findViewById(R.id.app_menu_bar);
	menuBar.setVisibility(View.GONE);

	view.findViewById(R.id.btn_cancel).setOnClickListener(this);
	view.findViewById(R.id.btn_save).setOnClickListener(this);

	eyeButton = (ImageButton) view.findViewById(R.id.btn_eye);
	eyeButton.setOnTouchListener(this);

	dropMenuButton = (ImageButton) view.findViewById(R.id.btn_drop_menu_tool);
	dropMenuButton.setOnClickListener(this);

	view.findViewById(R.id.soltador_btn).setOnClickListener(this);
	view.findViewById(R.id.btn_iap).setOnClickListener(this);
	return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	// Pressing shows the original image and releasing shows the edited one. Other actions, such as
	// cancel, are ignored.
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    listener.showOriginal(true);
	    break;
	case MotionEvent.ACTION_UP:
	    listener.showOriginal(false);
	    break;
	}
	// Returning false leaves the event unconsumed, so the button still gets its normal touch
	// handling.
	return false;
    }

}
