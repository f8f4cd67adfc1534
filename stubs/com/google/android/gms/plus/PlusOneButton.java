// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The +1 button: an empty view, for layout XML. */
public class PlusOneButton extends View {
    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the page the button is for; the stand-in's button shows nothing and counts nothing. */
    public void initialize(String url, int activityRequestCode) {
    }
}
