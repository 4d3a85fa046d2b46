/*
 * Shows a drop-down list whose options depend on the active tool: crop types, view modes,
 * adjustment types, occasions or sticker categories. showTool rebuilds the list only when the tool
 * changes. If the view does not exist yet, the tool is just remembered, and onCreateView later
 * forces a rebuild with it. A tap on a row stores selectedIndex, refreshes the adapter's highlight
 * and reports the tool and item to the listener, while a tap on the root view reports nulls.
 */
package com.soltador.UberIrisFree.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.model.AdjustmentType;
import com.soltador.UberIrisFree.model.CropType;
import com.soltador.UberIrisFree.model.OptionItem;
import com.soltador.UberIrisFree.model.Occasion;
import com.soltador.UberIrisFree.model.StickerCategory;
import com.soltador.UberIrisFree.model.ToolType;
import com.soltador.UberIrisFree.model.ViewMode;

import java.util.ArrayList;
import java.util.Arrays;

public class DropMenuFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView dropMenuList;
	private final ArrayList<OptionItem> menuItems = new ArrayList<OptionItem>();
	private DropMenuListener listener;
	public ToolType currentTool;
	/**
	 * Index of the highlighted row; it is package-private because DropMenuAdapter reads it.
	 */
	int  selectedIndex;
	/**
	 * Height of one row in pixels, 48dp converted in onCreateView; the list height is set to a
	 * multiple of it.
	 */
	private int itemHeight;

	public DropMenuFragment() {
	}
	
	private void showMenu(ToolType type, boolean force){
		// Without a list view or a tool, only the tool is stored, so a later onCreateView can
		// build the menu for it.
		if (dropMenuList != null && type != null) {
			// Asking again for the same tool skips the rebuild and keeps the previous selection,
			// unless force is set.
			if (force || this.currentTool != type) {
				
				this.currentTool = type;
				
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dropMenuList.getLayoutParams();
				// Most menus show four rows and effects show two; at a density of 2.0, itemHeight
				// is 96 px, so the list is 384 px tall, or 192 px for effects.
				params.height = itemHeight * 4;
				
				OptionItem[] items = null;
				selectedIndex = 0;
				if (this.currentTool == ToolType.CROP)
					items = CropType.values();
				else if (this.currentTool == ToolType.EFFECTS){
					items =  ViewMode.values();
					params.height = itemHeight * 2;
					// Effects start with row 1 selected instead of row 0.
					selectedIndex = 1;
				}
				else if (this.currentTool == ToolType.ADJUSTMENTS){
					items =  AdjustmentType.values();
				}
				else if (this.currentTool == ToolType.FRAMES){
					items =  Occasion.values();
				}
				else if (this.currentTool == ToolType.STICKERS){
					items =  StickerCategory.values();
				}
				
				// The adapter was built on menuItems, so clear and addAll replace the same list
				// that onItemClick indexes into.
				DropMenuAdapter adapter = (DropMenuAdapter) dropMenuList.getAdapter();
				adapter.clear();
				adapter.addAll(Arrays.asList(items));
				adapter.notifyDataSetChanged();
				dropMenuList.setSelection(selectedIndex);
				dropMenuList.setVisibility(View.VISIBLE);
			} else {
				dropMenuList.setVisibility(View.VISIBLE);
				dropMenuList.setSelection(selectedIndex);
			}
		} else {
			this.currentTool = type;
		}
	}
	
	public void clearSelection(){
		// Clearing the tool makes the next showTool call rebuild the list, even for the tool that
		// was shown before.
		this.currentTool = null;
	}

	public void showTool(ToolType type) {
		showMenu(type, false);
	}

	public void setListener(DropMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// A tap on the root view outside the list reports a null tool and a null item.
		if (this.listener != null)
			this.listener.onSelected(null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.drop_menu, container, false);
		v.setOnClickListener(this);

		this.dropMenuList = (ListView) v.findViewById(R.id.drop_menu_list);
		this.dropMenuList.setAdapter(new DropMenuAdapter(this, getActivity(), this.menuItems));
		this.dropMenuList.setOnItemClickListener(this);
		// Converts 48dp to pixels for the current screen density.
		this.itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,  getActivity().getResources().getDisplayMetrics());		
		// The remembered tool is shown with force set, because the new list starts empty.
		showMenu(this.currentTool, true);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The index is stored before notifying, so getView repaints the rows with the new
		// highlight.
		this.selectedIndex = position;
		((DropMenuAdapter)this.dropMenuList.getAdapter()).notifyDataSetChanged();
		if (this.listener != null) {
			this.listener.onSelected(this.currentTool, this.menuItems.get(position));
		}
	}

}
