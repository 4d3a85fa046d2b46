/*
 * Untitled dialog that shows sticker drawables in pages of a ViewPager, with a tab strip and an
 * icon indicator. onCreateView builds one list of drawable resource ids per page. It passes those
 * lists, together with the listener, to StickerPagerAdapter and connects the pager to both
 * indicators. Page selections come back through onPageSelected, which moves the icon indicator and
 * recolors the tab titles. The back button dismisses the dialog.
 */
package com.soltador.UberIrisFree.view.stickers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.adapters.StickerPagerAdapter;
import com.soltador.UberIrisFree.view.IconPageIndicator;
import com.soltador.UberIrisFree.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class StickerDialog extends DialogFragment implements OnPageChangeListener, View.OnClickListener {

	
    private LinearLayout tabContainer;
    private IconPageIndicator indicator;
    private PagerSlidingTabStrip tabStrip;
    private StickerListener listener;
    private ViewPager pager;
    private StickerPagerAdapter adapter;
     
    
    /**
     * For the system, which recreates a shown dialog with this constructor.
     */
    public StickerDialog(){
    }

    /**
     * Stores the listener that onCreateView passes to StickerPagerAdapter. The no-argument
     * constructor leaves it null.
     */
    public StickerDialog(StickerListener listener){
    	this.listener = listener;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is created, which is why it is called here
		// in onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar);
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Makes the window background transparent, so only the backgrounds of the inflated layout
		// show.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
		View v = inflater.inflate(R.layout.dialog_stickers, container, false);
		ImageButton backButton = (ImageButton) v.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		tabStrip = (PagerSlidingTabStrip)v.findViewById(R.id.tabs);
		pager = (ViewPager)v.findViewById(R.id.pager);
		indicator = (IconPageIndicator)v.findViewById(R.id.indicator);
		
		// Holds one inner list per pager page. The order of the add calls fixes each group's page
		// index, and the tabs and the indicator follow that order.
		List<List<Integer>> source = new ArrayList<List<Integer>>();
		
		// add all stickers
		
		source.add(loadStickerIds("s_accessory_",23));
		source.add(loadStickerIds("s_birthday_",14));
		source.add(loadStickerIds("s_christmas_",24));
		
		// The emotion set built by defaultStickerIds becomes page index 3, between the holiday
		// groups and the bubbles.
		source.add(defaultStickerIds());
		source.add(loadStickerIds("s_bubble_",13));
		source.add(loadStickerIds("s_message_",6));
		source.add(loadStickerIds("s_new_year_",6));
		source.add(loadStickerIds("s_party_",10));
		source.add(loadStickerIds("s_pirate_",12));
		source.add(loadStickerIds("s_sweets_",8));
		source.add(loadStickerIds("s_love_",13));
		source.add(loadStickerIds("s_valentines_",19));
		source.add(loadStickerIds("s_other_",6));
		
		adapter = new StickerPagerAdapter(getActivity(), listener,source);
		pager.setAdapter(adapter);
		// Starts the icon indicator on page 0, which is also the tab that gets whitened below.
		indicator.setViewPager(pager, 0);
		
		
	    tabStrip.setViewPager(pager);
	    tabStrip.setTextSize(getResources().getInteger(R.integer.tabs_title_text_size));
	    tabStrip.setIndicatorColor(0xFF000000);
	    
	    // The strip's first child holds one view per tab. Only tab 0 is colored here, because
	    // highlightTab runs only on later page selections.
	    tabContainer = (LinearLayout)tabStrip.getChildAt(0);
	    TextView textView = (TextView)tabContainer.getChildAt(0);
	    textView.setTextColor(Color.parseColor("#ffffff"));
	    
	    // Page changes are received through the tab strip, which was given the pager above.
	    // onPageSelected then keeps both indicators in step.
	    tabStrip.setOnPageChangeListener(this);
		
		return v;
	}
	
	    /**
	     * Returns the fixed-name emotion stickers in display order, followed by the numbered
	     * emoticons. The emoticons are looked up by name, so any missing ones are dropped.
	     */
	    private List<Integer> defaultStickerIds() {
		List<Integer> ids = new ArrayList<Integer>();

		ids.add(R.drawable.s_e_alone);
		ids.add(R.drawable.s_e_angry);
		ids.add(R.drawable.s_e_blah);
		ids.add(R.drawable.s_e_blessed);
		ids.add(R.drawable.s_e_bored);
		ids.add(R.drawable.s_e_confused);
		ids.add(R.drawable.s_e_cool);
		ids.add(R.drawable.s_e_crazy);
		ids.add(R.drawable.s_e_crying);
		ids.add(R.drawable.s_e_determined);
		ids.add(R.drawable.s_e_dizzy);
		ids.add(R.drawable.s_e_energized);
		ids.add(R.drawable.s_e_down);
		ids.add(R.drawable.s_e_drained);
		ids.add(R.drawable.s_e_emotional);
		ids.add(R.drawable.s_e_evil);
		ids.add(R.drawable.s_e_excited);
		ids.add(R.drawable.s_e_great);
		ids.add(R.drawable.s_e_happy);
		ids.add(R.drawable.s_e_heartbroken);
		ids.add(R.drawable.s_e_hot);
		ids.add(R.drawable.s_e_hungry);
		ids.add(R.drawable.s_e_hyper);
		ids.add(R.drawable.s_e_irritated);
		ids.add(R.drawable.s_e_jealous);
		ids.add(R.drawable.s_e_loved);
		ids.add(R.drawable.s_e_lucky);
		ids.add(R.drawable.s_e_meh);
		ids.add(R.drawable.s_e_pained);
		ids.add(R.drawable.s_e_proud);
		ids.add(R.drawable.s_e_sad);
		ids.add(R.drawable.s_e_sorry);
		ids.add(R.drawable.s_e_worried);
		

		ids.addAll(loadStickerIds("s_e_emoticon_", 12));	  

		return ids;
	    }
	     /**
	      * Looks up drawables named prefix plus 1 through count. For example, "s_party_" with 10
	      * checks s_party_1 to s_party_10. Names that do not resolve are skipped, so the list can
	      * be shorter than count, and it is empty when count is 0. It needs an attached activity
	      * for getActivity().
	      */
	     private List<Integer> loadStickerIds(String prefix, int count) {
			List<Integer> ids = new ArrayList<Integer>();

			for (int i = 1; i <= count; i++) {
			    String rsrc = prefix + i;
			    int resId = getResources().getIdentifier(rsrc, "drawable",
				    getActivity().getPackageName());
			    if (resId != 0 && resId != -1)
				ids.add(resId);
			}
			return ids;
		    }
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks with any other id do nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			dismiss();
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {				
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		indicator.setCurrentItem(position);
		highlightTab(position);
	}

	
	/**
	 * Assumes every child of the tab container is a TextView. The selected index turns white and
	 * all the others turn gray 0xFF666666, so a position outside the range leaves every tab gray.
	 */
	final void highlightTab(final int position) {
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			TextView tabTitle = (TextView) tabContainer.getChildAt(i);
			if (i == position) {
				tabTitle.setTextColor(Color.WHITE);
			} else
				tabTitle.setTextColor(0xFF666666);
		}
	}

	

}
