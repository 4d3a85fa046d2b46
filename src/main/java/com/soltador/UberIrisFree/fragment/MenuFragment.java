/*
 * Runs the left menu panel, which turns each tool button into a ToolType, reports it through the
 * EditorCallback and then hides the panel. Every click hides the panel, including clicks on the
 * container and the main edit icon. The main edit icon also asks the listener to refresh.
 */
package com.soltador.UberIrisFree.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.model.ToolType;

public class MenuFragment extends Fragment implements View.OnClickListener {
    private EditorCallback listener;

    public void hidePanel() {
	// The panel is hidden with an animation rather than removed, so it stays added and can be
	// shown again.
	getFragmentManager().beginTransaction().setCustomAnimations(R.anim.panel_appear, R.anim.panel_disappear).hide(this).commit();
    }

    public void setListener(EditorCallback listener) {
	this.listener = listener;
    }

    @Override
    public void onClick(View v) {
	// Clicks on the container or the main edit icon match no case, so type stays null and no tool
	// is reported.
	ToolType type = null;
	switch (v.getId()) {

	case R.id.btn_menu_rotate:
	    type = ToolType.ROTATE;
	    break;
	case R.id.btn_menu_flip:
	    type = ToolType.FLIP;
	    break;
	case R.id.btn_menu_crop:
	    type = ToolType.CROP;
	    break;
	case R.id.btn_menu_adjustment:
	    type = ToolType.ADJUSTMENTS;
	    break;
	case R.id.btn_menu_border:
	    type = ToolType.BORDER;
	    break;
	case R.id.btn_menu_overlays:
	    type = ToolType.OVERLAYS;
	    break;
	case R.id.btn_menu_layouts:
	    type = ToolType.LAYOUTS;
	    break;
	case R.id.btn_menu_frames:
	    type = ToolType.FRAMES;
	    break;
	case R.id.btn_menu_sticker:
	    type = ToolType.STICKERS;
	    break;
	case R.id.btn_menu_effects:
	    type = ToolType.EFFECTS;
	    break;
	case R.id.btn_menu_text:
	    type = ToolType.TEXTS;
	    break;
	}

	// A tool is reported only when a button matched and a listener has been set.
	if (null != type && null != listener) {
	    listener.onToolChosen(type);
	}
	hidePanel();
	// The refresh comes after the hide transaction has been committed.
	if (v.getId() == R.id.btn_icon_main_edit_active) {
	    listener.onRefresh();
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	final View view = inflater.inflate(R.layout.fragment_menu_panel, container, false);
	view.findViewById(R.id.left_panel_container).setOnClickListener(this);
	view.findViewById(R.id.btn_icon_main_edit_active).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_rotate).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_flip).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_crop).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_adjustment).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_border).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_overlays).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_layouts).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_frames).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_sticker).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_effects).setOnClickListener(this);
	view.findViewById(R.id.btn_menu_text).setOnClickListener(this);
	return view;
    }

}
