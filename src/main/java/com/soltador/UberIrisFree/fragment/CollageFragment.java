/*
 * Builds a photo collage. The chosen LayoutType is inflated into a square container as wide as the
 * screen, and each slot TouchImageView shows its bitmap from imageBitmaps, a map keyed by the
 * slot's view id. Tapping a slot stores it in pendingImageView and opens a gallery or camera
 * chooser; onActivityResult then decodes the result into that slot, or spreads a multiple pick
 * over the empty slots. Switching layouts or pressing refresh passes bitmaps through savedBitmaps,
 * so slots that one layout drops can come back in another, and refresh also shuffles them.
 * applyChanges crops each slot to its zoomed area and renders the collage as the app's new image.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.image.BitmapCropper;
import com.soltador.UberIrisFree.image.ImageUtils;
import com.soltador.UberIrisFree.model.LayoutType;
import com.soltador.UberIrisFree.view.components.TouchImageView;
import com.soltador.common.log.ErrorLogger;
import com.soltador.common.components.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * This is the list row to highlight, and LayoutTypeAdapter reads it directly to pick the
     * active icon. Being static, it outlives a fragment instance unless it is reset.
     */
    static int selectedPosition = 0;
    /**
     * Maps each slot of the current layout to its bitmap, keyed by the slot view's resource id.
     * That id is the same in every layout, so a key for slot 4 means slot 4 in any layout.
     */
    private final HashMap<Integer, Bitmap> imageBitmaps = new HashMap<Integer, Bitmap>();
    /**
     * Holds bitmaps carried over from earlier layouts and shuffles, keyed the same way, so a slot
     * that a smaller layout lacks can get its bitmap back later.
     */
    private final HashMap<Integer, Bitmap> savedBitmaps = new HashMap<Integer, Bitmap>();
    /**
     * Lists the current layout's slot views in slot order. Multiple picks fill empty slots in this
     * order, and applyChanges crops each one.
     */
    private final ArrayList<TouchImageView> imageViews = new ArrayList<TouchImageView>();
    private ViewGroup layoutRoot;
    private HorizontalListView framesListView;
    private LayoutType currentLayout = LayoutType.LAYOUT_1;
    /**
     * Each build reassigns slot fields only up to the layout's item count. Higher fields keep
     * views from an earlier layout or stay null.
     */
    private TouchImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9;
    /**
     * The slot that the pending picker or camera request will fill, set by onClick before
     * pickImage.
     */
    private TouchImageView pendingImageView;
    private View rootView;

    /**
     * Resolves the result's data URI to a file path, decodes it through BitmapCropper and records
     * it under the pending slot's id, so later rebuilds show it again.
     */
    private void loadImageFromIntent(int width, int height, Intent data) {
        String filePath = ImageUtils.getRealPath(getActivity(), data.getData());
        BitmapCropper bitmapCropper = new BitmapCropper(width, height, filePath);

        pendingImageView.setImageBitmap(bitmapCropper.getSource());

        imageBitmaps.put(pendingImageView.getId(), bitmapCropper.getSource());
    }

    /**
     * Records the new layout, rebuilds the slots into it, then loads the ad into adContainer
     * again.
     */
    private void setLayout(final LayoutType type) {
        currentLayout = type;
        buildLayout();
        loadAd((ViewGroup) rootView.findViewById(R.id.adContainer));
    }

    // Replaces the view's bitmap with the currently visible (zoomed) part and locks the zoom.
    private void cropToZoom(TouchImageView imageView) {

        if (imageView == null)
            return;

        float zoom = imageView.getCurrentZoom();

        RectF zoomedRect = imageView.getZoomedRect();

        Drawable drawable = imageView.getDrawable();
        // A slot left without a bitmap, such as one whose pick did not decode, is rendered as it is.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null)
            return;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        // zoomedRect holds fractions of the image. With left 0.25 and right 0.75 on a width of 400, the
        // crop spans 100..300, a width of 200.
        int l = (int) (bw * zoomedRect.left);
        int t = (int) (bh * zoomedRect.top);
        int rt = (int) (bw * zoomedRect.right);
        int b = (int) (bh * zoomedRect.bottom);

        // Bitmap.createBitmap throws if the rectangle reaches outside the bitmap or has zero width
        // or height; applyChanges logs that.
        bitmap = Bitmap.createBitmap(bitmap, l, t, rt - l, b - t);

        // Only the cropped part is scaled by the zoom, so the visible part keeps the detail it was
        // shown with. For example, 200x150 at zoom 2 becomes 400x300.
        bitmap = Bitmap.createScaledBitmap(
                bitmap,
                (int) (((float) bitmap.getWidth()) * zoom),
                (int) (((float) bitmap.getHeight()) * zoom), true);

        imageView.setImageBitmap(bitmap);
        // The view now holds only the visible part, so zoom 1 shows all of it. Equal min and max
        // zoom stop it from being zoomed again.
        imageView.setZoom(1);
        imageView.setMinZoom(1);
        imageView.setMaxZoom(1);
    }

    private void buildLayout() {
        // Returns early until onCreateView has inflated rootView, which holds the container.
        if (rootView == null)
            return;

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        final ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.layout_container);

        parent.removeAllViews();

        // Inflated with no parent, then added with explicit params: a centered square whose side
        // is the screen width, for example 1080x1080 on a screen 1080 pixels wide.
        layoutRoot = (ViewGroup) inflater.inflate(currentLayout.getLayoutResId(), null);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels, Gravity.CENTER);

        parent.addView(layoutRoot, fp);

        // The first three slots are wired for every layout without a count check.
        imageView1 = (TouchImageView) rootView.findViewById(R.id.layout_image_1);
        imageView2 = (TouchImageView) rootView.findViewById(R.id.layout_image_2);
        imageView3 = (TouchImageView) rootView.findViewById(R.id.layout_image_3);

        imageViews.clear();

        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);

        // Each slot gets its own long-click listener, and each frame gets a CollageDragListener,
        // which swaps slot views between frames on a drop.
        imageView1.setOnLongClickListener(new CollageLongClickListener(this));
        imageView2.setOnLongClickListener(new CollageLongClickListener(this));
        imageView3.setOnLongClickListener(new CollageLongClickListener(this));

        rootView.findViewById(R.id.layout_image_frame_1).setOnDragListener(new CollageDragListener(this));
        rootView.findViewById(R.id.layout_image_frame_2).setOnDragListener(new CollageDragListener(this));
        rootView.findViewById(R.id.layout_image_frame_3).setOnDragListener(new CollageDragListener(this));

        // For example, frame 1 becomes 360x360 on a screen 1080 pixels wide.
        if (currentLayout == LayoutType.LAYOUT_6) {
            View frame = rootView.findViewById(R.id.layout_image_frame_1);
            frame.getLayoutParams().width = metrics.widthPixels / 3;
            frame.getLayoutParams().height = metrics.widthPixels / 3;
        }

        // Higher slots are wired by thresholds on the item count: 4, 5 and 6 each add one slot,
        // and 9 adds slots 7 to 9 together.
        if (currentLayout.getItemCount() >= 4) {
            imageView4 = (TouchImageView) rootView.findViewById(R.id.layout_image_4);
            imageView4.setOnClickListener(this);
            imageView4.setOnLongClickListener(new CollageLongClickListener(this));
            imageViews.add(imageView4);
            rootView.findViewById(R.id.layout_image_frame_4).setOnDragListener(new CollageDragListener(this));
        }
        if (currentLayout.getItemCount() >= 5) {
            imageView5 = (TouchImageView) rootView.findViewById(R.id.layout_image_5);
            imageView5.setOnClickListener(this);
            imageView5.setOnLongClickListener(new CollageLongClickListener(this));
            imageViews.add(imageView5);
            rootView.findViewById(R.id.layout_image_frame_5).setOnDragListener(new CollageDragListener(this));
        }
        if (currentLayout.getItemCount() >= 6) {
            imageView6 = (TouchImageView) rootView.findViewById(R.id.layout_image_6);
            imageView6.setOnClickListener(this);
            imageView6.setOnLongClickListener(new CollageLongClickListener(this));
            imageViews.add(imageView6);
            rootView.findViewById(R.id.layout_image_frame_6).setOnDragListener(new CollageDragListener(this));
        }
        if (currentLayout.getItemCount() >= 9) {
            imageView7 = (TouchImageView) rootView.findViewById(R.id.layout_image_7);
            imageView7.setOnClickListener(this);
            imageView7.setOnLongClickListener(new CollageLongClickListener(this));
            imageViews.add(imageView7);
            rootView.findViewById(R.id.layout_image_frame_7).setOnDragListener(new CollageDragListener(this));

            imageView8 = (TouchImageView) rootView.findViewById(R.id.layout_image_8);
            imageView8.setOnClickListener(this);
            imageView8.setOnLongClickListener(new CollageLongClickListener(this));
            imageViews.add(imageView8);
            rootView.findViewById(R.id.layout_image_frame_8).setOnDragListener(new CollageDragListener(this));

            imageView9 = (TouchImageView) rootView.findViewById(R.id.layout_image_9);
            imageView9.setOnClickListener(this);
            imageView9.setOnLongClickListener(new CollageLongClickListener(this));
            imageViews.add(imageView9);
            rootView.findViewById(R.id.layout_image_frame_9).setOnDragListener(new CollageDragListener(this));
        }

        // The app's current source bitmap goes into slot 1 only while imageBitmaps is empty, so it
        // never replaces a bitmap already placed.
        final Bitmap image = AppManager.getImage() == null ? null : AppManager.getImage().getSource();

        if (imageBitmaps.size() == 0) {
            if (image != null) {
                imageBitmaps.put(imageView1.getId(), image);
            }
        }

        applyBitmaps();
    }

    /**
     * Copies each slot's bitmap from imageBitmaps into its view, and a slot without an entry keeps
     * what it already shows. It walks all nine slot fields, including views kept from an earlier
     * layout.
     */
    private void applyBitmaps() {
        if (imageBitmaps != null && imageBitmaps.size() == 0)
            return;

        try {
            Bitmap imageBitmap1 = imageBitmaps.get(imageView1.getId());
            if (imageBitmap1 != null) {
                imageView1.setImageBitmap(imageBitmap1);
            }

            Bitmap imageBitmap2 = imageBitmaps.get(imageView2.getId());
            if (imageBitmap2 != null) {
                imageView2.setImageBitmap(imageBitmap2);
            }

            Bitmap imageBitmap3 = imageBitmaps.get(imageView3.getId());
            if (imageBitmap3 != null) {
                imageView3.setImageBitmap(imageBitmap3);
            }

            Bitmap imageBitmap4 = imageBitmaps.get(imageView4.getId());
            if (imageBitmap4 != null) {
                imageView4.setImageBitmap(imageBitmap4);
            }

            Bitmap imageBitmap5 = imageBitmaps.get(imageView5.getId());
            if (imageBitmap5 != null) {
                imageView5.setImageBitmap(imageBitmap5);
            }

            Bitmap imageBitmap6 = imageBitmaps.get(imageView6.getId());
            if (imageBitmap6 != null) {
                imageView6.setImageBitmap(imageBitmap6);
            }

            Bitmap imageBitmap7 = imageBitmaps.get(imageView7.getId());
            if (imageBitmap7 != null) {
                imageView7.setImageBitmap(imageBitmap7);
            }

            Bitmap imageBitmap8 = imageBitmaps.get(imageView8.getId());
            if (imageBitmap8 != null) {
                imageView8.setImageBitmap(imageBitmap8);
            }

            Bitmap imageBitmap9 = imageBitmaps.get(imageView9.getId());
            if (imageBitmap9 != null) {
                imageView9.setImageBitmap(imageBitmap9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps only the bitmaps belonging to the slots of the current layout and shuffles them.
    private void resetImages() {
        // All current bitmaps are copied to savedBitmaps first, so any dropped here stay available
        // to later layouts.
        savedBitmaps.putAll(imageBitmaps);

        imageBitmaps.clear();
        // Layouts are grouped by getId: ids 1, 4, 5 and 7 keep slots 1 to 3; ids 2 and 3 keep
        // slots 1 to 4; id 6 keeps slots 1 to 5; id 9 keeps slots 1 to 6; and id 8 keeps all nine.
        // Any other id leaves imageBitmaps empty.
        if (currentLayout.getId() == 1 || currentLayout.getId() == 4 || currentLayout.getId() == 5 || currentLayout.getId() == 7) {
            for (final Map.Entry<Integer, Bitmap> entry : savedBitmaps.entrySet()) {
                // The Integer key is unboxed for the comparison with the int id, so keys are
                // compared by value.
                if (entry.getKey() == imageView1.getId() || entry.getKey() == imageView2.getId() || entry.getKey() == imageView3.getId()) {

                    imageBitmaps.put(entry.getKey(), entry.getValue());

                    // Shuffling after each put reshuffles the growing map and applies it to the
                    // views each time. The last call shuffles every kept bitmap.
                    shuffleBitmaps();
                }
            }
        } else if (currentLayout.getId() == 2 || currentLayout.getId() == 3) {
            for (final Map.Entry<Integer, Bitmap> entry : savedBitmaps.entrySet()) {
                if (entry.getKey() == imageView1.getId() || entry.getKey() == imageView2.getId() || entry.getKey() == imageView3.getId() || entry.getKey() == imageView4.getId()) {

                    imageBitmaps.put(entry.getKey(), entry.getValue());

                    shuffleBitmaps();
                }
            }
        } else if (currentLayout.getId() == 6) {
            for (final Map.Entry<Integer, Bitmap> entry : savedBitmaps.entrySet()) {
                if (entry.getKey() == imageView1.getId() || entry.getKey() == imageView2.getId() || entry.getKey() == imageView3.getId() || entry.getKey() == imageView4.getId() || entry.getKey() == imageView5.getId()) {

                    imageBitmaps.put(entry.getKey(), entry.getValue());

                    shuffleBitmaps();
                }
            }
        } else if (currentLayout.getId() == 8) {
            for (final Map.Entry<Integer, Bitmap> entry : savedBitmaps.entrySet()) {
                if (entry.getKey() == imageView1.getId() || entry.getKey() == imageView2.getId() || entry.getKey() == imageView3.getId() || entry.getKey() == imageView4.getId() || entry.getKey() == imageView5.getId() || entry.getKey() == imageView6.getId() || entry.getKey() == imageView7.getId() || entry.getKey() == imageView8.getId()
                        || entry.getKey() == imageView9.getId()) {

                    imageBitmaps.put(entry.getKey(), entry.getValue());

                    shuffleBitmaps();
                }
            }
        } else if (currentLayout.getId() == 9) {
            for (final Map.Entry<Integer, Bitmap> entry : savedBitmaps.entrySet()) {
                if (entry.getKey() == imageView1.getId() || entry.getKey() == imageView2.getId() || entry.getKey() == imageView3.getId() || entry.getKey() == imageView4.getId() || entry.getKey() == imageView5.getId() || entry.getKey() == imageView6.getId()) {

                    imageBitmaps.put(entry.getKey(), entry.getValue());

                    shuffleBitmaps();
                }
            }
        }
    }

    /**
     * Copies the values into a list, shuffles it, and writes the values back over the same keys in
     * keySet order, so every bitmap stays in the map but may change slot; for example, {1: A, 2:
     * B} can become {1: B, 2: A}. Replacing the value of an existing key is not a structural
     * change to a HashMap, so iterating keySet can continue, and the iterator holds exactly one
     * bitmap per key.
     */
    private void shuffleBitmaps() {
        final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(imageBitmaps.values());

        Collections.shuffle(bitmaps);

        final Iterator<Bitmap> iterator = bitmaps.iterator();

        for (final Integer key : imageBitmaps.keySet()) {
            imageBitmaps.put(key, iterator.next());
        }

        applyBitmaps();
    }

    /**
     * Offers the gallery picker and the camera in one chooser, both answered in onActivityResult
     * under request code 2001. The camera writes its photo to tmp.jpg in external storage, where
     * onActivityResult reads it back.
     */
    @SuppressLint("InlinedApi")
    private void pickImage() {
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Multiple selection is offered only for an empty slot and only from API 18, where
        // EXTRA_ALLOW_MULTIPLE exists. A filled slot takes a single replacement.
        if (imageBitmaps.get(pendingImageView.getId()) == null && Build.VERSION.SDK_INT >= 18) {
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        photoPickerIntent.setType("image/*");

        final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg")));

        final Intent chooserIntent = Intent.createChooser(photoPickerIntent, getResources().getText(R.string.chooser_intent_title));
        // EXTRA_INITIAL_INTENTS lists the camera beside the apps that answer the pick intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});

        startActivityForResult(chooserIntent, 2001);
    }


    /**
     * The list holds every LayoutType in declaration order, so a list position is also an index
     * into LayoutType.values(), which onItemClick relies on.
     */
    private void setupFrameList() {

        selectedPosition = 0;

        framesListView = (HorizontalListView) rootView.findViewById(R.id.frames_listview);
        ViewGroup.LayoutParams lp = framesListView.getLayoutParams();
        lp.height = (int) getResources().getDimension(R.dimen.layout_list_height);

        LayoutTypeAdapter adapter = new LayoutTypeAdapter(this, new ArrayList<LayoutType>(Arrays.asList(LayoutType.values())));

        framesListView.setAdapter(adapter);
        framesListView.setOnItemClickListener(this);
    }

    /**
     * Returns to the first layout and highlights it again. Slots show whatever imageBitmaps still
     * holds under their ids, and a failure to refresh the list is logged.
     */
    @Override
    public void reset() {

        selectedPosition = 0;

        setLayout(LayoutType.LAYOUT_1);

        try {
            ((LayoutTypeAdapter) framesListView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Each slot is first cut down to its visible area with zoom locked. Then getBitmapFromView
     * captures layoutRoot as a square the width of the screen, and that capture becomes the app's
     * image. An exception in any crop skips the remaining crops and the capture, and it is logged
     * rather than thrown.
     */
    @Override
    public void applyChanges() {

        try {
            AppManager.logEvent("Layouts/" + currentLayout.getItemCount());

            for (TouchImageView view : imageViews) {

                cropToZoom(view);
            }

            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            AppManager.getImage().setImage(getBitmapFromView(layoutRoot, metrics.widthPixels, metrics.widthPixels));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Any other request code, or a result other than OK, changes nothing. Exceptions are logged.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 2001) {

                if (resultCode == Activity.RESULT_OK) {
                    final DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int width = metrics.widthPixels;
                    // The size passed to BitmapCropper is the screen size with 150 pixels taken
                    // off the height, so 1080x1920 becomes 1080x1770. A zero in either dimension
                    // becomes 320.
                    int height = metrics.heightPixels - 150;

                    width = (width == 0 ? 320 : width);
                    height = (height == 0 ? 320 : height);

                    // No URI and no ClipData in the result means a camera capture, which is read
                    // from tmp.jpg. If the file is absent, nothing changes.
                    if (data == null || data.getData() == null && data.getClipData() == null) {
                        final File file = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
                        if (file.exists()) {
                            BitmapCropper bitmapCropper = new BitmapCropper(width, height, file.getAbsolutePath());
                            pendingImageView.setImageBitmap(bitmapCropper.getSource());
                            imageBitmaps.put(pendingImageView.getId(), bitmapCropper.getSource());
                        }
                    } else {
                        // A filled pending slot takes a single replacement. An empty one may get a
                        // multiple pick, which pickImage enables only in that case.
                        if (imageBitmaps.get(pendingImageView.getId()) == null) {
                            // getClipData exists from API 16; below that only the single URI is
                            // read.
                            if (Build.VERSION.SDK_INT >= 16) {
                                ClipData clipData = data.getClipData();

                                if (clipData == null) {
                                    loadImageFromIntent(width, height, data);
                                } else if (clipData.getItemCount() > 0) {
                                    // i counts the clip items used so far. Empty slots fill in
                                    // imageViews order, not from the pending slot: with slots 1
                                    // and 3 empty and three items, item 0 goes to slot 1, item 1
                                    // to slot 3, and item 2 is ignored.
                                    int i = 0;
                                    for (final TouchImageView view : imageViews) {
                                        if (imageBitmaps.get(view.getId()) == null) {
                                            if (i < clipData.getItemCount()) {
                                                String filePath = ImageUtils.getRealPath(getActivity(), clipData.getItemAt(i).getUri());
                                                BitmapCropper bitmapCropper = new BitmapCropper(width, height, filePath);
                                                view.setImageBitmap(bitmapCropper.getSource());
                                                imageBitmaps.put(view.getId(), bitmapCropper.getSource());
                                                i++;
                                            }
                                        }
                                    }
                                }
                            } else {
                                loadImageFromIntent(width, height, data);
                            }
                        } else {
                            loadImageFromIntent(width, height, data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Here only the refresh button and slot views register this listener. Any click other than
     * refresh therefore comes from a slot, which becomes the target of the next pick.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.refresh) {
            resetImages();
        } else {
            pendingImageView = (TouchImageView) v;
            pickImage();
        }
    }

    /**
     * rootView is set before buildLayout, which returns early without it, and before
     * setupFrameList, which finds the list inside it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_layout, container, false);

        rootView.findViewById(R.id.refresh).setOnClickListener(this);

        buildLayout();

        setupFrameList();

        loadAd((ViewGroup) rootView.findViewById(R.id.adContainer));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved bitmaps are restored before the rebuild so the new layout can show them; the
        // current ones are saved first so they win over older ones of the same slot.
        savedBitmaps.putAll(imageBitmaps);
        imageBitmaps.putAll(savedBitmaps);
        // The adapter lists LayoutType.values() in order, so the position indexes it directly.
        setLayout(LayoutType.values()[position]);
        // The static position changes before notifyDataSetChanged, so the rows redraw with the new
        // active icon.
        selectedPosition = position;
        ((LayoutTypeAdapter) framesListView.getAdapter()).notifyDataSetChanged();
    }
}
