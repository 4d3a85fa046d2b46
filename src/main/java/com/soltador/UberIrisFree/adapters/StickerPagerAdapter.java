/*
 * Pages sticker grids. Each page is a GridView of drawable ids filled by a DropMenuAdapter, and a
 * tap on any grid passes the chosen id to the StickerListener. The page count follows the pages
 * list, while titles come from StickerCategory by position, so the two must line up in order.
 * Every page uses the same dot indicator icon.
 */
package com.soltador.UberIrisFree.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.model.StickerCategory;
import com.soltador.UberIrisFree.view.PageIndicatorProvider;
import com.soltador.UberIrisFree.view.stickers.StickerListener;

import java.util.List;

public class StickerPagerAdapter extends PagerAdapter implements OnItemClickListener,PageIndicatorProvider{
	private List<List<Integer>> pages;

	private Context context;
	private LayoutInflater inflater;
	private int columnCount;
	StickerListener listener;
	
	public StickerPagerAdapter(Context context,StickerListener listener, List<List<Integer>> pages) {
		this.context = context;
		this.listener = listener;
		this.pages = pages;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		columnCount = this.context.getResources().getInteger(
				R.integer.grid_column_count);
	}

	/**
	 * Any exception from removing the view is printed and not rethrown.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			container.removeView((View) object);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// position must be below the number of StickerCategory constants, or the array access
		// throws.
		return StickerCategory.values()[position].getLabel();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.stickers_pager_view, container,
				false);
		List<Integer> page = pages.get(position);
		// The root of stickers_pager_view is cast to GridView, so that layout's root must be a
		// GridView.
		GridView gv = (GridView) view;
		gv.setNumColumns(columnCount);
		gv.setOnItemClickListener(this);
		gv.setAdapter(new DropMenuAdapter(context, R.layout.sticker_grid_item,
				page));
		// The view itself is returned as the page key, which isViewFromObject matches by identity.
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (listener !=null) {
			// The cast holds because each grid's adapter holds Integer drawable ids; with no
			// listener the tap is ignored.
			listener.onStickerSelected((Integer)item);
		}		
	}

	@Override
	public int getIndicatorIconResId(int position) {
		return R.drawable.dot_indicator;
	}
}
