/*
 * Lets the user place several text overlays on the current image and then flatten them into it.
 * Pressing add_text creates a TextView and a TextViewTouch under the next id and stores both in
 * the id-indexed arrays. The text watcher, size seek bar, color bar and font list then edit either
 * the tapped text (editingExisting with selectedIndex) or the newest one at nextTextId-1.
 * FontLoadTask fills fontItems and selectedFont and enables add_text, and applyChanges hides all
 * controls and writes a snapshot of imageContainer back to AppManager's image.
 */
package com.soltador.UberIrisFree.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.adapters.FontAdapter;
import com.soltador.UberIrisFree.fonts.model.FontInfo;
import com.soltador.UberIrisFree.image.ImageUtils;
import com.soltador.UberIrisFree.view.ColorBarChangeListener;
import com.soltador.UberIrisFree.view.ColorPickerSeekBar;
import com.soltador.UberIrisFree.view.EditListener;
import com.soltador.UberIrisFree.view.HideListener;
import com.soltador.UberIrisFree.view.TextViewTouch;

import java.util.ArrayList;
import java.util.HashMap;

public class MemeFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, EditListener, HideListener
{
	/**
	 * The initial size tag on each new TextView, and the size the text watcher's Paint measures
	 * text width with.
	 */
	private static final int DEFAULT_TEXT_SIZE = 20;
	ColorPickerSeekBar colorBar;
	EditText textInput;
	/**
	 * Indexed by text id. Ids start at 1, so slot 0 is never filled, and both hold ids 1 to 99.
	 */
	TextViewTouch[] touchViews = new TextViewTouch[100];
	TextView[] textViews = new TextView[100];
	/**
	 * Incremented after each add, so while a new text is being typed it lives at nextTextId-1.
	 * Example: the first add fills slot 1 and leaves this at 2.
	 */
	int nextTextId = 1;
	private ImageView previewImage;
	private FrameLayout imageContainer;
	private FrameLayout memeContainer;
	private View fontListContainer;
	private ListView fontList;
	LinearLayout textChangeContainer;
	ImageButton addTextButton;
	private ImageButton closeButton, enterButton;
	
	
	/**
	 * Null until the first add; later branches check it to tell whether a new text exists to edit.
	 */
	TextView currentTextView;
	TextViewTouch currentTouchView;
	ArrayList<FontInfo> fontItems;
	FontInfo selectedFont;
	/**
	 * Size the text watcher applies on every keystroke; applyTextSize sets it from the seek bar.
	 */
	int textSize;
	/**
	 * Id of the tapped text, read from its touch view's id; edits use it instead of nextTextId-1
	 * while editingExisting is true.
	 */
	int selectedIndex;
	SeekBar sizeSeekBar;
	String currentText;
	private int seekProgress;
	/**
	 * Static, so one flag is shared by all instances of this class. A tap on a touch view sets it
	 * true, and add_text or reset sets it false; it decides which slot edits go to.
	 */
	static boolean editingExisting = false;
	View rootView;
	/**
	 * Set by add_text and cleared by reset; refresh uses it to decide whether closing the font
	 * list brings back the text and size controls.
	 */
	private boolean textControlsActive = false;
	/**
	 * Last color from the color bar; it is 0 until one is picked, and then add_text falls back to
	 * a blue hint and red text.
	 */
	int textColor;
	/**
	 * Length of the tapped text when it was selected; applyFont passes it to updateTypeface.
	 */
	int textLength;
	private View childView;
	HashMap<Integer,Integer> idMap = new HashMap<Integer, Integer>();
	
	@Override
	public void reset()
	{
		// Bitmaps narrower than the screen minus 16 px are scaled to that width. Example: on a
		// 1080 px wide screen an 800 px image is scaled to 1064, while a 1200 px image is shown as
		// it is.
		Bitmap bitmap = AppManager.getImage().getBitmap();
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		
		if(bitmap.getWidth() < displayMetrics.widthPixels-16)
		{
			bitmap = ImageUtils.scaleBitmap(getActivity(), bitmap, displayMetrics.widthPixels-16);
		}
		
		previewImage.setImageBitmap(bitmap);
		
		// Both containers take the shown bitmap's size, so text overlays share the image's area.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
		
		params.width = bitmap.getWidth();
		params.height = bitmap.getHeight();
		
		ViewGroup.LayoutParams memeParams = memeContainer.getLayoutParams();
		memeParams.width = bitmap.getWidth();
		memeParams.height = bitmap.getHeight();
		
		addTextButton.setVisibility(View.VISIBLE);
		
		sizeSeekBar.setVisibility(View.GONE);
		// With a max of 90 and the floor of 20 applied in onSizeChanged, text sizes range from 20
		// to 90.
		sizeSeekBar.setMax(90);
		
		// Fonts are loaded only when none are held yet. Until the task finishes, add_text stays
		// disabled, because creating a text reads selectedFont.
		if(fontItems==null || fontItems.size()==0)
		{
			addTextButton.setEnabled(false);
			FontLoadTask task = new FontLoadTask(this);
			task.execute();
		}
		else
			addTextButton.setEnabled(true);
		
		textChangeContainer.setVisibility(View.GONE);
		// Ids restart at 1, so the next add overwrites slot 1 in both arrays.
		nextTextId = 1;
		editingExisting = false;
		textControlsActive = false;
		
		memeContainer.removeAllViews();
	}

	/**
	 * Applies the size to the target text and stores it as the view's tag, so a later tap can
	 * restore it. The target is the selected text when editingExisting is true, otherwise the
	 * newest text at nextTextId-1 if one was created. Any exception, such as an empty slot, is
	 * swallowed and leaves the size unapplied.
	 */
	public void applyTextSize(int size)
	{
		if(textViews.length==0)
			return;
		
		textSize = size;
		
		try
		{
			if(editingExisting)
			{
				textViews[selectedIndex].setTextSize(size);
				textViews[selectedIndex].setTag(size);
				touchViews[selectedIndex].updateTextSize(size, textViews[selectedIndex], textViews[selectedIndex].length(), selectedIndex);
			}
			else if(currentTextView!=null)
			{
				textViews[nextTextId-1].setTextSize(size);
				textViews[nextTextId-1].setTag(size);
				touchViews[nextTextId-1].updateTextSize(size, textViews[nextTextId-1], textViews[nextTextId-1].length(), nextTextId);
			}
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Called for every seek bar change through onProgressChanged.
	 */
	protected void onSizeChanged(int progress, boolean fromUser)
	{
		// Progress below 20 is raised to 20. selectedFont.textSize carries the chosen size.
		if(progress<20)
		{
			selectedFont.textSize = 20;
			textSize  = 20;
			applyTextSize(textSize);
			seekProgress = 20;
		}
		else
		{
			selectedFont.textSize = progress;
			seekProgress = progress;
			applyTextSize(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{	
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{		
	}

	@Override
	public void applyChanges()
	{
		// hideControls runs first, so every touch view is non-editable and the controls are gone
		// when imageContainer is drawn into the bitmap that replaces the image.
		AppManager.logEvent("Text");
		hideControls();
		AppManager.getImage().setImage(getBitmapFromView(imageContainer, imageContainer.getWidth(), imageContainer.getHeight()));
	}

	
	/**
	 * Loads the typeface from the font file and sets it on the selected text, or on the newest
	 * text when it has non-empty content. A failing load or an empty slot is swallowed.
	 */
	public void applyFont(String fontPath)
	{
		if(textViews.length==0)
			return;
		
		
		try
		{
			Typeface typeface = Typeface.createFromFile(fontPath);
			if(editingExisting)
			{
				textViews[selectedIndex].setTypeface(typeface);
				touchViews[selectedIndex].updateTypeface(typeface,textViews[selectedIndex], textLength);
			
			}
			else if(currentTextView!=null && !currentText.equals(""))
			{
				textViews[nextTextId-1].setTypeface(typeface);
				touchViews[nextTextId-1].updateTypeface(typeface,textViews[nextTextId-1], textLength);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onEditRequested(int index)
	{
		// Makes only the touch view whose view id equals index editable, and all others
		// non-editable. Ids match text ids because add_text gives both views the same id.
		for (int i = 0; i < memeContainer.getChildCount(); i++)
        {
        	childView = memeContainer.getChildAt(i);
        	if((childView instanceof TextViewTouch))
        	{
        		if(memeContainer.getChildAt(i).getId() == index){
        			((TextViewTouch)(childView)).setEditable(true);
            	}
            	else
            		((TextViewTouch)(childView)).setEditable(false);
        	}
        }
	}

	public void hideKeyboard()
	{
		try
		{
			// Failures, such as no attached activity, are swallowed.
			final InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(textInput.getApplicationWindowToken(), 0);
		}
		catch (Exception e) {}
	}
	
	/**
	 * Used by applyChanges; besides hiding the controls it clears the editable state of every
	 * overlay.
	 */
	public void hideControls()
	{
		textChangeContainer.setVisibility(View.GONE);
		addTextButton.setVisibility(View.GONE);
		sizeSeekBar.setVisibility(View.GONE);
		fontListContainer.setVisibility(View.GONE);
		for (int i = 0; i < memeContainer.getChildCount(); i++)
        {
        	View v = memeContainer.getChildAt(i);
        	if((v instanceof TextViewTouch))
        	{
            	(((TextViewTouch)(v))).setEditable(false);
        	}
        }
	}

	@Override
	public void onHide()
	{
		if(fontListContainer.getVisibility()==View.VISIBLE)
		{
			fontListContainer.setVisibility(View.GONE);
		}
		
		// Clearing the input fires the text watcher with empty text, which updates the target text
		// through its empty branch.
		textInput.setText("");
		hideKeyboard();
	}

	@Override
	public void refresh()
	{
		super.refresh();
		hideKeyboard();
		// Each call toggles the font list. Closing it restores the text and size controls only if
		// a text was added since the last reset. Opening it hides them and builds a fresh adapter
		// over fontItems, whose item clicks select the tapped font and apply it to the current
		// text.
		if(fontListContainer.getVisibility()==View.VISIBLE)
		{
			fontListContainer.setVisibility(View.GONE);
			if(textControlsActive)
			{
				textChangeContainer.setVisibility(View.VISIBLE);
				sizeSeekBar.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			fontListContainer.setVisibility(View.VISIBLE);
			textChangeContainer.setVisibility(View.GONE);
			sizeSeekBar.setVisibility(View.GONE);
			FontAdapter adapter = new FontAdapter(getActivity(), fontItems);
			fontList.setAdapter(adapter);
			
			fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int index, long id) {
					selectedFont = fontItems.get(index);
					applyFont(selectedFont.filePath);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.close_btn:
			hideKeyboard();
			textChangeContainer.setVisibility(View.VISIBLE);
			textInput.setText("");
			break;
			
		case R.id.img_slected_image:
			// Tapping the image ends editing. It acts only when a text exists and the input is
			// non-empty; it then hides all controls and makes the current text non-editable.
			if(currentTextView!=null && !currentText.equals(""))
			{
				hideKeyboard();
				
				if(fontListContainer.getVisibility()==View.VISIBLE)
				{
					fontListContainer.setVisibility(View.GONE);
				}
				textChangeContainer.setVisibility(View.GONE);
				sizeSeekBar.setVisibility(View.GONE);
				colorBar.setVisibility(View.GONE);
				
				if(editingExisting)
				{
					touchViews[selectedIndex].setEditable(false);
				}
				else
				{
					touchViews[nextTextId-1].setEditable(false);
				}
			}
			
			break;
			
		case R.id.enter_btn:			
			hideKeyboard();
			break;
			
		case R.id.add_text:			
			editingExisting = false;
			textControlsActive = true;
			if(fontListContainer.getVisibility()==View.VISIBLE)
			{
				fontListContainer.setVisibility(View.GONE);
			}
			textChangeContainer.setVisibility(View.VISIBLE);
			
			ViewGroup.LayoutParams params = memeContainer.getLayoutParams();
		
			currentTextView = new TextView(getActivity());
			// The new pair is stored under nextTextId. After the increment below this slot becomes
			// nextTextId-1, the slot that later edits of a new text use.
			textViews[nextTextId] = currentTextView;
			
			currentTextView.setLayoutParams(params);
			currentTextView.setId(nextTextId);
			// The tag carries the size, so a tap can restore the seek bar; it starts at
			// DEFAULT_TEXT_SIZE.
			currentTextView.setTag(DEFAULT_TEXT_SIZE);
			currentTextView.setHint("Text");
			// A textColor of 0 means no color has been picked yet.
			currentTextView.setHintTextColor(textColor==0?Color.BLUE:textColor);
			currentTextView.setTextColor(textColor==0?Color.RED:textColor);
			// Needs selectedFont, which FontLoadTask sets before it enables this button.
			Typeface typeface = Typeface.createFromFile(selectedFont.filePath);
		    currentTextView.setTypeface(typeface);
		    currentTextView.setBackgroundColor(Color.TRANSPARENT);
		    currentTextView.setPaintFlags(currentTextView.getPaintFlags()| Paint.ANTI_ALIAS_FLAG);
		    currentTextView.setDrawingCacheEnabled(true);
		    currentTextView.setSingleLine(false);
		
		    currentTouchView = new TextViewTouch(getActivity());
		    // The touch view shares the text's id; the click listener below reads it back as
		    // selectedIndex.
		    currentTouchView.setId(nextTextId);
		    currentTouchView.setIndex(nextTextId);
		    
		    currentTouchView.setFramePadding(4);
		    currentTouchView.setFrameWidth(1);
		    currentTouchView.setImageScale(2f);
		    currentTouchView.setHasText(false);
		    currentTouchView.setOnHideListener(this);
		    currentTouchView.updateText(currentTextView, 5, "", true);
		    currentTouchView.isNew = true;
		    
		    touchViews[nextTextId] = currentTouchView;
		    
		    memeContainer.addView(currentTouchView, memeContainer.getChildCount());
		
		    memeContainer.invalidate();
		
		    currentTouchView.setListener(this);
		    // Tapping a text switches to editing it. The input is filled with its text, which the
		    // watcher writes back to the same slot, and its stored size tag is reapplied and shown
		    // on the seek bar. Any failure is swallowed.
		    currentTouchView.setOnClickListener(new View.OnClickListener() {
		        @Override
	        	public void onClick(View v) {
		        	try
		        	{
		        		textChangeContainer.setVisibility(View.VISIBLE);
			        	sizeSeekBar.setVisibility(View.VISIBLE);
			        	colorBar.setVisibility(View.VISIBLE);
			        	editingExisting = true;
			        	selectedIndex = v.getId();
			        	
			        	textInput.setText(textViews[selectedIndex].getText().toString());
			        	textLength = textInput.length();
			        	
			        	Object tag = textViews[selectedIndex].getTag();
			        	if(tag!=null)
			        	{
			        		applyTextSize(Integer.parseInt(tag.toString()));
			        		sizeSeekBar.setProgress(Integer.parseInt(tag.toString()));
			        	}
			        	
		        	}
		        	catch (Exception e) {}
	        	}
	       	});
	      
		    // The new touch view was added last, so this loop leaves only it editable.
		    for (int i = 0; i < memeContainer.getChildCount(); i++)
	        {
	        	View child = memeContainer.getChildAt(i);
	            if ((child instanceof TextViewTouch))
	            {
	            	if(i+1==memeContainer.getChildCount()){
	            		(((TextViewTouch)(child))).setEditable(true);
	            	}
	            	else
	            		(((TextViewTouch)(child))).setEditable(false);
	
	            }
	        }
		    nextTextId++;	    
		    textInput.requestFocus();
			
			final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			// Forces the soft keyboard open for typing into textInput.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
			           InputMethodManager.HIDE_IMPLICIT_ONLY);
			// Clearing the input runs the watcher's empty branch on the new slot, since
			// editingExisting is false and currentTextView is set.
			textInput.setText("");
			// Resets the bar to the minimum size of 20; once FontLoadTask has attached the
			// listener, a change reaches onSizeChanged.
			sizeSeekBar.setProgress(20);
			sizeSeekBar.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,	Bundle savedState)
	{
		rootView = inflater.inflate(R.layout.fragment_meme, parent, false);

		
		previewImage = ((ImageView)rootView.findViewById(R.id.img_slected_image));
		previewImage.setOnClickListener(this);
		
		imageContainer = ((FrameLayout)rootView.findViewById(R.id.img_container_meme));
		memeContainer = ((FrameLayout)rootView.findViewById(R.id.meme_container));
		addTextButton = ((ImageButton)rootView.findViewById(R.id.add_text));
		colorBar = ((ColorPickerSeekBar)rootView.findViewById(R.id.color_bar));
		textChangeContainer = ((LinearLayout)rootView.findViewById(R.id.text_change_container));
		closeButton = ((ImageButton)rootView.findViewById(R.id.close_btn));
		enterButton = ((ImageButton)rootView.findViewById(R.id.enter_btn));
		textInput  = ((EditText)rootView.findViewById(R.id.text));
		
		// The task's onPostExecute runs on the main thread after this method returns, so
		// sizeSeekBar, which is looked up further down, is set by then.
		FontLoadTask task = new FontLoadTask(this);
		task.execute();
		
		textInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable ed) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			// Each change measures the text at DEFAULT_TEXT_SIZE with a fresh Paint and passes the
			// rounded-up width to updateText. The target slot is selectedIndex when
			// editingExisting is true, otherwise nextTextId-1. Non-empty text passes false as the
			// last argument; empty text passes true.
			@Override
			public void onTextChanged(CharSequence text, int start,
					int before, int count) {
				
				currentText = textInput.getText().toString();
				Rect rect = new Rect();
				Paint textPaint = new Paint();
				textPaint.setTextSize(DEFAULT_TEXT_SIZE);
				textPaint.getTextBounds(textInput.getText().toString(), 0, textInput.length(), rect);

				int width = (int)Math.ceil(rect.width());
				
				if(editingExisting && !currentText.equals("")){
					textViews[selectedIndex].setText(currentText);
					textViews[selectedIndex].setTextSize(textSize);
					touchViews[selectedIndex].updateText(textViews[selectedIndex], width, currentText, false);
				}
				else if(textViews.length>0 && !currentText.equals(""))
				{
					textViews[nextTextId-1].setText(currentText);
					textViews[nextTextId-1].setTextSize(textSize);
					touchViews[nextTextId-1].updateText(textViews[nextTextId-1], width, currentText, false);
				}
				else if(currentText.equals("")){
						if(editingExisting){
							textViews[selectedIndex].setText(currentText);
							textViews[selectedIndex].setText(currentText);
							touchViews[selectedIndex].updateText(textViews[selectedIndex], width, currentText, true);
						}
						else if(currentTextView!=null){
							textViews[nextTextId-1].setText(currentText);
							textViews[nextTextId-1].setTextSize(textSize);
							touchViews[nextTextId-1].updateText(textViews[nextTextId-1], width, currentText, true);
						}
				}
			}
		});
	
		
		fontListContainer = rootView.findViewById(R.id.font_list_container);
		sizeSeekBar  = ((SeekBar)rootView.findViewById(R.id.seek_bar));
		fontList = ((ListView)rootView.findViewById(R.id.font_list));
		
		
		addTextButton.setEnabled(false);
		
		addTextButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		
		colorBar.setOnColorSeekbarChangeListener(new ColorBarChangeListener() {
			
			@Override
			public void onTrackingStarted(SeekBar seekBar) {}
			
			@Override
			public void onTrackingStopped(SeekBar seekBar) {}
			
			@Override
			public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
				try
				{
					// Stored so that texts added later start in this color.
					textColor = color;
					
					if(editingExisting && textViews.length>0)
					{
						touchViews[selectedIndex].updateTextColor(color, textViews[selectedIndex]);
					}
					else if(currentTextView!=null && textViews.length>0)
					{
						touchViews[nextTextId-1].updateTextColor(color, textViews[nextTextId-1]);
					}
				}
				catch (Exception e) {}
			}
		});
	
		// reset runs last because it uses sizeSeekBar, addTextButton and the containers looked up
		// above.
		reset();
		loadAd((ViewGroup)rootView.findViewById(R.id.adContainer));
		return rootView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Every progress change, whether from the user or from setProgress, goes through
		// onSizeChanged.
		onSizeChanged(progress, fromUser);
		
	}
}
