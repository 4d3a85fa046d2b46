/*
 * Lets the user lay a border, overlay or occasion frame over the shared image and then bake the
 * result back into it. reset loads the image from AppManager, sizes the frame view and container
 * to it, and fills the horizontal list with drawable ids chosen by the tool (and by the occasion
 * for frames). A tap decodes the chosen drawable into the frame view. applyChanges crops the
 * source to its zoomed area, then captures the whole container as the new image.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.adapters.FrameAdapter;
import com.soltador.UberIrisFree.image.ImageUtils;
import com.soltador.UberIrisFree.model.Occasion;
import com.soltador.UberIrisFree.model.ToolType;
import com.soltador.UberIrisFree.view.components.TouchImageView;
import com.soltador.common.components.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends BaseFragment implements OnItemClickListener{
	private TouchImageView sourceImage;
	private ImageView frameImage;
	private HorizontalListView frameList;
	private ToolType tool = ToolType.BORDER;
	private Occasion occasion = Occasion.BIRTHDAY;
	private ViewGroup container;
	/**
	 * Set by reset from the displayed bitmap; a square image counts as portrait.
	 */
	private boolean portrait;

	public FrameFragment() {
	}

	/**
	 * Builds names key1..keysize, so "border_" with 15 looks up border_1 to border_15. Names with
	 * no matching drawable resolve to 0 and are left out, so the list can be shorter than size.
	 */
	private List<Integer> getDrawableIds(String key, int size) {
		List<Integer> drawables = new ArrayList<Integer>();
		for (int i = 1; i <= size; i++) {
			int resId = getResources().getIdentifier(key + i, "drawable",
					getActivity().getPackageName());
			if (resId != 0 && resId != -1)
				drawables.add(resId);
		}
		return drawables;
	}

	/**
	 * Turns the current zoom and pan into real pixels, so the container capture shows exactly what
	 * the user framed.
	 */
	private void applyZoomCrop(TouchImageView sourceImage) {
		if (sourceImage != null) {
			float zoom = sourceImage.getCurrentZoom();
			RectF zoomRect = sourceImage.getZoomedRect();
			Bitmap bitmap = ((BitmapDrawable) sourceImage.getDrawable())
					.getBitmap();
			bitmap = Bitmap.createScaledBitmap(bitmap,
					(int) (bitmap.getWidth() * zoom),
					(int) (bitmap.getHeight() * zoom), true);
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// The rect edges are used as fractions of the scaled image. For example, 400x300 at
			// zoom 2 becomes 800x600; edges 0.25/0.75 give x 200..600 and y 150..450, a 400x300
			// crop.
			int startX  = (int) (w * zoomRect.left);
			int endX  = (int) (w * zoomRect.right);
			int startY = (int) (h * zoomRect.top);
			int endY   = (int) (h * zoomRect.bottom);
			bitmap = Bitmap.createBitmap(bitmap,startX,startY,endX-startX,endY-startY);
			sourceImage.setImageBitmap(bitmap);
			// Min and max are both 1, so the cropped image can no longer be zoomed until reset
			// reopens the range.
			sourceImage.setZoom(1f);
			sourceImage.setMinZoom(1f);
			sourceImage.setMaxZoom(1f);
		}
	}
	
	
	private void showFrameList(List<Integer> drawables) {
		if (frameList != null) {
			// The height is set before the adapter is attached and the list is shown.
			frameList.getLayoutParams().height = (int) getResources().getDimension(R.dimen.frame_list_height);
			frameList.setAdapter(new FrameAdapter(
					getActivity(), drawables));
			frameList.setVisibility(View.VISIBLE);
			frameList.setOnItemClickListener(this);
		}
	}

	private void showToolContent() {
		switch (tool) {
		case BORDER:
			showBorders();
			break;
		case OVERLAYS:
			showOverlays();
			break;
		case FRAMES:
			showFrames();
			break;
		}
	}

	private void showBorders() {
		showFrameList(getDrawableIds("border_", 15));
	}

	private void showOverlays() {
		showFrameList(getDrawableIds("overlay_", 15));
	}

	private void showFrames() {
		switch (occasion) {
		case BIRTHDAY:
			showFrameList(getDrawableIds("f_birthday_", 5));
			break;
		case CHRISTMAS:
			showFrameList(getDrawableIds("f_christmas_", 5));
			break;
		case VALENTINES:
			showFrameList(getDrawableIds("f_valentines_", 5));
			break;
		case OTHER:
			showFrameList(getDrawableIds("f_other_", 5));
			break;
		}

	}

	@Override
	public void reset() {
		Bitmap bitmap = AppManager.getImage().getBitmap();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Images narrower than the screen minus 16 pixels are passed to ImageUtils with that width
		// as the target, e.g. 1064 on a 1080-pixel screen.
		if (bitmap.getWidth() < (metrics.widthPixels - 16))
			bitmap = ImageUtils.scaleBitmap(getActivity(), bitmap,
					metrics.widthPixels - 16);

		sourceImage.setImageBitmap(bitmap);
		// An earlier Apply locked the zoom at 1; a fresh start can zoom and pan again.
		sourceImage.setMinZoom(1f);
		sourceImage.setMaxZoom(3f);
		sourceImage.setZoom(1f);
		frameImage.setImageBitmap(null);

		// Matching both views to the bitmap keeps the frame aligned with the photo and fixes the
		// size of the later capture.
		ViewGroup.LayoutParams params = frameImage.getLayoutParams();
		params.height = bitmap.getHeight();
		params.width = bitmap.getWidth();

		params = container.getLayoutParams();
		params.height = bitmap.getHeight();
		params.width = bitmap.getWidth();
		
		showToolContent();
		if(bitmap!=null)
			portrait = bitmap.getWidth() <= bitmap.getHeight();
	}
	
	
	@SuppressLint("NewApi")
	public void setFrameResource(int resource){
		 Bitmap src = BitmapFactory.decodeResource(getResources(), resource);
		 Matrix matrix = new Matrix();
		 // Borders and overlays are rotated to match landscape images
		 if (tool != ToolType.FRAMES)
			 matrix.postRotate(portrait ? 0 : -90);
		 // Passing the matrix rotates a copy of the decoded resource; frames keep the identity
		 // matrix.
		 Bitmap clone = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		 frameImage.setImageBitmap(null);
		 frameImage.setImageBitmap(clone);
		 // Overlays are half transparent so the photo shows through; borders and frames are
		 // opaque.
		 frameImage.setAlpha(tool == ToolType.OVERLAYS ? 0.5f  : 1f);
	}

	public Occasion getOccasion() {
		return occasion;
	}

	/**
	 * Unlike setTool, this refills the list at once with the occasion's frames.
	 */
	public void setOccasion(Occasion occasion) {
		this.occasion = occasion;
		showFrames();
	}

	/**
	 * This only stores the tool. The list is rebuilt on the next reset.
	 */
	public void setTool(ToolType tool) {
		this.tool = tool;
	}

	@Override
	public void applyChanges() {
		switch(tool){
		case BORDER:
			AppManager.logEvent("Borders");
			break;
		case OVERLAYS :
			AppManager.logEvent("Overlays");
			break;
		// Reached by FRAMES, so the event name carries the occasion label.
		default :
			AppManager.logEvent("Frames/"+occasion.getLabel());
			break;
			
		}
		// The crop must come first, because the capture reads the container as it is drawn at that
		// moment.
		applyZoomCrop(sourceImage);
		AppManager.getImage().setImage(getBitmapFromView(container, container.getWidth(), container.getHeight()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frame_layout, container, false);
		this.container = (ViewGroup) root.findViewById(R.id.container);
		this.sourceImage = (TouchImageView) root
				.findViewById(R.id.image_source);
		this.frameList = (HorizontalListView) root.findViewById(R.id.hListView);
		this.frameImage = (ImageView) root.findViewById(R.id.frame_container);
		// The views must be bound first, because reset uses them.
		reset();
		loadAd((ViewGroup)root.findViewById(R.id.adContainer));
		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // FrameAdapter items are used here as drawable resource ids.
		 int resource = (Integer)parent.getAdapter().getItem(position);
		 setFrameResource(resource);
	}

}
