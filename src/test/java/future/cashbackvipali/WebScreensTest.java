/*
 * Checks each WebView screen: the page it loads and how its WebViewClient treats links. An outside
 * link is started as an ACTION_VIEW intent and reported as handled. The site's cashback root, in
 * any of three language forms, is redirected to its shops page inside the view. Other site pages
 * and mail links are left to the WebView. A finished page makes the client load a javascript:
 * script, and a key listener steps back through the page history. The codes screen follows its own
 * link rules and picks its page from the default locale when it is opened.
 */
package future.cashbackvipali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    static final String WHATSAPP = "whatsapp://send?text=cashback";
    static final String MAIL = "mailto:support@epn.bz";

    /**
     * Goes through DrawerTest.choose, so the new fragment is in the container before its WebView
     * is read.
     */
    static WebView open(MainActivity activity, int item) {
        DrawerTest.choose(activity, item);
        return AppLauncher.webView(activity);
    }

    static void assertSentOut(String url) {
        // Takes one started intent, so exactly one start must precede each call.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(url, sent.getDataString());
    }

    // Finished pages get the hiding scripts; back steps through the page history while there is one
    static void assertFinishAndBack(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        // Passing the last loaded URL imitates the end of that page's load. Afterwards the last
        // loaded URL is the injected script.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript: document."));

        // Robolectric's WebView hands no key to its listener, so the screen's listener is called as View would
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // ACTION_DOWN is the half of the press the listener acts on.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The earlier goBack count is taken as a baseline, because shadow counts can carry calls
        // made before this check.
        int steps = shadow.getGoBackInvocations();
        shadow.setCanGoBack(true);
        // With history available, the listener consumes the key and steps back once.
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(steps + 1, shadow.getGoBackInvocations());
        // Key up changes nothing, so one press steps back only once.
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(steps + 1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        // Without history the listener returns false, leaving back to the activity.
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(steps + 1, shadow.getGoBackInvocations());
    }

    static void assertScreen(WebView webView, String page, String outside) {
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();
        assertEquals(page, shadow.getLastLoadedUrl());

        // The page serves as the assertion message, so a failure names the screen.
        assertTrue(page, client.shouldOverrideUrlLoading(webView, outside));
        assertSentOut(outside);
        // The three forms cover the root without a language part and with either language. Each is
        // loaded as "…/cashback/shops" with the same language part and reported as handled.
        for (String lang : new String[] {"", "ru/", "en/"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, "https://epn.bz/" + lang + "cashback/"));
            assertEquals("https://epn.bz/" + lang + "cashback/shops", shadow.getLastLoadedUrl());
        }
        // A deeper page, even a shops page with a query, is left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://epn.bz/cashback/shops?page=2"));
        assertFalse(client.shouldOverrideUrlLoading(webView, MAIL));
        // Null shows that neither the redirects nor the links left to the WebView started an
        // activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFinishAndBack(webView);
    }

    @Test
    public void launchScreensLoadTheirPageAndHandleLinks() throws Exception {
        // The first launch's start screen and the second launch's screen each load a different
        // page. Each is checked with its own outside link.
        assertScreen(AppLauncher.webView(AppLauncher.launchMain()),
                "http://epnclick.ru/redirect/cpa/o/YOUR_AFFILIATE_ID/", "https://addons.mozilla.org/addon/cashback");
        assertScreen(AppLauncher.webView(AppLauncher.launchMain()),
                "http://epnclick.ru/redirect/cpa/o/AFFILIATE_ID/", WHATSAPP);
    }

    @Test
    public void drawerScreensLoadTheirPageAndHandleLinks() throws Exception {
        MainActivity activity = AppLauncher.launchMain();
        // Thirteen screens; the codes screen is left out and tested below under its own rules.
        Object[][] screens = {
                {R.id.home_items, "http://epnclick.ru/redirect/cpa/o/AFFILIATE_ID/"},
                {R.id.search_items, "https://epn.bz/search/cross-search?inviter=INVITER_ID"},
                {R.id.profile2_items, "https://epn.bz/cashback/profile"},
                {R.id.profile_items, "https://epn.bz/cashback/payments"},
                {R.id.help_items, "https://epn.bz/info/cashback-help"},
                {R.id.support_items, "https://epn.bz/cashback/support#filter=open"},
                {R.id.vote_items, "https://epn.bz/cashback/vote"},
                {R.id.transearch_itemss, "https://epn.bz/cashback/transactions-search"},
                {R.id.statistics_items, "https://epn.bz/cashback/transactions"},
                {R.id.promo_items, "https://epn.bz/cashback/promo"},
                {R.id.action_items, "https://epn.bz/cashback/actions"},
                {R.id.cupopn_items, "https://epn.bz/cashback/coupons"},
                {R.id.info_items, "http://203.0.113.10/info/"}};

        // All screens are opened in turn on one activity. Each check reads the WebView of the
        // screen just opened.
        for (Object[] screen : screens) {
            assertScreen(open(activity, (Integer) screen[0]), (String) screen[1], WHATSAPP);
        }
    }

    @Test
    public void codesScreenPicksPageByLanguageAndSendsBitlyLinksOut() throws Exception {
        // The default locale is JVM-wide, so it is restored in finally to keep later tests
        // unaffected.
        Locale before = Locale.getDefault();
        try {
            MainActivity activity = AppLauncher.launchMain();
            // The locale is set after launch but before the screen opens, because the page is
            // picked when the screen is opened. "uk" gets the page without a suffix.
            Locale.setDefault(new Locale("uk"));
            WebView webView = open(activity, R.id.code_items);
            assertEquals("http://203.0.113.10/cashback-codes/", shadowOf(webView).getLastLoadedUrl());

            WebViewClient client = shadowOf(webView).getWebViewClient();
            // On this screen the short link is sent out, while the site root is not redirected and
            // returns false, unlike on the other screens.
            assertTrue(client.shouldOverrideUrlLoading(webView, "https://bit.ly/code"));
            assertSentOut("https://bit.ly/code");
            assertFalse(client.shouldOverrideUrlLoading(webView, "https://epn.bz/cashback/"));
            assertFalse(client.shouldOverrideUrlLoading(webView, MAIL));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertFinishAndBack(webView);

            // Reopening the item after the locale change picks the page again, and German gets the
            // "-en" page.
            Locale.setDefault(Locale.GERMAN);
            webView = open(activity, R.id.code_items);
            assertEquals("http://203.0.113.10/cashback-codes-en/", shadowOf(webView).getLastLoadedUrl());
        } finally {
            Locale.setDefault(before);
        }
    }
}
