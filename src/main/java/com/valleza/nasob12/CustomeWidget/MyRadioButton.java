/*
 * Radio button that swaps its typeface for the ACME-REGULAR.TTF font in the app's assets, drawn
 * bold. Each of the three constructors calls init, so buttons made from XML and buttons made in
 * code get the same font.
 */
package com.valleza.nasob12.CustomeWidget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/*
Usage instructions:

1.copy font file in asset folder

2.change font name and style in init method

 */

public class MyRadioButton extends AppCompatRadioButton {

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRadioButton(Context context) {
        super(context);
        init();
    }

    /**
     * Reads the font from assets again for every new button. If the font has no bold face,
     * setTypeface(tf, Typeface.BOLD) makes the Paint draw a fake bold.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "ACME-REGULAR.TTF");
        setTypeface(tf, Typeface.BOLD);
    }

}
