package hp.grakk.yatzy.widget;

import android.content.Context;

/**
 * Chips dialog, used for the daily bonus; its activity sets the title and the message.
 */
public class DialogChipsMessage extends DialogMessage {

    public DialogChipsMessage(Context context) {
        super(context);
        // The only button; title and message stay empty until the activity sets them.
        setPositiveButton("OK");
    }
}
