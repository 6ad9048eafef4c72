/*
 * Hosts the room-list web page and a child call fragment laid over it, and switches between the
 * two. onCreateView inflates the layout, then initFragment shows or hides the call fragment and
 * initWebView wires up pull-to-refresh, the page listeners, media-permission checks and the
 * "callbackHandler" JavaScript bridge. The page posts JSON messages through
 * ListWebViewInterface.postMessage, which sends them on to confJoin, logout or deviceSetting. The
 * Setting singleton is shared state: it holds the login token, the join data and mLastWebLoadTime,
 * which checkSession compares against a six-hour limit to decide on a reload. Showing the call
 * fragment removes the bridge and locks landscape, and hiding it undoes both.
 */
package com.valbetro.mvwebrtc.Fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.valbetro.mvwebrtc.Activity.LoginActivity;
import com.valbetro.mvwebrtc.Base.BaseActivity;
import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.R;
import com.valbetro.mvwebrtc.Utils.MyApplication;
import com.valbetro.mvwebrtc.Utils.Setting;
import com.valbetro.mvwebrtc.Web.EzWebView;
import com.valbetro.mvwebrtc.Web.EzWebViewInterface;
import com.valbetro.mvwebrtc.Web.MyWebClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MainFragment extends Fragment {

    private final String TAG = "MainActivity";

    /**
     * Set in onCreate by casting the host activity, so this fragment can only be hosted by a
     * LoginActivity; any other host throws ClassCastException there.
     */
    private LoginActivity mActivity;
    private Setting mSetting;

    private ViewGroup root;
    private ViewGroup mWebViewSplash;
    private SwipeRefreshLayout mWebViewSwipe;
    /**
     * Becomes null after clearWebView, and loadRoomList calls initWebView again when it finds it
     * null.
     */
    public EzWebView mWebView;
    private EzWebViewInterface mWebViewInterface;

    private CallFragment mCallFragment;

    public CallFragment getCallFragment() {
        return mCallFragment;
    }

    /**
     * 1000*60*60*6 is 21,600,000 ms, which is six hours; the product fits in int range before it
     * is widened to long.
     */
    public final static long SESSION_TIME_MILLIS = 1000 * 60 * 60 * 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (LoginActivity) getActivity();
        mSetting = Setting.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_main, container, false);
        initFragment();
        initViews();
        // Stamping the load time here means the first onResume after creation finds almost no idle
        // time and does not reload.
        mSetting.mLastWebLoadTime = System.currentTimeMillis();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the inflated root from any parent it is still attached to.
        if(root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if(parent != null) {
                parent.removeView(root);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSession();
    }

    /**
     * Reloads the page when the time since the last finished load reaches six hours; for example,
     * a last load seven hours ago gives 25,200,000 ms, which is at least 21,600,000, so the page
     * reloads. The idle time is logged in seconds.
     */
    private void checkSession() {
        long now = System.currentTimeMillis();
        long idleTime = now - mSetting.mLastWebLoadTime;
        Logger.d("MainFragment:checkSession() idleTime:" + idleTime/1000);
        if(idleTime >= SESSION_TIME_MILLIS) {
            Logger.d("MainFragment:checkSession() mWebView.reload()");
            if(mWebView != null) {
                mWebView.reload();
            }
        }
    }

    private void initFragment() {
        mCallFragment = (CallFragment) getChildFragmentManager().findFragmentById(R.id.callFragment);
        // The call fragment starts visible only when the app was launched by scheme or in
        // direct-conference mode; otherwise the room list is what the user sees first.
        if(!mSetting.bCallByScheme && !RoomConstants.directConf) {
            HideCallFragment();
        } else {
            ShowCallFragment();
        }
    }

    private void initViews() {
        initWebView();
    }

    private void initWebView() {
        mWebViewSwipe = root.findViewById(R.id.main_webview_swipe);
        mWebViewSwipe.setOnRefreshListener(() -> {
            if(mWebView != null) {
                mWebView.reload();
            }
        });
        mWebView = root.findViewById(R.id.main_webview);
        mWebView.setWebViewClient(new MyWebClient(getContext(), new MyWebClient.onUrlLoadingListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                // Starts the refresh spinner, placed 200 px from the top, on every navigation this
                // client intercepts, unless the spinner is already running.
                if (mWebViewSwipe != null && !mWebViewSwipe.isRefreshing()) {
                    mWebViewSwipe.setProgressViewOffset(false, 200, mWebViewSwipe.getProgressViewEndOffset());
                    mWebViewSwipe.setRefreshing(true);
                }
                // A navigation to the pre-login page makes the activity run its automatic login.
                if(url.contains("/login/preLoginPage")) {
                    mActivity.autoLogin();
                }
            }
        }, new MyWebClient.onPageFinishedListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reaching the room list or create page hides the splash and clears history, so
                // back navigation cannot return to pages loaded earlier.
                if(url.contains("/room/listPage") || url.contains("/room/createPage")) {
                    if(mWebViewSplash != null) {
                        mWebViewSplash.setVisibility(View.GONE);
                    }
                    if (mWebView != null) {
                        mWebView.clearHistory();
                    }
                }
                // The spinner stops only for URLs with neither ".do" nor "?token="; the token URL
                // built by loadRoomList keeps it spinning until a later page finishes.
                if (!url.contains(".do") && !url.contains("?token=") && mWebViewSwipe != null) {
                    mWebViewSwipe.setRefreshing(false);
                }
                // Every finished page resets the idle clock that checkSession reads.
                mSetting.mLastWebLoadTime = System.currentTimeMillis();
            }
        }));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Logger.e("onPermissionRequest");
                // Camera and microphone requests are granted in full only to pages from the
                // conference server; requests from any other origin, or with no origin, are
                // denied.
                if (isConferenceOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });

        mWebViewInterface = new ListWebViewInterface(mActivity, mWebView);
        mWebView.addJavascriptInterface(mWebViewInterface, "callbackHandler");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setVisibility(View.VISIBLE);

        mWebViewSplash = root.findViewById(R.id.main_webview_splash);

        mActivity.loadSplashLogo(root.findViewById(R.id.splash_logo));
    }

    /**
     * Matches scheme and host without regard to case, and the port exactly; Uri.getPort gives -1
     * when no port is written, so an origin with an explicit 443 compared to a base URL with no
     * port gives 443 against -1 and is rejected.
     */
    private boolean isConferenceOrigin(Uri origin) {
        String baseUrl = mSetting.getConferenceListUrl();
        if (origin == null || baseUrl == null) {
            return false;
        }
        Uri base = Uri.parse(baseUrl);
        return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(base.getScheme())
                && origin.getHost() != null && origin.getHost().equalsIgnoreCase(base.getHost())
                && origin.getPort() == base.getPort();
    }

    /**
     * Clears history and cache, blanks the page, removes every cookie held by the WebView cookie
     * store, then detaches the view and drops the reference.
     */
    public void clearWebView() {
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            CookieManager.getInstance().removeAllCookies(null);
            root.removeView(mWebView);
            mWebView = null;
        }
    }

    /**
     * Does nothing when launched by scheme. Otherwise it refreshes the language and loads the list
     * URL with token and language appended, each URL-encoded; a token "a b" is sent as "a+b".
     */
    public void loadRoomList() {
        if(mWebView == null) {
            initWebView();
        }
        if (!mSetting.bCallByScheme) {
            try {
                mSetting.mLanguage = MyApplication.getSystemLanguage();
                String listUrl = mSetting.getConferenceListUrl();
                String args = "?token=" + URLEncoder.encode(mSetting.mLoginToken, "UTF-8") + "&language=" + URLEncoder.encode(mSetting.mLanguage, "UTF-8");
                String url = listUrl + args;
                mWebView.loadUrl(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a JSON string with "joinToken" and "webUrl". If either key is missing, getString
     * throws before either value is stored, so Setting is left unchanged. The bridge calls this
     * off the UI thread, which is why the fragment switch is posted to the UI thread.
     */
    void confJoin(String msg) {
        if(msg == null) return;

        try {
            JSONObject json = new JSONObject(msg);
            String joinToken = json.getString("joinToken");
            String webUrl = json.getString("webUrl");

            mSetting.mRoomJoinToken = joinToken;
            mSetting.mRoomWebUrl = webUrl;

            mActivity.runOnUiThread(() -> ShowCallFragment());

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bridge so the list page cannot post messages during a call, forces sensor
     * landscape, then shows the fragment and starts the conference through initConf.
     */
    public void ShowCallFragment() {
        if(mWebView != null) {
            mWebView.removeJavascriptInterface("callbackHandler");
        }
        mActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if(mCallFragment != null) {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .show(mCallFragment)
                    .commit();
            mCallFragment.initConf();
        }
    }

    /**
     * Reverses ShowCallFragment: hides the call, frees the orientation and re-adds the bridge,
     * then runs the session check so a list page left idle for six hours reloads.
     */
    public void HideCallFragment() {
        if(mCallFragment != null) {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .hide(mCallFragment)
                    .commit();
        }
        mActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if(mWebView != null) {
            mWebView.addJavascriptInterface(mWebViewInterface, "callbackHandler");
        }
        checkSession();
    }

    /**
     * Turns auto-login off and saves it, then asks the host to show the login window and hide this
     * fragment, each step only if the host is of the matching type.
     */
    private void logout() {
        mSetting.mIsAutoLogin = false;
        mSetting.save();
        if(getActivity() instanceof LoginActivity) {
            ((LoginActivity) this.getActivity()).ShowLoginParentWindow();
        }
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity)this.getActivity()).HideMainFragment();
        }
    }

    private void deviceSetting() {
    }

    /**
     * Receives messages from the page as JSON such as {"type":"joinRoom","msg":"<join JSON
     * string>"}. A message without "msg" passes null, which confJoin ignores, and unknown types
     * fall through the switch. Parse errors are caught and printed.
     */
    public class ListWebViewInterface extends EzWebViewInterface{

        public ListWebViewInterface(Activity mContext, WebView mAppView) {
            this.mAppView = mAppView;
            this.mContext = mContext;
        }
        @Override
        @JavascriptInterface
        public void postMessage(String msg) {
            Logger.d("#postMessage: %s", msg);

            try {
                JSONObject json = new JSONObject(msg);
                String type = json.getString("type");
                String callbackMsg = null;
                if(json.has("msg")) {
                    callbackMsg = json.getString("msg");
                }

                switch(type) {
                    case "joinRoom":
                        confJoin(callbackMsg);
                        break;
                    case "logout":
                        logout();
                        break;
                    case "deviceSetting":
                        deviceSetting();
                        break;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
