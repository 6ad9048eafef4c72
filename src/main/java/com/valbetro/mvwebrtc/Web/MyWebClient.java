package com.valbetro.mvwebrtc.Web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;
import com.valbetro.mvwebrtc.R;

public class MyWebClient extends WebViewClient {

    // 화면에대한 로딩 및 외부페이지로의 이동을 재설정하기 위해
    // webViewClient를 상속하여 커스터마이징함

    Context mContext;
    public onUrlLoadingListener mOnUrlLoadingListener;
    public onPageFinishedListener mOnPageFinishedListener;

    public MyWebClient(Context context)
    {
        mContext = context;
    }

    public MyWebClient(Context context, onUrlLoadingListener onUrlLoadingListener, onPageFinishedListener onPageFinishedListener)
    {
        mContext = context;
        mOnUrlLoadingListener = onUrlLoadingListener;
        mOnPageFinishedListener = onPageFinishedListener;
    }

    public interface onUrlLoadingListener {
        void shouldOverrideUrlLoading(WebView view, String url);
    }

    public interface onPageFinishedListener
    {
        void onPageFinished(WebView view, String url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Listener runs before the superclass handler; a null listener is skipped.
        if(mOnPageFinishedListener != null) {
            mOnPageFinishedListener.onPageFinished(view, url);
        }

        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Logger.i("shouldOverrideUrlLoading : " + url);

        // Matches the text anywhere in the URL, not only as its scheme.
        if (url.contains("intent://")) {

            webToApp(url);

        } else {

            // The listener is told about the URL before the load is decided, including for
            // login-page URLs that are not loaded here.
            if(mOnUrlLoadingListener != null)
            {
                mOnUrlLoadingListener.shouldOverrideUrlLoading(view, url);
            }


            // 로그인 페이지가 아닌경우 url을 직접 loading처리하여 webView 이동 가능
            if (!url.contains("/login/preLoginPage")) {
                view.loadUrl(url);
            }
        }

        // True tells the WebView not to load the URL itself; navigation happens only through the
        // loadUrl call above.
        return true;
    }


    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

        Logger.e("onReceivedSslError");

        // The load stays paused until the handler is cancelled or allowed to proceed; both dialog
        // buttons cancel it.
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(R.string.isnt_server_certification);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    handler.cancel(); // a page whose certificate fails is not loaded


                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel(); // 취소
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
        else {

            // 인증서 문제시
            handler.cancel(); // 취소
        }
    }

    private void webToApp(String url)
    {
    }
}
