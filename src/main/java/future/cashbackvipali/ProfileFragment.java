/*
 * Displays a remote payments page in a WebView and decides where tapped links go. onCreateView
 * loads the address in url and enables scripting and DOM storage. It then wires a back-key
 * listener and a WebViewClient, both anonymous classes working on the shared mWebView field. The
 * client keeps a link in place, replaces it with a shops page, passes it to another app, or shows
 * a CommonUtility popup first. When a page finishes, it runs scripts that hide the header, banners
 * and footers.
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

public class ProfileFragment extends Fragment {

    public WebView mWebView;
    private ProgressBar progress;
    /**
     * First page shown; shouldOverrideUrlLoading declares its own url parameter, which shadows
     * this field there.
     */
    String url="https://epn.bz/cashback/payments";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_search, container, false);
// находим компоненты на экране для дальнейшего управления ими
        mWebView = v.findViewById(R.id.activity_main_webview);// находим его на экране

        progress = v.findViewById(R.id.progressBar);//находим прогрессбар

        Locale.getDefault().getLanguage();
// передаём ссылку в вебвью
        mWebView.loadUrl(url);// передаём в него ссылку
        WebSettings webSettings = mWebView.getSettings(); // получаем её настройки
        // Needed for the javascript: loads in onPageFinished, which run only with scripting
        // enabled.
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
        // The listener consumes only the key-down of back, and only while the WebView has history;
        // in every other case it returns false and the event goes on to the activity.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean result = false;
// для поддержки нажатий на кнопки телефона, в частности назад
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (mWebView.canGoBack()) {

                        mWebView.goBack();
                        result = true;
                    }
                }
                return result;
            }
        });

        // This client replaces the plain one set just before, because a WebView holds a single
        // client.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {System.out.println("url = "+url);
                System.out.println("url Uri.parse(url).getPath() = " + Uri.parse(url).getPath());
                // Links without host or path (mailto:, tel:) are left to the WebView
                if (Uri.parse(url).getHost() == null || Uri.parse(url).getPath() == null) {
                    return false;
                }
                try {
                    // Hosts are matched by prefix, and the three cashback roots by exact equality,
                    // so the root without its trailing slash matches nothing and stays in the
                    // WebView. A matching path of /aasignup alone is enough, whatever the host.
                    if (
                            ((Uri.parse(url).getHost().startsWith("s.click.aliexpress"))||(Uri.parse(url).getHost().startsWith("epnclick.ru"))||(Uri.parse(url).getHost().startsWith("www.instagram.com"))||(Uri.parse(url).getHost().startsWith("vk.com"))
                                    || (url.startsWith("whatsapp://send")) || (Uri.parse(url).getHost().startsWith("addons.mozilla.org")) || (Uri.parse(url).getHost().startsWith("chrome.google.com"))|| (Uri.parse(url).getHost().startsWith("addons.opera.com"))
                                    || (Uri.parse(url).getPath().startsWith("/aasignup")) || (Uri.parse(url).getHost().startsWith("bitly.com")) || (Uri.parse(url).getHost().startsWith("bit.ly"))
                                    || url.equals("https://epn.bz/en/cashback/")|| url.equals("https://epn.bz/cashback/")|| url.equals("https://epn.bz/ru/cashback/"))
                            ) {
                        // The popup branch has no return, so it falls through to return false and
                        // the signup page still loads in the WebView.
                        if( (Uri.parse(url).getPath().startsWith("/aasignup")) ){
                            System.out.println("url if hali = "+url);
                            CommonUtility.showPopup5Star(view.getContext());
                        }
                        else if (url.equals("https://epn.bz/ru/cashback/")){
                            // Loads the shops page directly; true cancels loading the root
                            // address.
                            mWebView.loadUrl("https://epn.bz/ru/cashback/shops");
                            return true;
                        }
                        else if (url.equals("https://epn.bz/en/cashback/")){
                            mWebView.loadUrl("https://epn.bz/en/cashback/shops");
                            return true;
                        }
                        else if (url.equals("https://epn.bz/cashback/")){
                            mWebView.loadUrl("https://epn.bz/cashback/shops");
                            return true;
                        }

                        else {
                            // Any remaining match is opened by an outside app. When no app can
                            // handle it, ActivityNotFoundException is caught and the final false
                            // lets the WebView load the link.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);

                            return true;
                        }
                    }
                }
                catch (ActivityNotFoundException e1) {
                    // no app found to open the link
                }
// загружаем ссылки в приложение, если они не относятся к внешним доменам - почта, контактные ссылки, которые будут вызывать соответсвующие приложения

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url){

                // Every line is its own javascript: load, so a missing element breaks only that
                // line; [0] hides just the first element found.
                view.loadUrl("javascript: document.getElementsByTagName('HEADER')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('gplay-banner')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('stickyNav')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('widget-area')[0].hidden=true;");
                view.loadUrl("javascript: document.getElementById('footer').hidden=true;");
                view.loadUrl("javascript: document.getElementsByClassName('main-footer')[0].hidden=true;");

                // bringToFront raises the WebView above its siblings in the same parent once the
                // page is ready.
                view.setVisibility(WebView.VISIBLE);
                view.bringToFront();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                view.setVisibility(WebView.VISIBLE);
            }

        });


        return v;
    }//onCreateview

}//fragment
