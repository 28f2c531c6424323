/*
 * Checks the dialogs that launches and the home screen's links bring up. A second launch offers a
 * rating, a fiftieth launch offers support, and a signup link shows CommonUtility's five-star
 * popup until the user agrees to rate. Each dialog is the latest one Robolectric recorded. Its
 * buttons are clicked and then the main looper is idled so the posted work runs. Launches inside
 * one test share preferences, so calling launch twice makes the second call the app's second
 * launch.
 */
package future.cashbackvipali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogsTest {

    static final String MARKET = "market://details?id=future.cashbackvipali";
    static final String STORE = "https://play.google.com/store/apps/details?id=future.cashbackvipali";

    /**
     * Null when no dialog has been shown yet.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs what the click posted, such as dismissing the dialog or starting an
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextStartedUrl() {
        // Takes the oldest started intent, so calls must follow the order in which activities were
        // started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void secondLaunchRatingDialogSavesRateItOpensMarketThenOffersPromoCode() throws Exception {
        // The first launch saves count "1", so this second launch reaches count "2", where the
        // rating dialog appears.
        AppLauncher.launch();
        MainActivity activity = AppLauncher.launchMain();
        AlertDialog rating = latestDialog();
        assertTrue(rating.isShowing());

        click(rating, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", activity.common.rateIt);
        assertEquals("1", CommonUtility.getGlobalString(activity, "rateIt"));
        // Robolectric does not check by default whether an activity can handle an intent, so the
        // market link starts without throwing and no fallback happens.
        assertEquals(MARKET, nextStartedUrl());

        // Right after the click, the rating dialog is still the latest one. The promo-code dialog
        // comes only after 1500 ms of looper time.
        assertSame(rating, latestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AlertDialog promo = latestDialog();
        assertNotSame(rating, promo);
        click(promo, DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The promo dialog's positive button put the code on the clipboard.
        assertEquals("epnpromo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void secondLaunchRatingDialogNeutralOnlyCloses() throws Exception {
        AppLauncher.launch();
        MainActivity activity = AppLauncher.launchMain();
        AlertDialog rating = latestDialog();

        click(rating, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(rating.isShowing());
        assertEquals("0", CommonUtility.getGlobalString(activity, "rateIt"));
        // Two seconds of looper time bring no follow-up dialog after "not now".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(rating, latestDialog());
    }

    @Test
    public void fiftiethLaunchSupportDialogOpensMarketOrCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A saved count of "49" makes this launch the fiftieth, where the support dialog appears.
        CommonUtility.setGlobalString(app, "count", "49");
        AppLauncher.launch();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MARKET, nextStartedUrl());

        // Reset, because the launch before it raised the count to 50.
        CommonUtility.setGlobalString(app, "count", "49");
        AppLauncher.launch();
        AlertDialog support = latestDialog();
        click(support, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(support.isShowing());
        // Null shows that the neutral button started nothing. The earlier market intent was
        // already taken off the queue by nextStartedUrl.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signupLinkShowsFiveStarPopupUntilTheUserAgreesToRate() throws Exception {
        MainActivity activity = AppLauncher.launchMain();
        WebView webView = WebScreensTest.open(activity, R.id.home_items);
        String signup = "https://epn.bz/aasignup?ref=1";

        // Returns false, so the WebView still loads the signup page while the popup shows.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, signup));
        AlertDialog first = latestDialog();
        assertTrue(first.isShowing());
        click(first, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(first.isShowing());
        assertEquals("0", CommonUtility.getGlobalString(activity, "rateIt"));

        // No market app: the store's web page opens instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        // An empty ResolveInfo is enough for the shadow package manager to treat the intent as
        // resolvable.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, signup);
        AlertDialog second = latestDialog();
        assertNotSame(first, second);
        click(second, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", CommonUtility.getGlobalString(activity, "rateIt"));
        assertEquals(STORE, nextStartedUrl());

        // Once rateIt is "1", the popup returns early, so the count of shown dialogs stays the
        // same.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, signup);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
