/*
 * Checks what launching MainActivity sets up. It checks the toolbar title's font asset, the
 * navigation icon, the 15 drawer items, and the launch counter kept under "count". A first launch
 * shows the start screen and saves count "1" and rateIt "0", both in preferences and in the
 * activity's CommonUtility. A later launch shows the affiliate page, raises the count by one and
 * shows no dialog, and the page survives recreation of the activity.
 */
package future.cashbackvipali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarInItsFontWithDrawerToggleAndDrawer() throws Exception {
        MainActivity activity = AppLauncher.launchMain();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Typeface font = ((TextView) toolbar.findViewById(R.id.toolbar_title)).getTypeface();
        // Robolectric's Typeface shadow reports the asset path the font was built from as its
        // family name.
        assertEquals("font/PAINP.TTF", shadowOf(font).getFontDescription().getFamilyName());
        assertNotNull(toolbar.getNavigationIcon());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Fifteen items are the 14 screen items chosen in DrawerTest plus share.
        assertEquals(15, drawer.getMenu().size());
    }

    @Test
    public void firstLaunchShowsStartScreenAndSavesCountAndRateIt() throws Exception {
        MainActivity activity = AppLauncher.launchMain();

        assertTrue(AppLauncher.shown(activity) instanceof StartFragment);
        assertEquals("1", CommonUtility.getGlobalString(activity, "count"));
        assertEquals("0", CommonUtility.getGlobalString(activity, "rateIt"));
        assertEquals("0", activity.common.rateIt);
    }

    @Test
    public void laterLaunchShowsAffiliatePageAndCountsUp() throws Exception {
        // A saved count of "7" makes this a later launch, and the launch raises it to "8".
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "count", "7");

        MainActivity activity = AppLauncher.launchMain();

        assertTrue(AppLauncher.shown(activity) instanceof AllFragment);
        assertEquals("http://epnclick.ru/redirect/cpa/o/AFFILIATE_ID/",
                shadowOf(AppLauncher.webView(activity)).getLastLoadedUrl());
        assertEquals("8", CommonUtility.getGlobalString(activity, "count"));
        // A count of 8 brings no dialog, unlike the second and the fiftieth launch in
        // RatingDialogsTest.
        assertNull(ShadowDialog.getLatestDialog());

        // A rotation re-creates the activity and its screen, which keeps its page
        activity = (MainActivity) AppLauncher.controller.recreate().get();
        assertTrue(AppLauncher.shown(activity) instanceof AllFragment);
        assertEquals("http://epnclick.ru/redirect/cpa/o/AFFILIATE_ID/",
                shadowOf(AppLauncher.webView(activity)).getLastLoadedUrl());
    }
}
