/*
 * Starts the app under Robolectric the way the launcher does. It resolves the package's
 * MAIN/LAUNCHER intent to an activity class and drives that activity through setup. It then gives
 * tests the fragment in the main container and that fragment's WebView. The controller of the
 * latest launch is kept in a static field so a test can recreate that activity, and each launch
 * overwrites it.
 */
package future.cashbackvipali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does: the MAIN/LAUNCHER activity that the app's manifest names. */
final class AppLauncher {

    static ActivityController<? extends Activity> controller;

    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> activity = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume and makes it visible. Idling
        // the main looper afterwards runs the work the activity posted while starting, so dialogs
        // and page loads exist before the caller looks.
        controller = Robolectric.buildActivity(activity, intent).setup();
        Activity started = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    static MainActivity launchMain() throws ClassNotFoundException {
        // Throws ClassCastException if the launcher activity is not MainActivity.
        return (MainActivity) launch();
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static WebView webView(FragmentActivity activity) {
        // Works only once the shown fragment has created its view, and it assumes the view with
        // this id is a WebView.
        return (WebView) shown(activity).getView().findViewById(R.id.activity_main_webview);
    }
}
