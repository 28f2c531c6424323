/*
 * Drives the navigation drawer the way a user would. choose opens the drawer at once, fires a menu
 * item, and then steps the clock until the closing slide ends. The tests check that each screen
 * item puts its fragment in the main container and closes the drawer. They check that the share
 * item sends a plain-text intent ending in the store link without changing the screen, that back
 * closes an open drawer before it finishes the activity, and that the settings option is reported
 * as handled.
 */
package future.cashbackvipali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static void choose(MainActivity activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so the item is fired from a fully open
        // drawer.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle(drawer);
    }

    // The drawer slides on draw passes, which Robolectric doesn't run: step it frame by frame
    static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames advance the clock by 960 ms. computeScroll after each frame moves the
        // drawer by the time that has passed, so isDrawerOpen reflects the finished close.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void eachScreenItemShowsItsScreenAndClosesTheDrawer() throws Exception {
        MainActivity activity = AppLauncher.launchMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Fourteen menu ids, each paired with the fragment class it must show. Share is left out
        // because it keeps the current screen.
        Object[][] screens = {
                {R.id.home_items, HomeFragment.class}, {R.id.search_items, SearchFragment.class},
                {R.id.profile2_items, Profile2Fragment.class}, {R.id.profile_items, ProfileFragment.class},
                {R.id.help_items, HelpFragment.class}, {R.id.support_items, SupportFragment.class},
                {R.id.vote_items, VoteFragment.class}, {R.id.transearch_itemss, TransearchFragment.class},
                {R.id.code_items, CodeFragment.class}, {R.id.statistics_items, StatisticsFragment.class},
                {R.id.promo_items, PromoFragment.class}, {R.id.action_items, ActionFragment.class},
                {R.id.cupopn_items, CupopnFragment.class}, {R.id.info_items, InfoFragment.class}};

        // All items are chosen in turn on one activity, so each choice starts from the previous
        // screen rather than from the launch screen.
        for (Object[] screen : screens) {
            choose(activity, (Integer) screen[0]);
            assertEquals(screen[1], AppLauncher.shown(activity).getClass());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void shareItemSendsStoreLinkAsText() throws Exception {
        MainActivity activity = AppLauncher.launchMain();
        Fragment shown = AppLauncher.shown(activity);

        choose(activity, R.id.share_items);

        // Takes the oldest intent Robolectric recorded as started.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=future.cashbackvipali"));
        // The same fragment instance is still shown, so sharing did not replace the screen.
        assertSame(shown, AppLauncher.shown(activity));
    }

    @Test
    public void backClosesOpenDrawerElseLeaves() throws Exception {
        MainActivity activity = AppLauncher.launchMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // With the drawer open, the first back only closes it. settle lets the slide finish before
        // the state is checked.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, back reaches the default handling, which finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOptionIsTaken() throws Exception {
        MainActivity activity = AppLauncher.launchMain();

        // RoboMenuItem is a fake item that carries only the id, which is enough for id-based
        // handling.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting)));
    }
}
