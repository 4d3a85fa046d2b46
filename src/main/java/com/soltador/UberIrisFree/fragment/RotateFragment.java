/*
 * Rotates the image in 90-degree steps. Each button turns the preview bitmap by plus or minus 90
 * and adds the angle to a running total, and applyChanges then rotates the full-size image once by
 * that total. reset clears the total and reloads the preview. The seek bar is registered, but its
 * callbacks do nothing.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;

public class RotateFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener
{
    private ImageView previewView;
    private SeekBar rotationSeekBar;
    /**
     * Sum of all button angles in degrees, never wrapped. Example: cw, cw, ccw gives 90; four cw
     * taps give 360, which still counts as non-zero in applyChanges.
     */
    private int rotation = 0;
    
    /**
     * Rotates the bitmap shown in the preview by the given angle and adds
     * the angle to the total rotation.
     * 
     * @param angle
     * @return the rotated bitmap
     */
    private Bitmap rotateBitmap(float angle)
    {
    	// Rotates whatever the preview shows now, so each step builds on the earlier ones while
    	// the total records the overall angle. A 90-degree step swaps the bitmap's width and
    	// height.
    	rotation = (int) (rotation + angle); 
    	Bitmap largePreviewBitmap = ((BitmapDrawable)previewView.getDrawable()).getBitmap();
    	
    	Matrix matrix = new Matrix();
        
    	matrix.postRotate(angle);
    	
        return Bitmap.createBitmap(largePreviewBitmap, 0, 0, largePreviewBitmap.getWidth(), largePreviewBitmap.getHeight(), matrix, true);
	}

	@Override
    public void reset()
    {
        rotation = 0;
        previewView.setImageBitmap(AppManager.getImage().getPreviewImage());
    }
    
    @SuppressLint("InflateParams") 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, which is why the InflateParams lint warning is suppressed.
        final View v = inflater.inflate(R.layout.rotation_layout, null);
        
        previewView = ((ImageView) v.findViewById(R.id.gpuimage));    
        previewView.setImageBitmap(AppManager.getImage().getPreviewImage());
        rotationSeekBar = (SeekBar) v.findViewById(R.id.seekBar);
        rotationSeekBar.setOnSeekBarChangeListener(this);
        v.findViewById(R.id.rotation_cw).setOnClickListener(this);
        v.findViewById(R.id.rotation_ccw).setOnClickListener(this);
        loadAd((ViewGroup)v.findViewById(R.id.adContainer));
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotation_cw:
                previewView.setImageBitmap(rotateBitmap( 90f));
                break;
            case R.id.rotation_ccw:
                previewView.setImageBitmap(rotateBitmap(-90f));
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public void applyChanges() {
		AppManager.logEvent("Rotate");
		// A total of 0 leaves the image untouched; otherwise a new bitmap rotated by the total
		// replaces it.
		if(rotation!=0)
		{
			Bitmap bitmap = AppManager.getImage().getBitmap();
			Matrix matrix = new Matrix();
	        
	    	matrix.postRotate(rotation);
	    	
	    	AppManager.getImage().setImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
		}
	}
}
