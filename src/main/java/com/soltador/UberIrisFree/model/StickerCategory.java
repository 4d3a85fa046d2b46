/*
 * Lists thirteen sticker categories as option items, each with an id, a label, a sticker count and
 * an icon drawable.
 */
package com.soltador.UberIrisFree.model;

import com.soltador.UberIris.R;

/**
 * Declaration order sets the page titles in StickerPagerAdapter. count is each category's sticker
 * total, e.g. 45 for EMOTICONS.
 */
public enum StickerCategory implements OptionItem {
	/**
	 * The ids run 1 to 13 in declaration order, so each id is ordinal() + 1. The counts add up to
	 * 199 stickers.
	 */
	ACCESSORIES(1, "Accessories",23, R.drawable.s_accessory_1),
	BIRTHDAY(2, "Birthday",14, R.drawable.s_birthday_1),
	CHRISTMAS(3, "Christmas",24, R.drawable.s_christmas_1),
	EMOTICONS(4, "Emoticons",45, R.drawable.s_e_blessed),
	BUBBLES(5, "Bubbles",13, R.drawable.s_bubble_1),
	MESSAGES(6, "Messages",6, R.drawable.s_message_1),
	NEWYEAR(7, "New year",6, R.drawable.s_new_year_1),
	PARTY(8, "Party",10, R.drawable.s_party_1),
	PIRATE(9, "Pirate",12, R.drawable.s_pirate_1),
	SWEETS(10, "Sweets", 8,R.drawable.s_sweets_1),
	LOVE(11, "Love",13, R.drawable.s_love_1),
	VALENTINE(12, "Valentine",19, R.drawable.s_valentines_1),
	OTHER(13, "Other",6, R.drawable.s_other_1);

	int id, iconResId,count;
	String label;

	/**
	 * Arguments run id, label, count, icon, so the count comes before the icon here, unlike
	 * AdjustmentType.
	 */
	private StickerCategory(int id, String label,int count, int iconResID) {
		this.id = id;
		this.label = label;
		this.count = count;
		this.iconResId = iconResID;
	}

	public int getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}

	public int getIconResId() {
		return this.iconResId;
	}
	@Override
	public int getCount() {
	
		return count;
	}
}
