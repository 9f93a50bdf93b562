/*
 * Loads the address given through setUrl into a JavaScript-enabled WebView when the view is first
 * created, and keeps every followed link inside that same WebView. Its client shows the progress
 * bar when a page starts and hides it when the page finishes. The WebView is handed to
 * MainActivity once set up and cleared there in onDestroy. setUrl has to come before the view is
 * created, since the address is read only then.
 */
package pro.jalbevik.radmirclub.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;

/**
 * Фрагмент, показывающий страницу по заданному адресу во WebView
 */
public class WebViewFragment extends Fragment {

    private View view;
    private MainActivity mainActivity;
    private ProgressBar progressbar;
    private WebView webView;
    private String url;

    public WebViewFragment setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the kept view and do not reload the page.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.webview_fragment, container, false);
        mainActivity = (MainActivity) getActivity();
        progressbar = view.findViewById(R.id.progressbar);
        webView = view.findViewById(R.id.webView);

        initWebView();

        webView.loadUrl(url);

        return view;
    }

    private void initWebView() {
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mainActivity.setWebView(webView);
    }

    private void showProgress() {
        progressbar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // INVISIBLE, unlike GONE, keeps the bar's space in the layout.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainActivity.setWebView(null);
    }
}
