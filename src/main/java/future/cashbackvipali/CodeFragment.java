/*
 * Shows a page of cashback codes in a WebView and picks one of two variants of that page from the
 * device language. A fixed set of language codes gets one variant, and every other language gets
 * the English one. The back key walks the WebView's history. Links on the two short-link hosts
 * open in another app, and every other link loads in place. After each load, injected scripts hide
 * the page's header, banners, navigation and footer.
 */
package future.cashbackvipali;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class CodeFragment extends Fragment  {

    /**
     * Assigned in onCreateView, so it is null until the fragment's view exists.
     */
    public WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);

        // Default page, loaded before the language is checked.
        String url = "http://203.0.113.10/cashback-codes/";

        mWebView = v.findViewById(R.id.activity_main_webview);
        mWebView.loadUrl(url);

        // ISO language code of the default locale, for example ru or de.
        String language = Locale.getDefault().getLanguage();

        // English variant is the fallback. With language de no check below matches and this value
        // stays; with ru, uk or any other listed code the other variant is chosen.
        url = "http://203.0.113.10/cashback-codes-en/";

        if (language.equals("be")) {
            url = "http://203.0.113.10/cashback-codes/";
        }
        if (language.equals("hy")) {
            url = "http://203.0.113.10/cashback-codes/";
        }

        if (language.equals("ka")) {
            url = "http://203.0.113.10/cashback-codes/";
        }

        if (language.equals("lt")) {
            url = "http://203.0.113.10/cashback-codes/";
        }

        if (language.equals("lv")) {
            url = "http://203.0.113.10/cashback-codes/";
        }

        if (language.equals("ru")) {
            url = "http://203.0.113.10/cashback-codes/";
        }

        if (language.equals("ru-rMD")) {
            url = "http://203.0.113.10/cashback-codes/";
        }
        if (language.equals("uk")) {
            url = "http://203.0.113.10/cashback-codes/";
        }

        if (language.equals("uz")) {
            url = "http://203.0.113.10/cashback-codes/";
        }

        // Loads the page chosen for the language, replacing the default load started above.
        mWebView.loadUrl(url);
        // JavaScript must be on for the javascript: URLs run in onPageFinished to have any effect.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        // The WebView receives key events only while it has focus; returning false with no history
        // left lets the activity handle back.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    if(mWebView.canGoBack()){
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // Decides for each clicked link whether the WebView loads it (false) or the app handles it
        // (true).
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean state = false;
                System.out.println("url = " + url);
                // Links without host (mailto:, tel:) are left to the WebView
                if (Uri.parse(url).getHost() == null) {
                    return false;
                }
                // Only the short-link hosts are handed to another app through ACTION_VIEW. Every
                // other link keeps state false and loads in this WebView.
                if (Uri.parse(url).getHost().startsWith("bitly.com")
                        || Uri.parse(url).getHost().startsWith("bit.ly")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    state = true;
                }
                return state;
            }

            // Runs after each page finishes loading.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each script hides the first matching element. Every line is a separate load, so
                // a missing element only makes that one script fail in the page.
                view.loadUrl("javascript: document.getElementsByTagName('HEADER')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('gplay-banner')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('stickyNav')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('widget-area')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementById('footer').hidden=true;");
                // Makes the WebView visible and raises it above its siblings in the parent layout.
                view.setVisibility(View.VISIBLE);
                view.bringToFront();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the view as soon as a load begins.
                view.setVisibility(View.VISIBLE);
            }
        });

        return v;
    }
}
