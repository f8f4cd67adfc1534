package hp.grakk.yatzy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: under Robolectric, launches the manifest's launcher activity, lets it settle, prints
 * which screen is up and saves a picture of it to target/launch.png. Run with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest names no launcher activity, which fails the next line.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Throws if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // the window gains focus, as the system gives it to a new window
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().windowFocusChanged(true).get();
        // Runs the tasks posted to the main looper, so the screen reported is the one it settles
        // on.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen up: " + activity.getClass().getSimpleName());

        View screen = activity.getWindow().getDecorView();
        // Needs the laid-out decor view: a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory; the target folder must already exist.
        File file = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
