/*
 * Callback for a closed DialogMessage, with one result code for each button kind.
 */
package hp.grakk.yatzy.widget;

public interface DialogListener {
	public static final int RESULT_POSITIVE = 0;
	public static final int RESULT_NEGATIVE = 1;
	public static final int RESULT_NEUTRAL = 2;
    public void onDialogClosed(DialogMessage dialogMessage, int result);
}
