/*
 * Overlays stickers on the current image and flattens them into it. The add button shows a
 * StickerDialog; its pick arrives in onStickerSelected, which creates a StickerView with the next
 * id inside stickerContainer, and reset sizes that container to the shown bitmap. One sticker at a
 * time is editable: the newest after an add, the touched one after onStickerTouched, and none
 * after tapping the image. applyChanges captures canvasContainer into the image and removes all
 * stickers.
 */
package com.soltador.UberIrisFree.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.image.ImageUtils;
import com.soltador.UberIrisFree.view.StickerEventListener;
import com.soltador.UberIrisFree.view.StickerView;
import com.soltador.UberIrisFree.view.stickers.StickerDialog;
import com.soltador.UberIrisFree.view.stickers.StickerListener;

public class StickerFragment extends BaseFragment implements
															View.OnClickListener,
															StickerListener, 
															StickerEventListener
{
    private ViewGroup        stickerContainer;
    private ViewGroup        canvasContainer;
    private  ImageView       sourceImage;
    /**
     * Id of the next sticker view; it starts at 1, grows by one per add and goes back to 1 in
     * reset.
     */
    private int nextStickerId = 1;
    StickerDialog pickerDialog;
    
    /**
     * Makes only the last child editable; it is called right after an add, so that child is the
     * new sticker.
     */
    private void updateEditable() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++)
        {
        	View v = stickerContainer.getChildAt(i);
        	if((v instanceof StickerView))
        	{
	            if (i + 1 == stickerContainer.getChildCount() ) 
	            	(((StickerView)v)).setEditable(true);
	            else 
	            	(((StickerView)v)).setEditable(false);
            }
        }
    }
    
    @Override
    public void reset()
    {
    	nextStickerId = 1;
        Bitmap bitmap = AppManager.getImage().getBitmap();
        
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		
		// Same scaling rule as the text tool: images narrower than the screen minus 16 px are
		// scaled to that width, for example 1064 px on a 1080 px screen.
		if(bitmap.getWidth() < displayMetrics.widthPixels-16)
			bitmap = ImageUtils.scaleBitmap(getActivity(), bitmap, displayMetrics.widthPixels-16);
		
        sourceImage.setImageBitmap(bitmap);
        
        // Both containers are sized to the shown bitmap, so stickers are placed over the image
        // area.
        ViewGroup.LayoutParams params = stickerContainer.getLayoutParams();
        
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        
        params = canvasContainer.getLayoutParams();
        
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        stickerContainer.removeAllViews();
    }
    
    /**
     * stickerId is a drawable resource id and is decoded here. The view gets its own running id,
     * which onStickerTouched matches against.
     */
    public void addSticker(int stickerId)
    {	
    	StickerView view = new StickerView(getActivity());
        
        // Set the Stickview Id to the next sticker id
        view.setId(nextStickerId);
        
        // Set the layout params for the sticker
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.img_slected_image);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_slected_image);
        
        // Add the view to the Container
        stickerContainer.addView(view, stickerContainer.getChildCount(), layoutParams );
        
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerId);
        view.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        view.setImageScale(0.3f);
        view.setListener(this);
        updateEditable();
        
        nextStickerId++;
    }

    @Override
    public void onStickerSelected(Integer id)
    {
        addSticker(id);
        // The dialog is dismissed and dropped after each pick, so the next add builds a new one.
        if(pickerDialog!=null)
        {
        	pickerDialog.dismiss();
        	pickerDialog = null;
        }
    }

	@Override
	public void applyChanges()
	{
		AppManager.logEvent("Stickers/");
		// Every sticker is made non-editable before the capture. They are then removed, since they
		// are now part of the image.
		for (int i = 0; i < stickerContainer.getChildCount(); i++)
        {
        	View v = stickerContainer.getChildAt(i);
        	if((v instanceof StickerView))
        	{
                (((StickerView)v)).setEditable(false);
            }
        }
		
		AppManager.getImage().setImage(getBitmapFromView(canvasContainer, canvasContainer.getWidth(), canvasContainer.getHeight()));
		
		stickerContainer.removeAllViews();
	}

	@Override
	public void onStickerTouched(int id)
	{
		// Makes the sticker whose id matches editable, and every other one non-editable.
		for (int i = 0; i < stickerContainer.getChildCount(); i++)
        {
        	View v = stickerContainer.getChildAt(i);
        	if((v instanceof StickerView))
        	{
        		if(stickerContainer.getChildAt(i).getId() == id)
                		(((StickerView)v)).setEditable(true);
                else 
                	(((StickerView)v)).setEditable(false);
            }
        }
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_add_sticker:
				// One dialog is kept and reused, and a dialog that is already showing is not shown
				// again.
				if(pickerDialog==null){
				pickerDialog =	new StickerDialog(this);
				}
				if(!pickerDialog.isVisible()){
					pickerDialog.show(getActivity().getSupportFragmentManager(), "Stickers");
				}
				
				break;
				
			case R.id.image_source:
				// Tapping the image deselects all stickers.
				for (int i = 0; i < stickerContainer.getChildCount(); i++)
		        {
		        	 View child = stickerContainer.getChildAt(i);
		        	if((child instanceof StickerView))
		        	{
		                (((StickerView)child)).setEditable(false);
		            }
		        }
				break;
				
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sticker_layout, container, false);
        canvasContainer = ((ViewGroup)view.findViewById(R.id.container));
        sourceImage = ((ImageView) view.findViewById(R.id.image_source));
        sourceImage.setOnClickListener(this);
        
        
        stickerContainer = (ViewGroup) view.findViewById(R.id.sticker_container);
        
        view.findViewById(R.id.btn_add_sticker).setOnClickListener(this);
        // reset needs both containers and the source image looked up above.
        reset();
        
        loadAd((ViewGroup)view.findViewById(R.id.adContainer));
        return view;
    }
}
