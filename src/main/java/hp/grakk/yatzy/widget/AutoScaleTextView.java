/*
 * Shrinks a single-line TextView's text size one pixel at a time until the text, measured with a
 * copy of the view's paint, fits the width inside the padding. A size change and a text change
 * both run the refit. Each constructor reads the starting size, and every refit begins from that
 * size, so a wider view or a shorter text grows back toward it.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single line text that shrinks its text size until the text fits the view's width.
 */
public class AutoScaleTextView extends TextView {

    /**
     * Lowest size in pixels the loop shrinks to. A starting size already at or below it is kept
     * unchanged.
     */
    private static final float MIN_TEXT_SIZE = 8;

    private final Paint measurePaint = new Paint();
    private float preferredTextSize;

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        preferredTextSize = getTextSize();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferredTextSize = getTextSize();
    }

    public AutoScaleTextView(Context context) {
        super(context);
        preferredTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText(getText(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text, getWidth());
    }

    private void refitText(CharSequence text, int width) {
        // The text size is not known yet while the TextView constructor sets the first text.
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so available is not positive and the size is
        // left for onSizeChanged to fit.
        if (preferredTextSize == 0 || available <= 0) {
            return;
        }
        float size = preferredTextSize;
        // Measuring on a copy keeps the view's own paint unchanged until setTextSize applies the
        // final size.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // Example: a starting size of 20 with text 130 px wide at that size in 100 px steps down
        // to 19, 18 and so on until it fits. The loop stops at 8 even if the text is still too
        // wide.
        while (size > MIN_TEXT_SIZE && measurePaint.measureText(text.toString()) > available) {
            size--;
            measurePaint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
