package com.lanmetra.thechurchapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.ParseUtil;
import com.lanmetra.util.ViewUtil;

/**
 * Title bar that inflates title_bar into itself and takes its tint from the shared structure.
 */
public final class TitleBar extends LinearLayout {

	private Context context;
	private View layout;
	private static final int LAYOUT = R.layout.title_bar;
	private static final int TITLE_BAR = R.id.titlebar_bar;
	private static final int TITLE_TEXT = R.id.titlebar_title;
	private static final int BACKGROUND_TINT = R.id.titlebar_tint;
	private static final float BG_COLOR_VALUE_THRESHOLD = 0.75f;

	private String title;
	private View backgroundView;

	public TitleBar(Context context, AttributeSet attrs) {
    	super(context, attrs);

    	this.context = context;

    	// inflate our layout
    	layout = ViewUtil.inflate(LAYOUT, this, context);

        //get a reference to the element that we want to style
    	backgroundView = layout.findViewById(TITLE_BAR);
    	
    	// A tint of 0 from the structure falls back to the color string.
    	int remoteValue = ApplicationStructure.getSharedStructure().getTintColor();
    	if (remoteValue == 0)
    		setTitleBarColor("${app.titleBarColor}");
    	else
    		setTitleBarColor(remoteValue);
    }



	/**
	 * set text for the Title bar
	 * @param title
	 */
	public void setTitle(String title) {
		// Null is stored as "", so getTitle returns non-null once setTitle has been called.
		if (title == null)
			title = "";
		
		this.title = title;

    	TextView titleView = (TextView) layout.findViewById(R.id.titlebar_title);
    	if (titleView != null)
			titleView.setText(title);
	}
	
	
	/**
	 * returns the title
	 */
	public String getTitle() {
		return this.title;
	}
	

	/**
	 * set the title background color
	 * @param hexString
	 */
	public void setTitleBarColor(String hexString) {
		// A null string is treated as black, and a parse result of 0 also becomes black.
		int bgColor = ParseUtil.optionalHexColor("TitleBar", hexString == null ? "#000000" : hexString);
		if (bgColor == 0) {
			bgColor = Color.BLACK;
		}
		setTitleBarColor(bgColor);
	}
	
	
	/**
	 * set the title background color
	 * @param color
	 */
	public void setTitleBarColor(int color) {
        if (color == 0) { color = Color.BLACK; }
        
        float[] colorArray = new float[3];
        Color.colorToHSV(color, colorArray);

        if (colorArray[2] > BG_COLOR_VALUE_THRESHOLD) {
            colorArray[2] = BG_COLOR_VALUE_THRESHOLD;
        }

        // The background must be a LayerDrawable whose titlebar_tint layer is a GradientDrawable,
        // or these casts fail.
        LayerDrawable drawable = (LayerDrawable)backgroundView.getBackground();
        GradientDrawable tint = (GradientDrawable)drawable.findDrawableByLayerId(BACKGROUND_TINT);
        tint.setColor(Color.HSVToColor(Color.alpha(color), colorArray));
    }
	
	
	/**
	 * show the given title bar button and set its click listener
	 * @param buttonId
	 * @param onClick
	 */
	public void setTitleButtonClickListener(int buttonId, View.OnClickListener onClick) {
		// buttonId must name an ImageButton inside this bar. It is made visible each time a
		// listener is set.
		ImageButton button = (ImageButton)findViewById(buttonId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(onClick);
	}
	
	
	
	/**
	 * set the click listener of the title text
	 * @param onClick
	 */
	public void setTitleTextClickListener(View.OnClickListener onClick) {
		TextView titleText = (TextView) layout.findViewById(TITLE_TEXT);
		titleText.setOnClickListener(onClick);
	}


}
