/*
 * Shows a single web page inside a WebView from the shared search layout, with the start address
 * chosen from the device language. onCreateView starts the load, applies the WebView settings, and
 * then installs a Back-key listener and a custom WebViewClient. The listener steps back through
 * the WebView history. For each tapped link, the client keeps it in the WebView, swaps it for a
 * fixed replacement page, hands it to another app, or shows a rating popup. After each page
 * finishes, the client runs small scripts that hide parts of the page, and both callbacks read the
 * mWebView field, so they only work once onCreateView has assigned it.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Locale;

public class StartFragment extends Fragment {

    /**
     * Set in onCreateView and read by the key listener and the link handler below, so all of them
     * act on the one WebView in this fragment's layout; it is null until the view is created.
     */
    public WebView mWebView;
    private ProgressBar progress;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        mWebView = v.findViewById(R.id.activity_main_webview);
        
        String url = "http://epnclick.ru/redirect/cpa/o/YOUR_AFFILIATE_ID/";

        // Only the language part of the default locale is compared, and a match reassigns url
        // before it is loaded.
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("be") || lang.equals("hy") || lang.equals("ka") || lang.equals("lt") ||
                lang.equals("lv") || lang.equals("ru") || lang.equals("ru") ||
                lang.equals("ru-rMD") || lang.equals("uk") || lang.equals("uz"))
        {
            url = "http://epnclick.ru/redirect/cpa/o/YOUR_AFFILIATE_ID/";
        }

        mWebView.loadUrl(url);

        progress = v.findViewById(R.id.progressBar);

        WebSettings webSettings = mWebView.getSettings();

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Lets a page's viewport meta tag set the layout width instead of the WebView's own width.
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        // Matches the 0 to 100 range that WebView.getProgress() reports.
        progress.setMax(100);


        // JavaScript must stay enabled, because the hiding scripts in onPageFinished run as
        // javascript: URLs and have no effect without it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        
        webSettings.setDomStorageEnabled(true);
        
        mWebView.getProgress();

        // This plain client is replaced by the custom client near the end of the method, and that
        // custom client is the one that receives callbacks after onCreateView returns.
        mWebView.setWebViewClient(new WebViewClient());

        // Back key navigates the web history while there is any
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Only the key-down of Back is consumed, and only while there is a page to go back
                // to. On the first page handled stays false, so the key passes on to the host
                // screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
                    mWebView.goBack();
                    handled = true;
                }

                return handled;
            }
        });

        
        
        @SuppressWarnings("deprecation")
        WebViewClient webViewClient = new WebViewClient() {

                // Returning true tells the WebView that this code has dealt with the link, so the
                // WebView does not load it. Returning false lets the WebView load the link in
                // place.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                System.out.println("url = " + url);
                    System.out.println("url  Uri.parse(url).getPath()= " + Uri.parse(url).getPath());
                    // Links without host or path (mailto:, tel:) are left to the WebView
                    if (Uri.parse(url).getHost() == null || Uri.parse(url).getPath() == null) {
                        return false;
                    }

                    // Hosts are tested with startsWith, so a longer host that begins with a listed
                    // name also matches. The three page checks use equals, so the same address
                    // with a query or fragment added does not match. A link that matches nothing
                    // reaches the final return false and loads in place.
                    if (Uri.parse(url).getHost().startsWith("s.click.aliexpress") ||
                            Uri.parse(url).getHost().startsWith("epnclick.ru") ||
                            Uri.parse(url).getHost().startsWith("addons.mozilla.org") ||
                            Uri.parse(url).getHost().startsWith("chrome.google.com") ||
                            Uri.parse(url).getHost().startsWith("addons.opera.com") ||
                            Uri.parse(url).getPath().startsWith("/aasignup") ||
                            url.equals("https://epn.bz/en/cashback/") ||
                            url.equals("https://epn.bz/cashback/") ||
                            url.equals("https://epn.bz/ru/cashback/")
                            ) {
                        // Starts false because the signup branch never changes it, so after the
                        // popup is shown the WebView still loads the signup link.
                        boolean result = false;

                        if (Uri.parse(url).getPath().startsWith("/aasignup")) {
                            System.out.println("url if hali = " + url);
                            CommonUtility.showPopup5Star(view.getContext());
                        }
                        else if (url.equals("https://epn.bz/ru/cashback/")) {
                            // The shops page is loaded in place of the tapped page, and returning
                            // true stops the tapped address itself from loading.
                            mWebView.loadUrl("https://epn.bz/ru/cashback/shops");
                            result = true;
                        }
                        else if (url.equals("https://epn.bz/en/cashback/")) {
                            mWebView.loadUrl("https://epn.bz/en/cashback/shops");
                            result = true;
                        }
                        else if (url.equals("https://epn.bz/cashback/")) {
                            mWebView.loadUrl("https://epn.bz/cashback/shops");
                            result = true;
                        }
                        else {
                            // External links open in another app
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Starts an ACTION_VIEW activity for the same URI from the WebView's
                            // context, and returning true keeps the WebView on its current page.
                            view.getContext().startActivity(i);
                            result = true;
                        }

                        return result;
                    }

                    return false;


                }
                
                // Hides the site's header, banner and footer
                @Override
                public void onPageFinished(WebView webView, String url) {

                    // Each element is hidden by a separate javascript: load, so if one lookup
                    // finds no element and its script fails, the later ones still run.
                    webView.loadUrl("javascript: document.getElementsByTagName('HEADER')[0].hidden=true;");
                    webView.loadUrl("javascript: document.getElementsByClassName('gplay-banner')[0].hidden=true;");
                    webView.loadUrl("javascript: document.getElementsByClassName('main-footer')[0].hidden=true;");

                    // Raises the WebView above its sibling views once the page is ready.
                    webView.bringToFront();

                }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {

            }
                  
        };
        // From this point, this client receives every navigation and page callback for mWebView.
        mWebView.setWebViewClient(webViewClient);
        return v;
    }





}
