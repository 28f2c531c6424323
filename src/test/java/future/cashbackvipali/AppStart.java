package future.cashbackvipali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start here, run by the README's start command (not by the test run): Robolectric
 * hosts the launcher activity as Android would, twice in a row, and each launch's window is saved
 * as target/app-start-N.png (with target/app-start-N-dialog.png when a dialog shows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        for (int launch = 1; launch <= 2; launch++) {
            FragmentActivity activity = (FragmentActivity) AppLauncher.launch();
            Fragment shown = AppLauncher.shown(activity);
            System.out.println("Launch " + launch + ": " + activity.getClass().getSimpleName() + " shows "
                    + shown.getClass().getSimpleName() + ", its WebView loaded "
                    + shadowOf(AppLauncher.webView(activity)).getLastLoadedUrl());
            save(activity.getWindow().getDecorView(), "target/app-start-" + launch + ".png");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), "target/app-start-" + launch + "-dialog.png");
            }
        }
    }

    static void save(View window, String file) throws Exception {
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
