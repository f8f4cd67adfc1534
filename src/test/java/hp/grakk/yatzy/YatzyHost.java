package hp.grakk.yatzy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.api.GameItemsController;
import hp.grakk.yatzy.api.GameObject;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share as the app's host: Robolectric makes a new Application for every test in
 * one process, so the singletons a real process builds once are built anew here; AsyncTasks run
 * on the test thread when {@link #runTasks()} is called; activities start as the system starts
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class YatzyHost {

    protected Application app;
    protected final PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The controllers outlive each test's Application, so lists left by an earlier test are
        // emptied before initializing with this one.
        AchievementsController.getInstance().getAchievements().clear();
        AchievementsController.getInstance().initialize(app);
        GameItemsController.getInstance().getGameItems().clear();
        GameItemsController.getInstance().initialize(app);
        // The field is private, so a fresh SoundManager goes in by reflection; renaming the field
        // breaks every test.
        Field sound = SoundManager.class.getDeclaredField("instance");
        sound.setAccessible(true);
        sound.set(null, new SoundManager());
        // Static game state carries over between tests in one process, so it is put back to a
        // fresh launch's values.
        GameActivity.rollInProgress = false;
        GameActivity.finishedGamesCount = 0;
        GameObject.MULTIPLAYER_BET = null;
        AbstractActivity.lastOnlineDialogId = "";
        GameApplication.match = null;
        // AsyncTasks now queue here and run only in runTasks(), on the test thread.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    @After
    public void tearDownHost() {
        // Drops tasks a test left unrun, so none leaks into the next test.
        tasks.shutdownNow();
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    protected MainMenuActivity startApp() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainMenuActivity) start(MainMenuActivity.class, intent);
    }

    /** Starts an activity with focus, then lets its posted work run. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; focus is given after, as
        // the system gives it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    /** Starts the activity that {@code from} asked for last, checking its type. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    /** Taps the view whose android:tag is the given label. */
    protected void tap(Activity activity, String label) {
        // Searched from the decor view, so any view in the window can be found; tags are compared
        // with equals().
        View view = activity.getWindow().getDecorView().findViewWithTag(label);
        if (view == null) {
            throw new AssertionError("no view labelled " + label);
        }
        view.performClick();
        idle();
    }

    /** Runs the pending background tasks and then what they posted to the main thread. */
    protected void runTasks() {
        idle();
        // Finished tasks and the main-thread work they post can queue more tasks, so this repeats
        // until a pass runs none.
        while (tasks.runAll() > 0) {
            idle();
        }
    }

    protected void idle() {
        // The main looper is paused under Robolectric, so posted work runs only when idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
