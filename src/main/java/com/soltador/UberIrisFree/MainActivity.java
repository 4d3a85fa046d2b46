/*
 * Runs the main photo-editing screen. It loads a picture from a shared intent, the gallery or the
 * camera into AppManager and the touch image view, and swaps tool fragments into a container when
 * a tool is chosen. onToolChosen saves the current image, hides the image and ad containers, and
 * shows the tool fragment after a delay; onSelected routes drop-menu picks to that fragment. Back
 * presses and restoreCurrentImage return to the main view. Prices from billing are cached in
 * preferences and shown in the purchase dialog while it is open, and onCreate must call initViews
 * before anything that touches the views.
 */
package com.soltador.UberIrisFree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.crop.CropFragment;
import com.soltador.UberIrisFree.fragment.ActionbarFragment;
import com.soltador.UberIrisFree.fragment.AdjustmentFragment;
import com.soltador.UberIrisFree.fragment.BaseFragment;
import com.soltador.UberIrisFree.fragment.CollageFragment;
import com.soltador.UberIrisFree.fragment.DropMenuFragment;
import com.soltador.UberIrisFree.fragment.DropMenuListener;
import com.soltador.UberIrisFree.fragment.EditorCallback;
import com.soltador.UberIrisFree.fragment.EffectsFragment;
import com.soltador.UberIrisFree.fragment.FlipFragment;
import com.soltador.UberIrisFree.fragment.FrameFragment;
import com.soltador.UberIrisFree.fragment.MemeFragment;
import com.soltador.UberIrisFree.fragment.MenuFragment;
import com.soltador.UberIrisFree.fragment.RightToolsPanelFragment;
import com.soltador.UberIrisFree.fragment.RotateFragment;
import com.soltador.UberIrisFree.fragment.StickerFragment;
import com.soltador.UberIrisFree.image.BitmapCropper;
import com.soltador.UberIrisFree.image.ImageUtils;
import com.soltador.UberIrisFree.model.AdjustmentType;
import com.soltador.UberIrisFree.model.CropType;
import com.soltador.UberIrisFree.model.FilterType;
import com.soltador.UberIrisFree.model.Occasion;
import com.soltador.UberIrisFree.model.OptionItem;
import com.soltador.UberIrisFree.model.ToolType;
import com.soltador.UberIrisFree.view.components.TouchImageView;
import com.soltador.ads.AdManager;
import com.soltador.ads.AdsKey;
import com.soltador.common.prefs.PrefsHelper;
import com.soltador.iap.IapManager;
import com.soltador.iap.model.CatalogItem;
import com.soltador.promo.PromoHost;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppBaseActivity implements View.OnClickListener,
		DropMenuListener, EditorCallback {
	/**
	 * Shows the working bitmap; every back press first resets its zoom to 1.
	 */
	TouchImageView imageView;
	private ViewGroup imageContainer, adContainer;
	ViewGroup fragmentContainer;
	private MenuFragment menuFragment;
	private RightToolsPanelFragment rightToolsPanel;

	private ActionbarFragment actionBar;
	private DropMenuFragment dropMenuFragment;
	/**
	 * Tool fragment last opened by onToolChosen. onSelected and showDropMenu cast it or call it
	 * assuming it matches currentTool. It stays set after returning to the main view, so
	 * onBackPressed still offers it the back press first.
	 */
	BaseFragment currentFragment;
	/**
	 * Image taken from AppManager when a tool opens; restoreCurrentImage stores it back, replacing
	 * any other image a tool put into AppManager since then.
	 */
	BitmapCropper currentImage;
	private ToolType currentTool;
	/**
	 * One instance serves both the action bar and every CropFragment created in onToolChosen.
	 */
	private MainScreenController toolbarListener = new MainScreenController(
			this);

	/**
	 * Reveals the tool container 200 ms after a tool fragment is committed; onToolChosen removes
	 * any pending post first, so rapid choices leave at most one pending reveal.
	 */
	private final Handler handler = new Handler();
	private final Runnable showFragmentRunnable = new Runnable() {
		@Override
		public void run() {
			fragmentContainer.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Purchase dialog and its price labels; onPurchasesLoaded writes the labels only while the
	 * dialog is showing, and both purchase buttons dismiss it.
	 */
	AlertDialog dialog;
	TextView adFreePriceView;
	TextView watermarkPriceView;

	/**
	 * Builds the working image from an ACTION_SEND stream URI, sized to the screen width and to
	 * the screen height less 150 pixels. A zero dimension falls back to 320, so a 0x800 metrics
	 * report gives 320x650. Without a stream extra nothing changes. Unlike the pick results, this
	 * shows the source bitmap rather than the scaled one.
	 */
	private void loadSharedImage(Intent intent) {
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int imageWidth = metrics.widthPixels;
			int imageHeight = metrics.heightPixels - 150;
			if (imageWidth == 0) {
				imageWidth = 320;
			}
			if (imageHeight == 0) {
				imageHeight = 320;
			}
			final String path = ImageUtils.getRealPath(this, imageUri);
			BitmapCropper image = new BitmapCropper(imageWidth, imageHeight,
					path);
			AppManager.setImage(image);
			imageView.setImageBitmap(image.getSource());
		}
	}

	/**
	 * Option 0 confirms exit; options 1 and 2 confirm discarding a modified image before a camera
	 * or gallery pick. The device-default light theme is only asked for on API 14 and newer. Only
	 * Yes acts, and No just closes the dialog.
	 */
	@SuppressLint("InlinedApi")
	private void confirmAction(final int option) {
		AlertDialog.Builder dialog = Build.VERSION.SDK_INT >= 14 ? new AlertDialog.Builder(
				this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT) : new AlertDialog.Builder(this);

		dialog.setTitle(option == 0 ? "Exit" : "Discard?");
		dialog.setMessage(option == 0 ? "Are you sure you want to exit?"
				: "Are you sure you want to discard the current image and start with a new one?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (option) {
				case 0:
					// Ads are released here because the process ends on the next line.
					AdManager.onDestroy();
					System.exit(0);
					break;
				case 1:
					launchCamera();
					break;
				case 2:
					launchGalleryPicker();
					break;
				}
			}
		});
		dialog.setNegativeButton("No", null);
		dialog.create().show();

	}

	// initial filter configuration on startup
	private void applyFilterPresets() {
		// These assignments change static FilterType instances, so the values hold for the whole
		// process and each call rewrites the same numbers. Filters with hasSlider false get no
		// default here. Where sliderMax isn't set, the instance keeps the maximum it already
		// holds: BLACK_AND_WHITE starts at 95 of that maximum.
		FilterType filterType = FilterType.BLACK_AND_WHITE;
		filterType.hasSlider = true;
		filterType.defaultValue = 95;

		filterType = FilterType.SEVENTYS;
		filterType.hasSlider = true;
		filterType.defaultValue = 60;

		filterType = FilterType.PURPLE_HAZE;
		filterType.hasSlider = true;
		filterType.defaultValue = 70;

		filterType = FilterType.CYANOTYPE;
		filterType.hasSlider = true;
		filterType.defaultValue = 95;

		filterType = FilterType.LUMINOUS;
		filterType.hasSlider = true;
		filterType.defaultValue = 17;

		filterType = FilterType.REWIND;
		filterType.hasSlider = true;
		filterType.defaultValue = 30;

		filterType = FilterType.X_PRO;
		filterType.hasSlider = true;
		filterType.defaultValue = 70;

		filterType = FilterType.BROKEN_CAMERA;
		filterType.hasSlider = true;
		filterType.defaultValue = 15;

		filterType = FilterType.OLD_SKETCH;
		filterType.hasSlider = false;

		filterType = FilterType.BLUR;
		filterType.hasSlider = true;
		filterType.sliderMax = 10;
		filterType.defaultValue = 4;

		filterType = FilterType.PHOTOCOPY;
		filterType.hasSlider = true;
		filterType.sliderMax = 16;
		filterType.defaultValue = 4;

		filterType = FilterType.COLOR_HALFTONE;
		filterType.hasSlider = true;
		filterType.sliderMax = 5;
		filterType.defaultValue = 2;

		filterType = FilterType.SANDPAPER;
		filterType.hasSlider = true;
		filterType.defaultValue = 30;

		filterType = FilterType.POSTERIZE;
		filterType.hasSlider = true;
		filterType.sliderMax = 16;
		filterType.defaultValue = 4;

		filterType = FilterType.NOIR;
		filterType.hasSlider = false;

		filterType = FilterType.MOTION_BLUR;
		filterType.hasSlider = true;
		filterType.sliderMax = 30;
		filterType.defaultValue = 21;

		filterType = FilterType.SOLARIZE;
		filterType.hasSlider = false;

		filterType = FilterType.BIT_8;
		filterType.hasSlider = true;
		filterType.sliderMax = 10;
		filterType.defaultValue = 3;

		filterType = FilterType.DIFFUSE;
		filterType.hasSlider = true;
		filterType.sliderMax = 30;
		filterType.defaultValue = 10;

		filterType = FilterType.THRESHOLD;
		filterType.hasSlider = false;

		filterType = FilterType.GLOW;
		filterType.hasSlider = true;
		filterType.defaultValue = 30;

		filterType = FilterType.BUMP;
		filterType.hasSlider = false;

		filterType = FilterType.DIFFUSION;
		filterType.hasSlider = true;
		filterType.sliderMax = 16;
		filterType.defaultValue = 4;

		filterType = FilterType.TINT;
		filterType.hasSlider = true;
		filterType.sliderMax = 360;
		filterType.defaultValue = 50;

		filterType = FilterType.ENGRAVE;
		filterType.hasSlider = true;
		filterType.defaultValue = 58;

		filterType = FilterType.SCANLINES;
		filterType.hasSlider = false;

		filterType = FilterType.COLOR_SKETCH;
		filterType.hasSlider = false;

		filterType = FilterType.EMBOSS;
		filterType.hasSlider = false;

		filterType = FilterType.CRYSTALLIZE;
		filterType.hasSlider = true;
		filterType.defaultValue = 25;
	}

	/**
	 * Wires the four home buttons, and hides the camera button and its separator on devices
	 * without a camera. Both side panels are hidden in one transaction, so they start closed. If
	 * an image was stored before this activity started, for example by PromtActivity, its scaled
	 * version is shown at once.
	 */
	private void initViews() {
		findViewById(R.id.btn_edit).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		ImageButton cameraBtn = (ImageButton) findViewById(R.id.btn_camera);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
		if (!ImageUtils.hasCamera(this)) {
			cameraBtn.setVisibility(View.GONE);
			findViewById(R.id.seprater).setVisibility(View.GONE);
		}
		FragmentManager fm = getSupportFragmentManager();
		actionBar = (ActionbarFragment) fm.findFragmentById(R.id.top_tool_bar);
		actionBar.setListener(toolbarListener);

		FragmentTransaction ft = fm.beginTransaction();
		menuFragment = (MenuFragment) fm
				.findFragmentById(R.id.fragment_left_panel);
		menuFragment.setListener(this);
		ft.hide(menuFragment);

		rightToolsPanel = (RightToolsPanelFragment) fm
				.findFragmentById(R.id.fragment_right_panel);
		ft.hide(rightToolsPanel);
		ft.commit();
		imageContainer = (FrameLayout) findViewById(R.id.image_container);
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
		imageView = (TouchImageView) findViewById(R.id.touch_image_view);
		adContainer = (ViewGroup) findViewById(R.id.adContainer);

		if (AppManager.getImage() != null)
			imageView.setImageBitmap(AppManager.getImage().getScaled());
		startPurchase();
	}

	/**
	 * Asks the camera app to write its picture to tmp.jpg at the root of external storage;
	 * onActivityResult receives it as request 1002.
	 */
	final void launchCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(intent, 1002);

	}

	/**
	 * Any app that returns image content can answer through the chooser; the result comes back as
	 * request 1001.
	 */
	final void launchGalleryPicker() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// we will handle the returned data in onActivityResult
		startActivityForResult(Intent.createChooser(intent, "Select Image"),
				1001);
	}

	/**
	 * onToolChosen, onRefresh and back presses clear menuFragment, so it is looked up again from
	 * the layout and given this listener before being shown with the panel animation.
	 */
	private void showMenuPanel() {
		if (menuFragment == null) {
			menuFragment = (MenuFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_left_panel);
			menuFragment.setListener(this);
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.panel_appear, R.anim.panel_disappear)
					.show(menuFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(R.anim.panel_appear, R.anim.panel_disappear).show(menuFragment).commit();
		}
	}

	/**
	 * Brings back the ads, the action bar and the image, hides the tool container and any drop
	 * menu, and reloads the banner. The tool fragment stays in the fragment manager, so reopening
	 * that tool reuses it.
	 */
	final void resetToMainView() {
		adContainer.setVisibility(View.VISIBLE);
		actionBar.showActionBar();
		imageContainer.setVisibility(View.VISIBLE);
		fragmentContainer.setVisibility(View.GONE);
		showBanner(adContainer);
		hideDropMenu();
	}

	final void restoreCurrentImage() {
		resetToMainView();
		AppManager.setImage(currentImage);
		if (currentImage != null)
			imageView.setImageBitmap(currentImage.getSource());
	}

	/**
	 * Does nothing until showDropMenu has created or found the drop menu fragment.
	 */
	private void hideDropMenu() {
		if (dropMenuFragment != null)
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.drop_menu_appear, R.anim.drop_menu_disappear)
					.hide(dropMenuFragment).commit();
	}

	/**
	 * Opens the editing fragment for the chosen tool.
	 */
	@Override
	public void onToolChosen(ToolType tool) {
		// With the field cleared, onBackPressed no longer treats the left panel as open, and
		// showMenuPanel looks it up again.
		menuFragment = null;
		currentTool = tool;
		// Cancels a reveal still pending from an earlier choice before the container is hidden
		// below.
		handler.removeCallbacks(showFragmentRunnable);
		currentImage = AppManager.getImage();
		// Only the collage tool can start without a picture; every other tool shows a toast and
		// leaves the screen unchanged.
		if (currentImage == null && currentTool != ToolType.LAYOUTS) {
			showToast(R.string.image_not_selected);
		} else {
			adContainer.setVisibility(View.GONE);
			fragmentContainer.setVisibility(View.GONE);
			FragmentManager fm = getSupportFragmentManager();

			// Tool fragments are cached in the fragment manager under the tool's label, so each
			// tool is built once and reset on later openings.
			Fragment fragment = fm.findFragmentByTag(tool.getLabel());
			FragmentTransaction ft;

			if (fragment == null) {
				switch (currentTool) {
				case BORDER:
				case FRAMES:
				case OVERLAYS:
					// One FrameFragment class serves three tools, told apart by setTool.
					fragment = new FrameFragment();
					((FrameFragment) fragment).setTool(currentTool);
					break;
				case ROTATE:
					fragment = new RotateFragment();
					break;
				case CROP:
					fragment = new CropFragment();
					((CropFragment) fragment).setListener(toolbarListener);
					break;
				case FLIP:
					fragment = new FlipFragment();
					break;

				case ADJUSTMENTS:
					fragment = new AdjustmentFragment();
					break;

				case STICKERS:
					fragment = new StickerFragment();
					break;
				case EFFECTS:
					fragment = new EffectsFragment();
					break;
				case TEXTS:
					fragment = new MemeFragment();
					break;
				case LAYOUTS:
					fragment = new CollageFragment();
					break;
				}
				currentFragment = (BaseFragment) fragment;
			} else {
				currentFragment = (BaseFragment) fragment;
				currentFragment.reset();
				// Adjustments starts again from Brightness, so its drop menu is built afresh.
				if (currentTool == ToolType.ADJUSTMENTS)
					dropMenuFragment.clearSelection();
			}
			ft = fm.beginTransaction();
			// A cached fragment is still in the container; replacing it with itself would remove it.
			if (!currentFragment.isAdded())
				ft.replace(fragmentContainer.getId(), currentFragment, currentTool.getLabel());
			ft.commit();
			imageContainer.setVisibility(View.GONE);
			// The container hidden above appears again after 200 ms through showFragmentRunnable,
			// unless another tool choice cancels it first.
			handler.postDelayed(showFragmentRunnable, 200);
			actionBar.setMode(tool);
			// A kept Frames fragment shows the occasion chosen before.
			if (currentTool == ToolType.FRAMES)
				actionBar.setSubtitle(((FrameFragment) currentFragment).getOccasion().getLabel());
			// Texts has a sub menu but doesn't open the drop menu here; for Texts, showDropMenu
			// refreshes the fragment instead. For other tools without a sub menu, any selection
			// left in the drop menu is cleared.
			if (currentTool != ToolType.TEXTS && currentTool.hasSubMenu()) {
				showDropMenu(currentTool);
			} else {
				if (dropMenuFragment != null) {
					dropMenuFragment.clearSelection();
				}
			}
		}
	}

	@Override
	public void onSelected(ToolType tool, OptionItem item) {
		// A null tool only closes the drop menu. The casts below assume currentFragment belongs to
		// the tool opened in onToolChosen.
		if (tool == null) {
			hideDropMenu();
			return;
		}
		if (tool == ToolType.CROP) {
			((CropFragment) currentFragment).setCrop((CropType) item);
		} else if (tool == ToolType.ADJUSTMENTS) {
			// Option ids count from 1 here: id 1 selects values()[0], and id 3 selects
			// values()[2].
			AdjustmentType type = AdjustmentType.values()[item.getId() - 1];
			((AdjustmentFragment) currentFragment).setAdjustmentType(type);

		} else if (tool == ToolType.FRAMES) {
			// The occasion also becomes the action-bar subtitle, which onToolChosen sets again
			// when Frames is reopened.
			actionBar.setSubtitle(item.getLabel());
			((FrameFragment) currentFragment).setOccasion((Occasion) item);
		} else if (tool == ToolType.EFFECTS) {
			((EffectsFragment) currentFragment).onViewModeChanged(item);
		}
		// Every non-null selection closes the drop menu; tools other than the four above do
		// nothing else.
		hideDropMenu();
	}

	@Override
	protected void onPurchasesLoaded(ArrayList<CatalogItem> purchases) {
		if (purchases == null) {
			return;
		}
		// Each price stays null unless its SKU appears in the catalogue; when several items match,
		// the last one wins.
		String adsPrice = null;
		String watermarkPrice = null;
		for (CatalogItem purchase : purchases) {
			if (purchase.matches(IapConfig.adFreeSku.getSku())) {
				adsPrice = purchase.price;
			} else if (purchase
					.matches(IapConfig.watermarkRemovalSku.getSku())) {
				watermarkPrice = purchase.price;
			}
		}
		// Both prices are written even when null, replacing earlier cached values, together with
		// the current time.
		SharedPreferences.Editor editor = PrefsHelper.getEditor(this);
		editor.putString("adFreePrice", adsPrice);
		editor.putString("waterMark", watermarkPrice);
		editor.putLong("lastQueried", System.currentTimeMillis());
		editor.commit();
		// Labels are updated only for non-empty prices while the dialog is showing, and any
		// exception from that update is ignored.
		if (dialog != null && dialog.isShowing()) {
			try {
				if (!TextUtils.isEmpty(adsPrice)) {
					adFreePriceView.setText(adsPrice);
				}
				if (!TextUtils.isEmpty(watermarkPrice)) {
					watermarkPriceView.setText(watermarkPrice);

				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Works as a toggle: a visible drop menu is hidden whatever the tool. Otherwise Texts
	 * refreshes its fragment, and other tools reuse the fragment tagged dropdownmenu or create it
	 * in drop_menu_container. commit only schedules the transaction, so setListener and showTool
	 * may reach the fragment before it is attached.
	 */
	public void showDropMenu(ToolType tool) {
		if (dropMenuFragment != null && dropMenuFragment.isVisible()) {
			hideDropMenu();
		} else if (tool == ToolType.TEXTS) {
			currentFragment.refresh();
		} else {
			Fragment dropDownView = getSupportFragmentManager()
					.findFragmentByTag("dropdownmenu");
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(R.anim.drop_menu_appear, R.anim.drop_menu_disappear);
			if (dropDownView == null) {
				dropMenuFragment = new DropMenuFragment();
				ft.replace(R.id.drop_menu_container, dropMenuFragment, "dropdownmenu");
			} else {
				dropMenuFragment = (DropMenuFragment) dropDownView;
				ft.show(dropMenuFragment);
			}
			ft.commit();
			dropMenuFragment.setListener(this);
			dropMenuFragment.showTool(tool);
		}
	}

	/**
	 * Once billing is ready the ad container is emptied and hidden; resetToMainView makes it
	 * visible again later.
	 */
	@Override
	protected void onBillingReady() {
		adContainer.removeAllViews();
		adContainer.setVisibility(View.GONE);
	}

	/**
	 * The next showMenuPanel then looks up the panel again.
	 */
	@Override
	public void onRefresh() {
		menuFragment = null;
	}

	/**
	 * Needs an image in AppManager.
	 */
	public void refreshImage() {
		imageView.setImageBitmap(AppManager.getImage().getScaled());
	}

	/**
	 * Acts only on successful results for 1001 (gallery) and 1002 (camera). If the image can't be
	 * decoded, the old image stays and a centred toast appears. The source is logged in both
	 * cases.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && (requestCode == 1001 || requestCode == 1002)) {
			BitmapCropper image = ImageUtils.getImageFromIntent(this,
					data);
			if (image == null) {
				Toast toast = Toast.makeText(getApplicationContext(), "Unable to open.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				AppManager.setImage(image);
				imageView.setImageBitmap(image.getScaled());
			}
			logEvent(requestCode == 1001 ? "From/Gallery" : "From/Camera");
		}

	}

	/**
	 * Back goes first to the current tool fragment. While the action bar is hidden, the main view
	 * and saved image are restored. Otherwise an open left or right panel is closed, and only on
	 * the plain home screen is exit confirmed.
	 */
	@Override
	public void onBackPressed() {

		imageView.setZoom(1);
		if (currentFragment != null && currentFragment.onBackPressed()) {
			return; // back press handled by the fragment.
		}
		if (!actionBar.isActionBarVisible()) {
			restoreCurrentImage();
		} else if (menuFragment != null && menuFragment.isVisible()) {
			menuFragment.hidePanel();
			menuFragment = null;
		} else if (rightToolsPanel != null && rightToolsPanel.isVisible()) {
			rightToolsPanel.hidePanel();
		} else {
			confirmAction(0);
		}
	}

	/**
	 * Camera and gallery ask for confirmation only when the working image has been modified. The
	 * two purchase buttons belong to the purchase dialog, which is dismissed after setPurchase.
	 */
	@Override
	public void onClick(View item) {
		switch (item.getId()) {
		case R.id.btn_edit:
			showMenuPanel();
			break;
		case R.id.btn_camera:
			if (AppManager.getImage() != null && AppManager.getImage().isModified()) {
				confirmAction(1);
			} else {
				launchCamera();
			}
			break;
		case R.id.btn_gallery:
			if (AppManager.getImage() != null && AppManager.getImage().isModified()) {
				confirmAction(2);
			} else {
				launchGalleryPicker();
			}
			break;
		case R.id.btn_setting:
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.settings_appear, R.anim.settings_disappear)
					.show(rightToolsPanel).commit();
			break;
		case R.id.iap_remove_watermark:
			setPurchase(IapConfig.watermarkRemovalSku);
			dialog.dismiss();
			break;
		case R.id.iap_remove_ad:
			setPurchase(IapConfig.adFreeSku);
			dialog.dismiss();
			break;
		default:

			break;
		}
	}

	/**
	 * initViews must come first because loadSharedImage writes into imageView. The ad check below
	 * reads IapConfig before the saved purchase flags are loaded into it, so it sees whatever
	 * values IapConfig held at that point.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		// Get intent, action and MIME type
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				loadSharedImage(intent); // Handle single image being sent
			}
		}
		/*
		 * We won't initialize ads on start if the user has already removed ads.
		 */
		if (!(IapConfig.adFreeOwned||IapConfig.promoEnabled)) {
			AdsKey key = new AdsKey();
			key.setMoPubMobileBannerKey("YOUR_MOPUB_MOBILE_BANNER_KEY");
			key.setMoPubMobileInterstialKey("YOUR_MOPUB_MOBILE_INTERSTITIAL_KEY");
			key.setMoPubTabletBannerKey("YOUR_MOPUB_TABLET_BANNER_KEY");
			key.setMoPubTabletInterstialKey("YOUR_MOPUB_TABLET_INTERSTITIAL_KEY");
			key.setAmazonAdKey("YOUR_AMAZON_AD_KEY");
			AdManager.init(IapConfig.getSkus(), key, false);
		}
		SharedPreferences preferences = PrefsHelper.getPreferences(this);
		// Without saved flags both purchases count as not owned. The purchase button is hidden
		// only when promo is on or both purchases are owned.
		IapConfig.adFreeOwned = preferences.getBoolean("iap_ads", false);
		IapConfig.watermarkRemoved = preferences
				.getBoolean("iap_wartermark", false);
		
		if (IapConfig.promoEnabled || (IapConfig.adFreeOwned && IapConfig.watermarkRemoved)) {
			findViewById(R.id.btn_iap).setVisibility(View.GONE);
		}
		// Presets are applied on every creation, so a recreated activity writes the same shared
		// values again.
		applyFilterPresets();
		startPurchase();
		if(!IapConfig.promoEnabled){
			PromoHost.show(this, IapConfig.adFreeOwned);
		}
		
		showBanner(adContainer);
	}

	/**
	 * Releases ads and the shared IapManager instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdManager.onDestroy();
		IapManager.getInstance().dispose();
	}

}
