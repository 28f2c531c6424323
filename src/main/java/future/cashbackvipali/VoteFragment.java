/*
 * A fragment that shows a cashback web page in an embedded WebView and keeps the user inside the
 * app where it can. It loads a fixed start address and enables JavaScript and DOM storage. Its
 * WebViewClient chooses, per link, whether to open it in another app, redirect it to a shop list
 * page, or let the WebView load it. After each page finishes, injected scripts hide the site's own
 * header, banners and footers. The back key walks the WebView's history before leaving the screen.
 */
package future.cashbackvipali;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Locale;

public class VoteFragment extends Fragment {

    /**
     * Assigned in onCreateView; both the key listener and the WebViewClient read it, so it must be
     * set before either runs.
     */
    public WebView mWebView;
    private ProgressBar progress;

    /**
     * Start page loaded each time the view is created.
     */
    String url= "https://epn.bz/cashback/vote";

    public View onCreateView
            (LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {

        // The layout must contain views with the ids activity_main_webview and progressBar, or the
        // lookups below give null and the later WebView calls fail.
        View v = inflater.inflate(R.layout.fragment_search, container, false);

        mWebView = v.findViewById(R.id.activity_main_webview);
        progress = v.findViewById(R.id.progressBar);


        Locale.getDefault().getLanguage();

        mWebView.loadUrl(url);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript has to be on for the javascript: URLs injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.canGoBack();
        mWebView.getProgress();

        mWebView.goBack();
        mWebView.setWebViewClient(new WebViewClient());

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back is consumed only on key-down and only when there is history. Returning
                // false in every other case, including the matching key-up, lets the hosting
                // activity handle back, for example by leaving the screen.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
                    mWebView.goBack();

                    return true;
                }

                return false;

            }
        });

        // Returning true from shouldOverrideUrlLoading means the link was dealt with here and the
        // WebView skips it. Returning false lets the WebView load it as usual.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                System.out.println("url = " + url);
                System.out.println("url Uri.parse(url).getPath() = " + Uri.parse(url).getPath());

                // Links without host or path (e.g. mailto:) are left to the WebView
                if (Uri.parse(url).getHost() == null || Uri.parse(url).getPath() == null) {
                    return handled;
                }

                // External links open outside the app, cashback start pages redirect to the shop list
                if (Uri.parse(url).getHost().startsWith("s.click.aliexpress")||Uri.parse(url).getHost().startsWith("epnclick.ru")||Uri.parse(url).getHost().startsWith("www.instagram.com") ||Uri.parse(url).getHost().startsWith("vk.com")||url.startsWith("whatsapp://send") || Uri.parse(url).getHost().startsWith("addons.mozilla.org") ||Uri.parse(url).getHost().startsWith("chrome.google.com") ||Uri.parse(url).getHost().startsWith("addons.opera.com")||Uri.parse(url).getPath().startsWith("/aasignup")||Uri.parse(url).getHost().startsWith("bitly.com") ||Uri.parse(url).getHost().startsWith("bit.ly") || url.equals("https://epn.bz/en/cashback/") || url.equals("https://epn.bz/cashback/")|| url.equals("https://epn.bz/ru/cashback/")) {
                    // For a path starting with /aasignup the popup is shown but handled stays
                    // false, so the WebView still loads the link behind the popup.
                    if (Uri.parse(url).getPath().startsWith("/aasignup")) {
                        System.out.println("url if hali = " + url);
                        CommonUtility.showPopup5Star(view.getContext());


                    }
                    else if (url.equals("https://epn.bz/ru/cashback/")){
                        mWebView.loadUrl("https://epn.bz/ru/cashback/shops");
                        handled = true;
                    }

                    else if (url.equals("https://epn.bz/en/cashback/")){
                        mWebView.loadUrl("https://epn.bz/en/cashback/shops");
                        handled = true;
                    }
                    else if (url.equals("https://epn.bz/cashback/")){
                        mWebView.loadUrl("https://epn.bz/cashback/shops");
                        handled = true;
                    }

                    else {
                        // If no app accepts the intent, the exception is dropped and the
                        // WebView loads the link instead.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                            handled = true;
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                }
                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Hide the site's header, banners and footers inside the app
                view.loadUrl("javascript: document.getElementsByTagName('HEADER')[0].hidden=true;");
                // Each script runs as its own load, so if one page lacks an element, only that
                // line's script fails and the remaining elements are still hidden.
                view.loadUrl("javascript: document.getElementsByClassName('gplay-banner')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('stickyNav')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('widget-area')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementById('footer').hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('main-footer')[0].hidden=true;");


                // The view is made visible again both when loading starts and when it finishes,
                // then brought in front of its siblings.
                view.setVisibility(View.VISIBLE);
                view.bringToFront();


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                view.setVisibility(View.VISIBLE);

            }
        });


        return v;
    }

}
