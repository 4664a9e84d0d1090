/*
 * Shows a web page inside a full-screen dialog with a title bar and back, reload, forward and
 * close buttons. The URL and title come in through the arguments. initViews loads the page, or a
 * Google Docs viewer URL that wraps it, into a WebView with JavaScript on. The inner myWebClient
 * keeps every link inside that WebView and shows the shared progress dialog from page start until
 * page finish. The hardware back key first moves back through the WebView history and closes the
 * dialog only when no history is left.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.MyProgressDialog;

public class DialogWeb extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    private static final String TITLE = "title";
    private static final String URL = "url";

    /**
     * Created in initViews. onDestroy assumes the view was built, so the fragment must not be
     * destroyed before onCreateView.
     */
    private WebView webView;

    public static DialogWeb newInstance(String mUrl, String mTitle) {
        DialogWeb fragment = new DialogWeb();
        Bundle args = new Bundle();
        args.putString(URL, mUrl);
        args.putString(TITLE, mTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        // No title bar, a transparent window background and a match-parent window, so the inflated
        // layout fills the screen.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        String mUrl = getArguments().getString(URL);
        String mTitle = getArguments().getString(TITLE);
        webView = (WebView) rootView.findViewById(R.id.wvWeb);
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String setUrl;

        // PDFs are shown through the Google Docs viewer
        setUrl = (mUrl.contains("pdf")) ? "https://docs.google.com/gview?embedded=true&url=" + mUrl : mUrl;
        webView.loadUrl(setUrl);

        ((TextView) rootView.findViewById(R.id.tvWeb)).setText(mTitle);
        rootView.findViewById(R.id.bWebBack).setOnClickListener(this);
        rootView.findViewById(R.id.bWebReload).setOnClickListener(this);
        rootView.findViewById(R.id.bWebForward).setOnClickListener(this);
        rootView.findViewById(R.id.ivWebClose).setOnClickListener(this);
        // Routes hardware keys to onKey, so back moves through history first.
        getDialog().setOnKeyListener(this);
    }

    private class myWebClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            MyProgressDialog.show(getContext());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MyProgressDialog.hide();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
                webView.goBack();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK){
                dialog.dismiss();
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bWebBack:
                if (webView.canGoBack()) webView.goBack();
                break;

            case R.id.bWebReload:
                webView.reload();
                break;

            case R.id.bWebForward:
                if (webView.canGoForward()) webView.goForward();
                break;

            case R.id.ivWebClose:
                dismiss();
                break;

            default:
                break;
        }
    }
}
