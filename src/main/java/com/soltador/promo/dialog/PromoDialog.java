/*
 * Builds its close button at once and fills the list only after PromoHost.loadPromotions calls
 * back, so a dialog opened before the list has loaded shows the promotions when the load ends.
 * Promotions come in priority groups 1 to 3, and each row gets a random image index and two click
 * listeners from PromoHost.
 */
package com.soltador.promo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.promo.BitmapCallback;
import com.soltador.promo.PromoHost;
import com.soltador.promo.Promotion;

import java.util.ArrayList;
import java.util.Random;

/**
 * Lists the promotions, priority 1 first, each with one of its images and two buttons that open its
 * market page.
 */
public class PromoDialog extends Dialog {

	private static final int PRIORITIES = 3;
	private final Random random = new Random();

	public PromoDialog(Activity activity) {
		super(activity);
		setTitle(R.string.promo_title);
		setContentView(R.layout.promo_dialog);
		findViewById(R.id.promo_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		PromoHost.loadPromotions(new Runnable() {
			@Override
			public void run() {
				listPromotions();
			}
		});
	}

	private void listPromotions() {
		LinearLayout list = (LinearLayout) findViewById(R.id.promo_list);
		for (int priority = 1; priority <= PRIORITIES; priority++) {
			ArrayList<Promotion> promotions = PromoHost.getPromotionsByPriority(priority);
			// null means no list was loaded, so no priority would have any promotions, and the
			// list stays empty.
			if (promotions == null)
				return;
			for (Promotion promotion : promotions) {
				View item = getLayoutInflater().inflate(R.layout.promo_item, list, false);
				((TextView) item.findViewById(R.id.promo_name)).setText(promotion.name);
				final ImageView image = (ImageView) item.findViewById(R.id.promo_image);
				// Skipped at zero because nextInt needs a positive bound. With maxImages 3, the
				// index is 0, 1 or 2.
				if (promotion.maxImages > 0) {
					PromoHost.loadImage(promotion, random.nextInt(promotion.maxImages), new BitmapCallback() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, String errorMessage) {
							if (bitmap != null)
								image.setImageBitmap(bitmap);
						}
					});
				}
				View download = item.findViewById(R.id.promo_download);
				// Each button carries its own tag, 0 for download and 1 for play, with its own
				// listener for the same promotion.
				download.setTag(0);
				download.setOnClickListener(PromoHost.newClickListener(this, promotion));
				View play = item.findViewById(R.id.promo_play);
				play.setTag(1);
				play.setOnClickListener(PromoHost.newClickListener(this, promotion));
				list.addView(item);
			}
		}
	}
}
