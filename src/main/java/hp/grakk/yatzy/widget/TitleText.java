/*
 * Title text view that takes its text color from the ThemeManager singleton's colorText resource,
 * once when built and again whenever updateTheme is called.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.util.AttributeSet;

import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class TitleText extends AutoScaleTextView implements ThemeSupport {

    public TitleText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public TitleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public TitleText(Context context) {
        super(context);
        setupView(context);
    }

    /**
     * Called by every constructor after super; colorText is resolved as a color resource id.
     */
    private void setupView(Context context) {
        final int color = context.getResources().getColor(ThemeManager.getInstance()
                .colorText);
        setTextColor(color);
    }

    @Override
    public void updateTheme() {
        final int color = getContext().getResources().getColor(ThemeManager.getInstance()
                .colorText);
        setTextColor(color);
    }
}
