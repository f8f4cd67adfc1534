package hp.grakk.yatzy;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part for managed dialogs under Robolectric, named in robolectric.properties: Android
 * prepares a managed dialog every time it is shown, Robolectric's ShadowActivity only when it
 * first creates it, so a dialog shown again is prepared here first.
 */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {

    @Override
    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        // Null before the first show; Robolectric then creates and prepares it itself, so nothing
        // is prepared here.
        Dialog dialog = getDialogById(id);
        if (dialog != null) {
            // Calls the real activity's protected onPrepareDialog, not the shadow's.
            reflector(ActivityReflector.class, realActivity).onPrepareDialog(id, dialog, args);
        }
        // Shown only after preparing, so it opens with fresh content.
        return super.showDialog(id, args);
    }
}
