/*
 * Walks the Tint effect through the Effects tool on a 200x100 photo. Clicking Tint in the strip
 * shows a dialog until the preview bitmap is ready, so the test polls with AppDriver.waitFor
 * instead of a single idle. It then moves the slider, waits again, and saves. Colours are sampled
 * at (5, 5) of the preview and (10, 50) of the saved image, and only single channels are bounded,
 * so the checks do not depend on the exact hue arithmetic.
 */
package com.soltador.UberIrisFree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppDriver;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.model.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The CPU effects in the Effects tool, Tint previews through the background apply, the slider
 * re-applies with its value, and Save applies it to the image.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuEffectsToolTest {

	@Test
	public void tintPreviewsReappliesAndSaves() throws Exception {
		MainActivity main = AppDriver.startToMain(AppDriver.makePhoto("tint.jpg", 200, 100));
		AppDriver.openTool(main, R.id.btn_menu_effects);
		EffectsFragment tool = (EffectsFragment) main.getSupportFragmentManager().findFragmentByTag("Effects");
		AdapterView<?> strip = tool.getView().findViewById(R.id.hListView);
		final ImageView preview = tool.getView().findViewById(R.id.normalImage);
		SeekBar seekBar = tool.getView().findViewById(R.id.seekBar);

		int tint = FilterType.TINT.ordinal();
		// Strip positions follow FilterType order, so the ordinal serves as both position and id.
		strip.performItemClick(null, tint, tint);
		// Tint starts at 50 on the slider.
		assertEquals(50, seekBar.getProgress());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Red turned 50 degrees towards yellow.
		AppDriver.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable && Color.green(shown(preview)) > 100);
		// The dialog is gone once the preview has updated.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppDriver.screenshot(main, "c-effects-tint");

		// 180 degrees turns red into cyan.
		seekBar.setProgress(180);
		AppDriver.waitFor(() -> Color.red(shown(preview)) < 20);
		// The slider value ends up in the shared FilterType.TINT.value field, which outlives this
		// tool instance.
		assertEquals(180, FilterType.TINT.value);
		AppDriver.screenshot(main, "c-effects-tint-180");

		main.findViewById(R.id.btn_save).performClick();
		AppDriver.waitFor(() -> Color.red(AppManager.getImage().getBitmap().getPixel(10, 50)) < 20);
		Bitmap saved = AppManager.getImage().getBitmap();
		// Cyan after saving: red is low while green and blue are both above 150.
		assertTrue(Color.green(saved.getPixel(10, 50)) > 150 && Color.blue(saved.getPixel(10, 50)) > 150);
		AppDriver.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppDriver.screenshot(main, "c-effects-saved");

		// Reopened, the tool starts on Normal, which has no slider.
		AppDriver.openTool(main, R.id.btn_menu_effects);
		assertEquals(View.GONE, seekBar.getVisibility());
	}

	private static int shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
	}
}
