/*
 * Checks what a launch shows on the main menu: the balance, a greeting toast only for a saved
 * name, and a promo dialog that stops after three launches while online.
 */
package hp.grakk.yatzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import hp.grakk.yatzy.widget.DialogPromo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the start. */
public class StartTest extends YatzyHost {

    @Test
    public void launcherOpensTheMainMenuShowingTheBalance() {
        MainMenuActivity menu = startApp();

        TextView balance = menu.findViewById(R.id.balance_widget);
        assertEquals("1000", balance.getText().toString());
        assertEquals(View.VISIBLE, balance.getVisibility());
        // the default name gets no greeting
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void chosenNameIsGreeted() {
        // Saved before startApp, because the greeting is the toast that the launch itself shows.
        SettingsManager.getInstance().saveOfflineUsername("Ann");

        startApp();

        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Welcome back, Ann!", text.getText().toString());
    }

    @Test
    public void promoShowsAtMostThreeTimesWhileOnline() {
        int shown = 0;
        for (int i = 0; i < 4; i++) {
            startApp();
            // Both checks are needed: getLatestDialog still returns the promo that an earlier pass
            // dismissed, so a launch that opens no new dialog must not be counted. Dismissing it
            // also clears the screen for the next launch.
            if (ShadowDialog.getLatestDialog() instanceof DialogPromo && ShadowDialog.getLatestDialog().isShowing()) {
                shown++;
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        // Four launches and three promos means the fourth launch showed none.
        assertEquals(3, shown);
        assertEquals(3, SettingsManager.getInstance().getPromoCount());
        assertTrue(SettingsManager.getInstance().isOnline());
    }
}
