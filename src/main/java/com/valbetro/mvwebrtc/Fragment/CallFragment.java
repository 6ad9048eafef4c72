/*
 * Runs a video conference screen in which an embedded web page drives the room while native code
 * handles media, menus, chat and the share-mode video strip. The page sends room events to
 * postMessage, which parses them into the room state held in roomInitData and turns them into
 * stream subscriptions, layout changes and UI updates. Native actions go back as JSON passed to
 * Native.recvNativeMessage through sendMessageToJs. The handlers depend on call order: confManager
 * must exist, from initConf or onWebInit, before ROOM_TOKEN is handled, and ROOM_INIT must fill
 * roomInitData before later room and user messages. The bConfFinish flag blocks incoming messages
 * between conferences and makes exitConf tear down only once.
 */
package com.valbetro.mvwebrtc.Fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;
import com.valbetro.mvwebrtc.Base.AppConstants;
import com.valbetro.mvwebrtc.Base.BaseActivity;
import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.Manager.ConfManager;
import com.valbetro.mvwebrtc.Model.ChannelChange;
import com.valbetro.mvwebrtc.Model.Chat.ChatContent;
import com.valbetro.mvwebrtc.Model.Chat.ChattingAdapter;
import com.valbetro.mvwebrtc.Model.DeviceStatus;
import com.valbetro.mvwebrtc.Model.Layout;
import com.valbetro.mvwebrtc.Model.LeaveUser;
import com.valbetro.mvwebrtc.Model.Publish;
import com.valbetro.mvwebrtc.Model.QualityVideo;
import com.valbetro.mvwebrtc.Model.Resolution;
import com.valbetro.mvwebrtc.Model.RoomInfoData;
import com.valbetro.mvwebrtc.Model.RoomInitData;
import com.valbetro.mvwebrtc.Model.RoomViewMode;
import com.valbetro.mvwebrtc.Model.Unpublish;
import com.valbetro.mvwebrtc.Model.User;
import com.valbetro.mvwebrtc.Model.UserAuth;
import com.valbetro.mvwebrtc.Model.UserDeviceStatus;
import com.valbetro.mvwebrtc.Model.UserRole;
import com.valbetro.mvwebrtc.Model.WebInit;
import com.valbetro.mvwebrtc.R;
import com.valbetro.mvwebrtc.Utils.AppRTCAudioManager;
import com.valbetro.mvwebrtc.Utils.Utils;
import com.valbetro.mvwebrtc.Utils.ZoomableSurfaceView;
import com.valbetro.mvwebrtc.Views.CustomDrawerLayout;
import com.valbetro.mvwebrtc.Views.SoftKeyboardDetectorView;
import com.valbetro.mvwebrtc.Views.VideoParentLayout;
import com.valbetro.mvwebrtc.Web.EzWebView;
import com.valbetro.mvwebrtc.Web.MyWebClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ContextUtils;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import owt.base.ActionCallback;
import owt.base.LocalStream;
import owt.base.OwtError;
import owt.conference.ConferenceClient;
import owt.conference.RemoteStream;

public class CallFragment extends Fragment {
    private static final String TAG = "CallFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Publish codes arrive in REQ_PUBLISH and are stored in mPublishCode. updateBtnsEnable maps
     * them to the mic and camera menu buttons: 0 disables both, 1 keeps only the camera button, 2
     * keeps only the mic button, and 3 keeps both.
     */
    private static final int PUBLISH_CODE_NOTHING = 0;
    private static final int PUBLISH_CODE_ONLY_VIDEO = 1;
    private static final int PUBLISH_CODE_ONLY_AUDIO = 2;
    private static final int PUBLISH_CODE_ALL = 3;
    private static final int IMAGE_ROTATE_JOB_DONE = 101;
    ConfManager confManager;
    VideoParentLayout videoParentLayout;
    private ZoomableSurfaceView localScreenRenderer;

    public BaseActivity mActivity;

    private String mParam1;
    private String mParam2;

    /**
     * Request codes that tell apart the results arriving in onActivityResult: the app settings
     * screen opened after a permission denial, and the image picker opened for the page's file
     * input.
     */
    private static final int REQUEST_CODE_SETTING_ACTIVITY = 10;
    private static final int REQUEST_CODE_IMAGE_CHOOSER = 20;

    /**
     * layout
     */
    private RelativeLayout root;
    /**
     * The drawer holding the chat panel on the right edge. Menu and keyboard logic check whether
     * it is open before acting.
     */
    CustomDrawerLayout mRootDrawer;
    private RelativeLayout mRootLayout;
    private RelativeLayout mRelativeLayout;
    private ViewGroup mMenuLayout;
    private ViewGroup mMenuParent;
    private ViewGroup mMenuLinear;
    /**
     * chat
     */
    private static final int UPDATE_CHAT_UI = 100;
    private ChattingAdapter mChatAdapter;
    private SoftKeyboardDetectorView mSoftKeyboardDetectorView;
    private ListView mChatListView;
    private EditText mChatEditText;
    private ViewGroup mChatInputContainer;
    private ViewGroup mChatLayer;
    private ChattingListener mChattingListener;

    /*
     * webview
     */
    EzWebView mWebView;
    CallWebViewInterface mWebViewInterface;

    /*
     * video
     */
    public String docVideoLayoutId = "ls081m";
    public String screenShareVideoLayoutId = "ls081m";

    /*
     * menu
     */
    private TextView mVideoTime;
    private LinearLayout mMenuBtnMode;
    private LinearLayout mMenuBtnModeScreen;
    private LinearLayout mMenuBtnSetting;
    private LinearLayout mMenuBtnMic;
    private LinearLayout mMenuBtnCam;
    private LinearLayout mMenuBtnVolume;
    private LinearLayout mMenuBtnExit;
    private LinearLayout mMenuBtn;
    private ImageButton mMenuBtnChat;
    private ViewGroup mMenuBtnChatParent;
    public TextView mChatBadgeTv;
    private TextView mMenuRoomName;

    private ImageView mMenuModeImage;
    private ImageView mMenuSettingImage;
    private ImageView mMenuMicImage;
    private ImageView mMenuCamImage;
    private ImageView mMenuVolumeImage;
    private ImageView mMenuExitImage;

    /**
     * Replaced each time the menu is shown, so at most one auto-hide task is pending.
     */
    private Timer mHideSubLayerTimer;
    /**
     * Drives the elapsed-time label once per second. It is started in onRoomInit and cancelled in
     * onDestroy and exitConf.
     */
    private Timer mTimer;
    private Long mServerTime; // seconds elapsed since the room started
    private Animation chatShowUpAnim;
    private Animation chatHideDownAnim;
    /**
     * setLayout caches share-mode layouts here when a fetched layout's id matches docVideoLayoutId
     * or screenShareVideoLayoutId. videoLayout holds the camera-mode layout from setVideoLayout,
     * and its region count is passed to every updateLayout call.
     */
    private Layout docVideoLayout = null;
    private Layout screenShareVideoLayout = null;
    private Layout videoLayout;

    /*
     * Room
     */
    private String protocolVersion = "1.2.3";
    /**
     * Room snapshot parsed from ROOM_INIT and null until then, so most bridge handlers read it
     * unchecked on the assumption that the message has already arrived. JOIN_USER and LEAVE_USER
     * add to and remove from its user list in place.
     */
    public RoomInitData roomInitData;
    Gson gson;
    private float mDensity;
    /**
     * Starts true, so postMessage ignores the page until initConf clears the flag. exitConf sets
     * it again, so a second exitConf call returns at once.
     */
    public boolean bConfFinish = true;
    /**
     * Set true once camera and mic permissions pass and reset to false each time initFragment
     * runs.
     */
    private boolean isPermissionAllow = false;

    /*
     * Audio
     */
    private AppRTCAudioManager audioManager = null;

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private SurfaceViewRenderer fullRenderer;

    //chat counter
    public int mChatBadgeCnt = 0;

    /**
     * A Handler built with a callback uses the looper of the thread that constructs the fragment.
     * Chat rows from the listener and from sendChatMessage are therefore added to the adapter and
     * list on that thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_CHAT_UI) {
                ChatContent content = (ChatContent) msg.obj;
                Logger.d("ARGO", "UPDATE_CHAT_UI, " + content.getMsg());
                mChatAdapter.add(content);
                mChatAdapter.notifyDataSetChanged();

                Logger.d(TAG, "setSelection 2");
                mChatListView.setSelection(mChatAdapter.getCount());
            }
            return false;
        }
    });

    public boolean mIsKeyboardShown = false;

    /**
     * Captured in onPause just before the fragment reports camera and mic OFF and mutes the
     * speaker. onResume sends these same values back, so the user returns to the state they left.
     */
    private String onPauseMicState;
    private String onPauseCamState;
    private boolean onPauseSpkState;

    /**
     * Received chat text and files are wrapped as ChatContent with true as the first argument,
     * where sendChatMessage uses false for its local echo. Both are posted to mHandler.
     * getUserCallNumber always returns an empty string.
     */
    final ChattingListener chattingListener = new ChattingListener() {
        @Override
        public void recvChatMsg(String sender, String chat) {
            Message msg = new Message();
            msg.what = UPDATE_CHAT_UI;
            msg.obj = new ChatContent(true, ChatContent.TYPE_CHAT_MESSAGE, sender, chat);

            mHandler.sendMessage(msg);
        }

        @Override
        public void recvFile(String sender, String fileName, int permission) {
            Message msg = new Message();
            msg.what = UPDATE_CHAT_UI;
            msg.obj = new ChatContent(true, permission, sender, fileName);

            mHandler.sendMessage(msg);
        }

        @Override
        public String getUserCallNumber() {
            return "";
        }
    };

    /*
     * Conf
     */
    int mPublishCode = 0;
    /**
     * Set by sendPublish. onPublish reads it and marks my camera and mic ON only after a first
     * publish, never after a republish.
     */
    private boolean mIsNewPublish = true;

    public void addChattingListener(ChattingListener listener) {
        mChattingListener = listener;
    }

    public void removeChattingListener() {
        mChattingListener = null;
    }

    /**
     * Adds a full-size keyboard detector view to root, so root must already be inflated. initChat
     * is the caller shown here.
     */
    protected final void setSoftKeyboardDetector(SoftKeyboardDetectorView.OnSoftKeyboardListener listener) {
        mSoftKeyboardDetectorView = new SoftKeyboardDetectorView(getActivity());
        mSoftKeyboardDetectorView.setOnSoftKeyboardListener(listener);
        root.addView(mSoftKeyboardDetectorView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public CallFragment() {
    }

    /**
     * @return A new instance of fragment CallFragment.
     */
    public static CallFragment newInstance() {
        CallFragment fragment = new CallFragment();
        return fragment;
    }

    /**
     * The arguments go into the fragment's Bundle, which the framework keeps across re-creation,
     * and onCreate reads them back.
     */
    public static CallFragment newInstance(String param1, String param2) {
        CallFragment fragment = new CallFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // mActivity stays null when the host is not a BaseActivity. Most handlers use it directly,
        // so the host is expected to be one.
        if (getActivity() instanceof BaseActivity) {
            mActivity = (BaseActivity) getActivity();
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; the fragment manager
        // attaches the returned root itself.
        root = (RelativeLayout) inflater.inflate(R.layout.fragment_call, container, false);

        mRootDrawer = root.findViewById(R.id.call_drawer);
        mRootDrawer.setScrimColor(getResources().getColor(R.color.colorTransparent));
        mRootDrawer.addDrawerListener(myDrawerListener);
        // When the soft keyboard is up, a touch on the drawer only dismisses the keyboard and lets
        // the event pass on. Otherwise the touch closes the right-hand chat drawer and consumes
        // the event.
        mRootDrawer.setOnTouchDrawer(motionEvent -> {
            if (mIsKeyboardShown) {
                mActivity.hideKeyboard(mChatEditText);
                return false;
            }

            mRootDrawer.closeDrawer(Gravity.RIGHT);
            return true;
        });
        mRootLayout = root.findViewById(R.id.root_layout);
        // A tap on the empty video area toggles the menu. A tap inside the menu layout itself
        // always hides it.
        mRootLayout.setOnClickListener(view -> {
            toggleMenu();
        });
        mMenuLayout = mRootLayout.findViewById(R.id.call_menu_layout);
        mMenuLayout.setOnClickListener(view -> {
            showMenu(false);
        });
        mMenuParent = root.findViewById(R.id.fragment_call_menu_parent);
        mMenuLinear = root.findViewById(R.id.fragment_call_menu_linear);
        mWebView = mRootLayout.findViewById(R.id.call_webview);

        videoParentLayout = mRootLayout.findViewById(R.id.video_parent_layout);
        videoParentLayout.mCallFragment = this; // Videoparentlayout에서 CallFragment class 접근하기 위해 필요
        videoParentLayout.init();
        // The share strip is 18% of the screen height. onActivityConfigurationChanged recomputes
        // it after rotation.
        videoParentLayout.mShareParentLayout.getLayoutParams().height = (int) getShareModeVideoHeight();
        mRelativeLayout = mRootLayout.findViewById(R.id.call_relativeLayout);

        // Order matters. initFragment needs mMenuLayout, mRootLayout and root bound above,
        // initChat needs root for the keyboard detector, and initAnim's listeners use the share
        // toggle found in initFragment.
        initFragment();

        initWebView();

        initChat();
        initAnim();

        return root;
    }

    private void initTestRenderer()
    {
        fullRenderer  = new SurfaceViewRenderer(getContext());
        mRelativeLayout.addView(fullRenderer,0);
        fullRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        fullRenderer.setEnableHardwareScaler(true);
        fullRenderer.init(ConfManager.getInstance().getRootEglBase().getEglBaseContext(),null);
        fullRenderer.setZOrderMediaOverlay(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100,100);
        params.setMargins(300,300,0,0);
        fullRenderer.setLayoutParams(params);

    }

    /**
     * Initializes the screen-share renderer once, against the shared EGL context from ConfManager.
     * Later calls only hide it again. Taps on it are forwarded to toggleMenu on the UI thread.
     */
    private void initLocalScreenRenderer() {
        if (localScreenRenderer == null) {
            localScreenRenderer = mRootLayout.findViewById(R.id.screen_renderer);
            localScreenRenderer.init(ConfManager.getInstance().getRootEglBase().getEglBaseContext(), null);
            localScreenRenderer.setVisibility(View.INVISIBLE);
            localScreenRenderer.setEnableHardwareScaler(true);
            localScreenRenderer.setZOrderMediaOverlay(false);
            localScreenRenderer.setOnClickInterface(view -> {
                getActivity().runOnUiThread(()->{
                    toggleMenu();
                });
            });

        }

        localScreenRenderer.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels the elapsed-time timer and ends the conference. exitConf(false) skips the ROOM_EXIT
     * message to the page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mTimer != null) {
            mTimer.cancel();
        }

        exitConf(false);
    }

    /**
     * Detaches the root view from whatever parent still holds it, so that view object is not left
     * attached to its old parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
    }

    private void initWebView() {
        mWebView.setWebViewClient(new MyWebClient(getContext()));
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Need to accept permissions to use the camera
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Logger.e("onPermissionRequest");
                if (isRoomOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                showImageChooser();

                return true;
            }
        });


        mWebViewInterface = new CallWebViewInterface(getActivity(), mWebView);
        // The page reaches CallWebViewInterface.postMessage through the global object named
        // callbackHandler.
        mWebView.addJavascriptInterface(mWebViewInterface, "callbackHandler");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * An origin counts as the room when it matches the direct-conference URL or, when settings
     * exist, the configured room web URL. A null origin is rejected.
     */
    private boolean isRoomOrigin(Uri origin) {
        if (origin == null) {
            return false;
        }
        if (isSameOrigin(origin, AppConstants.serviceWebUrlDirectConf)) {
            return true;
        }
        return mActivity != null && mActivity.mSetting != null
                && isSameOrigin(origin, mActivity.mSetting.mRoomWebUrl);
    }

    /**
     * Origins match on scheme and host, both compared case-insensitively, and on effective port. A
     * null or empty URL never matches.
     */
    private static boolean isSameOrigin(Uri origin, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Uri base = Uri.parse(url);
        return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(base.getScheme())
                && origin.getHost() != null && origin.getHost().equalsIgnoreCase(base.getHost())
                && originPort(origin) == originPort(base);
    }

    /**
     * Fills in the scheme's default port when the URI has none. An https origin without a port
     * therefore equals a base URL that spells out 443, and plain http without a port becomes 80.
     * Any other scheme without a port gives -1, which matches only another such URI.
     */
    private static int originPort(Uri uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            return 443;
        }
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            return 80;
        }
        return -1;
    }

    /**
     * Walks the remote streams listed in the conference client's info and removes, through the
     * iterator, each stream whose id is null or empty.
     */
    final void clearNullStream() {
        ConferenceClient conferenceClient = confManager.getConferenceClient();
        confManager.getPublication();

        List<RemoteStream> newList = conferenceClient.info().getRemoteStreams();

        Iterator<RemoteStream> iterator = newList.iterator();
        while (iterator.hasNext()) {
            RemoteStream stream = iterator.next();
            if (stream.id() == null || stream.id().isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Does nothing when there is no manager or local stream. Share mode means any view mode other
     * than VIDEO. Attaching waits 100 ms while detaching runs at once; either way, my region label
     * is refreshed and the stream is attached or detached for my channel on the UI thread.
     */
    final void attachLocalStream(final boolean on) {
        if (confManager == null) {
            return;
        }

        if (confManager.getLocalStream() == null) {
            return;
        }

        if (on) {
            if (roomInitData.getRoomStatus().isScreenMode()) {
                roomInitData.getMyUserInfo().getRole().equals(RoomConstants.Role.PRESIDER.getValue());
            }
        }

        User user = roomInitData.getMyUserInfo();
        boolean isShareMode = roomInitData.getRoomStatus().getViewMode().equals(RoomConstants.ViewMode.VIDEO.getValue()) ? false : true;

        if (on) {
            new Handler().postDelayed(() -> {
                getActivity().runOnUiThread(() -> {
                    videoParentLayout.updateUserInfo(user, isShareMode);
                    videoParentLayout.attachStreamWithChannel(on, user.getChannel());
                });
            }, 100);
        } else {
            getActivity().runOnUiThread(() -> {
                videoParentLayout.updateUserInfo(user, isShareMode);
                videoParentLayout.attachStreamWithChannel(on, user.getChannel());
            });
        }
    }

    /**
     * Attaches the screen-share stream to localScreenRenderer and shows it, or detaches and hides
     * it. When no screen stream exists it does nothing, and any exception is only printed.
     */
    final void attachScreenStream(final boolean on) {
        try {
            if (confManager == null) {
                return;
            }

            RemoteStream stream = confManager.getScreenStream();
            if (stream != null) {
                if (on) {
                    stream.attach(localScreenRenderer);
                    getActivity().runOnUiThread(() -> {
                        localScreenRenderer.setVisibility(View.VISIBLE);
                    });
                } else {
                    stream.detach(localScreenRenderer);
                    getActivity().runOnUiThread(() -> {
                        localScreenRenderer.setVisibility(View.GONE);
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls every 100 ms for the screen stream and subscribes once it appears. The counter rises
     * on entry, so a start from 0 checks at most 20 times while the stream stays null; the call
     * that reaches 20 schedules nothing more. Once the stream is found, the subscribe runs after 1
     * s. A failed subscribe retries through this method only while the counter is below 10, so
     * after ten or more null polls a failure is not retried. Success shows the stream through
     * attachScreenStream(true).
     */
    private void renderScreenStream(int attempt) {
        attempt++;
        try {
            RemoteStream stream = confManager.getScreenStream();
            if (stream == null) {
                if (attempt < 20) {
                    int finalAttempt = attempt;
                    new Handler().postDelayed(() -> {
                        getActivity().runOnUiThread(() -> {
                            renderScreenStream(finalAttempt);
                        });
                    }, 100);
                }
            } else {
                int finalAttempt1 = attempt;
                new Handler().postDelayed(() -> {
                    getActivity().runOnUiThread(() -> {
                        confManager.trySubscribe(stream, null, null, new ActionCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean isSub) {
                                attachScreenStream(true);
                            }

                            @Override
                            public void onFailure(OwtError owtError) {
                                if (finalAttempt1 < 10) {
                                    new Handler().postDelayed(() -> {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(() -> {
                                                renderScreenStream(finalAttempt1);
                                            });
                                        }
                                    }, 100);
                                }
                            }
                        });
                    });
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Users carry 0-based channels, while region ids are 1-based strings, so channel 2 becomes
     * region "3". My own user just gets the local stream reattached. Another user is subscribed
     * when the manager knows their stream, and otherwise only their name and status are shown in
     * the region.
     */
    public void addStreamWithUser(User user, Boolean isAttach) {
        if (user == null) {
            return;
        }

        String channel = String.valueOf(user.getChannel() + 1);
        boolean isShareMode = roomInitData.getRoomStatus().isShareMode();

        if (user.isMe()) {
            getActivity().runOnUiThread(() -> {
                attachLocalStream(true);
            });
        } else {
            RemoteStream stream = confManager.getStream(user.getStreamId());

            // Remote users are placed only after a layout with regions has been applied by
            // setLayout.
            if (videoParentLayout == null || videoParentLayout.getLayout() == null || videoParentLayout.getLayout().getRegion() == null) {
                return;
            }
            int regionSize = videoParentLayout.getLayout().getRegion().size();

            // Skips a user whose region does not exist in the current layout. With 4 regions,
            // channel 3 passes because 3 + 1 = 4, while channel 4 is dropped.
            if (user.getChannel() + 1 > regionSize) {
                return;
            }

            if (stream != null) {
                // The subscribe result is handled by DeviceStatusCallback, which receives this
                // fragment, the user and the share-mode flag.
                confManager.trySubscribe(stream, user, channel, new DeviceStatusCallback(this, user, isShareMode));
            } else {
                getActivity().runOnUiThread(() -> {
                    videoParentLayout.updateUserInfo(user, isShareMode);
                });
            }
        }
    }

    /**
     * Clears the 1-based region that showed the user's channel, on the UI thread. The user object
     * itself is left unchanged.
     */
    public void removeStreamWithUser(User user) {
        if (user == null) {
            return;
        }

        String channel = String.valueOf(user.getChannel() + 1);
        if (channel != null) {
            getActivity().runOnUiThread(() -> {
                videoParentLayout.resetRegion(channel);
            });
        }
    }

    /**
     * Stops showing any screen share first, then rebuilds the view for the new mode. VIDEO fills
     * the parent and reloads the room's video layout. DOC and SCREEN use the narrow share strip
     * with their layout ids, and SCREEN also starts polling for the screen stream. The chat button
     * sits in the menu for VIDEO and SCREEN and is pinned outside it for DOC. User labels and the
     * menu are refreshed afterwards on the UI thread.
     */
    public void updateRoomViewMode(RoomViewMode roomViewMode) {
        attachScreenStream(false);
        Logger.d(roomViewMode.toString());
        String viewMode = roomViewMode.getViewMode();
        if (viewMode.equals(RoomConstants.ViewMode.VIDEO.getValue())) {
            RelativeLayout.LayoutParams videoLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoParentLayout.setLayoutParams(videoLayoutParam);
            setLayout(roomInitData.getRoomStatus().getVideoLayout(), new RegionUpdateAndResumeVideoCallback(this));

            setChatBtnInMenu();
        } else if (viewMode.equals(RoomConstants.ViewMode.DOC.getValue())) {
            setShareModeLayout(docVideoLayoutId);
            setChatBtnFixed();
        } else if (viewMode.equals(RoomConstants.ViewMode.SCREEN.getValue())) {
            renderScreenStream(0);
            setShareModeLayout(screenShareVideoLayoutId);
            setChatBtnInMenu();
        }

        getActivity().runOnUiThread(() -> {
            videoParentLayout.updateAllUserInfo();
            updateMenu();
        });
    }

    /**
     * Asks the page for a layout by id and applies it to videoParentLayout. The id is placed into
     * the script text exactly as given. The callback is told the outcome once the page has
     * answered.
     */
    public void setLayout(String layoutId, ActionCallback<Boolean> callback) {
        videoParentLayout.getLayout();

        String js = "javascript:Native.getLayoutInfo(" + layoutId + ");";

        mWebViewInterface.sendMessageToJs(js, new ActionCallback<String>() {
            @Override
            public void onSuccess(String innerHtml) {
                try {
                    
                    // evaluateJavascript returns the page's value JSON-encoded, so a string result
                    // arrives quoted. The first parse unwraps it into the layout JSON text, and
                    // Gson then builds the Layout.
                    String layoutJson = new JsonParser().parse(innerHtml).getAsString();
                    Logger.d(layoutJson);
                    Layout layout = gson.fromJson(layoutJson, Layout.class);

                    boolean isShareMode = false;
                    if (!roomInitData.getRoomStatus().getViewMode().equals(RoomConstants.ViewMode.VIDEO.getValue())) {
                        isShareMode = true;
                    }

                    videoParentLayout.removeAllRegion();

                    // docVideoLayoutId and screenShareVideoLayoutId hold the same value, so one
                    // fetched share layout fills both caches.
                    if (layout.getId().equals(docVideoLayoutId)) {
                        docVideoLayout = layout;
                    }

                    if (layout.getId().equals(screenShareVideoLayoutId)) {
                        screenShareVideoLayout = layout;
                    }

                    // The layout applied follows the current view mode, not the id that was
                    // fetched. VIDEO uses the fetched layout, while DOC and SCREEN use their
                    // cached share layouts. The region count passed along always comes from
                    // videoLayout, which setVideoLayout must already have filled.
                    if(isShareMode == false){
                        videoParentLayout.updateLayout(layout,videoLayout.getRegion().size(), isShareMode);
                    }else if(roomInitData.getRoomStatus().getViewMode().equals(RoomConstants.ViewMode.DOC.getValue())){
                        videoParentLayout.updateLayout(docVideoLayout,videoLayout.getRegion().size(), isShareMode);
                    }else{
                        videoParentLayout.updateLayout(screenShareVideoLayout,videoLayout.getRegion().size(), isShareMode);
                    }

                    // The share toggle button exists only in DOC and SCREEN modes.
                    if (!isShareMode) {
                        mShareToggleBtn.setVisibility(View.GONE);
                    } else {
                        // 공유 화면 모드
                        mShareToggleBtn.setVisibility(View.VISIBLE);
                    }

                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }
            }

            @Override
            public void onFailure(OwtError owtError) {
                if (callback != null) {
                    callback.onFailure(owtError);
                }
            }
        });
    }

    /**
     * Fetches the camera-mode layout through Native.getVideoLayoutInfo and stores it in
     * videoLayout, whose region count setLayout passes on. A parse error clears it to null, and a
     * failed call leaves the old value.
     */
    private void setVideoLayout(String layoutId) {
        String js = "javascript:Native.getVideoLayoutInfo(" + layoutId + ");";
        mWebViewInterface.sendMessageToJs(js, new ActionCallback<String>() {
            @Override
            public void onSuccess(String innerHtml) {
                try {
                    String layoutJson = new JsonParser().parse(innerHtml).getAsString();
                    Logger.d(layoutJson);
                    videoLayout = gson.fromJson(layoutJson, Layout.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    videoLayout = null;
                }
            }

            @Override
            public void onFailure(OwtError owtError) {
            }
        });
    }

    /**
     * Sizes the video parent to the width left beside the menu column and to the share-strip
     * height, then loads the share layout. CallWebViewUpdateRegionsCallback pushes the regions to
     * the page. Example: a 1080 px wide screen at density 3 keeps 1080 − 63 × 3 = 891 px. Errors
     * are only printed.
     */
    private void setShareModeLayout(String layoutId) {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int menuWidth = (int) (metrics.density * 63);
            int margin = (int) (metrics.density * 0);
            int width = metrics.widthPixels - (menuWidth + margin);
            int height = (int) getShareModeVideoHeight();
            mDensity = metrics.density;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            videoParentLayout.setLayoutParams(params);
            setLayout(layoutId, new CallWebViewUpdateRegionsCallback(mWebViewInterface));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the chat button from its current parent into the menu column, with no top margin. It
     * must leave its old parent first, because a view can have only one parent at a time.
     */
    private void setChatBtnInMenu() {
        ((ViewGroup) mMenuBtnChatParent.getParent()).removeView(mMenuBtnChatParent);
        mMenuLinear.addView(mMenuBtnChatParent);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMenuBtnChatParent.getLayoutParams();
        params.topMargin = 0;
        mMenuBtnChatParent.setLayoutParams(params);
    }

    /**
     * Moves the chat button into the menu's parent container, aligned right and one menu-button
     * height below the top. The cast requires that container to supply FrameLayout params.
     */
    private void setChatBtnFixed() {
        ((ViewGroup) mMenuBtnChatParent.getParent()).removeView(mMenuBtnChatParent);
        mMenuParent.addView(mMenuBtnChatParent);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMenuBtnChatParent.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.menu_btn_size);
        params.gravity = Gravity.RIGHT;
        mMenuBtnChatParent.setLayoutParams(params);
    }

    /**
     * Does nothing until a layout is applied and my system user id is known; that id is set when
     * my own JOIN_USER arrives. It then re-adds every user whose channel is below the layout's
     * region count. In share modes it shows the strip and toggle 300 ms later: SCREEN collapses
     * the strip with the hide animation after another 100 ms, and DOC expands it.
     */
    public void updateRegions() {
        if (videoParentLayout.getLayout() == null) {
            return;
        }

        int regionCount = videoParentLayout.getLayout().getRegion().size();
        // only users whose channel fits into the current layout
        Collection<User> users = CollectionUtils.select(roomInitData.getUsers(), new Predicate<User>() {
            @Override
            public boolean evaluate(User user) {
                return user.getChannel() < regionCount;
            }
        });

        if (confManager.getMySystemUserId() == null) {
            return;
        }

        for (User user : users) {
            addStreamWithUser(user, false);
        }

        if (!roomInitData.getRoomStatus().getViewMode().equals(RoomConstants.ViewMode.VIDEO.getValue())) {
            if (roomInitData.getMyUserInfo() == null) {
                return;
            }

            new Handler().postDelayed(() -> {
                getActivity().runOnUiThread(() -> {
                    videoParentLayout.setVisibility(View.VISIBLE);
                    mShareToggleBtn.setVisibility(View.VISIBLE);

                    if (roomInitData.getRoomStatus().getViewMode().equals(RoomConstants.ViewMode.SCREEN.getValue())) {
                        videoParentLayout.postDelayed(() -> {
                            playShareVideoHideAnimation();
                        }, 100);
                    } else {
                        playShareVideoShowAnimation();
                    }
                });
            }, 300);
        }
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the video parent keeps its place in the layout
     * while the conference controls are hidden.
     */
    private void showConfControl(boolean isShow) {
        if (videoParentLayout == null) {
            return;
        }

        if (isShow) {
            videoParentLayout.setVisibility(View.VISIBLE);
        } else {
            videoParentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reattaches local and remote video, then restores the camera state saved in onPause and, 100
     * ms later, the mic state. Nothing is sent before room data and my user info exist. The
     * speaker goes back to the mute state saved in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        attachLocalStream(true);
        if (videoParentLayout != null) {
            videoParentLayout.attachStream(true);
        }

        if (roomInitData != null) {
            if(roomInitData.getMyUserInfo() == null){
                return;
            }

            sendSetUserDeviceStatus(RoomConstants.DeviceType.camera.getValue(), onPauseCamState);
            mRootLayout.postDelayed(() -> {
                sendSetUserDeviceStatus(RoomConstants.DeviceType.mic.getValue(), onPauseMicState);
            }, 100);

            if(confManager != null){
                confManager.pauseSpeaker(onPauseSpkState);
            }
        }
    }

    /**
     * Saves my mic, camera and speaker state, reports camera and then mic OFF 100 ms apart, and
     * mutes the speaker; all video is then detached. onResume depends on the fields saved here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (roomInitData != null) {
            if(roomInitData.getMyUserInfo() != null){
                onPauseMicState = roomInitData.getMyUserInfo().getDeviceStatus().getMic();
                onPauseCamState = roomInitData.getMyUserInfo().getDeviceStatus().getCam();

                sendSetUserDeviceStatus(RoomConstants.DeviceType.camera.getValue(), RoomConstants.DeviceStatus.OFF.getValue());
                mRootLayout.postDelayed(() -> {
                    sendSetUserDeviceStatus(RoomConstants.DeviceType.mic.getValue(), RoomConstants.DeviceStatus.OFF.getValue());
                }, 100);

                if(confManager != null){
                    onPauseSpkState = confManager.getMuteSpeak();
                    confManager.pauseSpeaker(true);
                }
            }
        }

        attachLocalStream(false);
        if (videoParentLayout != null) {
            videoParentLayout.attachStream(false);
        }
    }

    /**
     * Binds the side-menu views, routes every menu button to mMenuBtnListener, and hides the
     * setting, stop-share, chat and share-toggle controls until later events show them. The Gson
     * instance built here, with a fixed date pattern, parses every bridge message.
     */
    private void initFragment() {
        isPermissionAllow = false;

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        mVideoTime = mMenuLayout.findViewById(R.id.video_time);

        mMenuBtn = mMenuLayout.findViewById(R.id.menu_btn);
        mMenuBtnMode = mMenuLayout.findViewById(R.id.menu_btn_mode);
        mMenuBtnModeScreen = mMenuLayout.findViewById(R.id.menu_btn_mode_screen);
        mMenuBtnSetting = mMenuLayout.findViewById(R.id.menu_btn_setting);
        mMenuBtnMic = mMenuLayout.findViewById(R.id.menu_btn_mic);
        mMenuBtnCam = mMenuLayout.findViewById(R.id.menu_btn_cam);
        mMenuBtnVolume = mMenuLayout.findViewById(R.id.menu_btn_volume);
        mMenuBtnExit = mMenuLayout.findViewById(R.id.menu_btn_exit);
        mMenuRoomName = mMenuLayout.findViewById(R.id.menu_room_name_tv);
        mMenuBtnChat = root.findViewById(R.id.menu_btn_chat);
        mMenuBtnChatParent = root.findViewById(R.id.menu_btn_chat_parent);
        mMenuBtnChatParent.setVisibility(View.GONE);

        mMenuBtn.setAlpha(0.5f);
        mMenuBtnSetting.setAlpha(0.5f);
        mMenuBtnSetting.setVisibility(View.GONE);
        mMenuBtnModeScreen.setVisibility(View.GONE);
        mMenuModeImage = mMenuLayout.findViewById(R.id.left_img_mode);
        mMenuSettingImage = mMenuLayout.findViewById(R.id.left_img_setting);
        mMenuMicImage = mMenuLayout.findViewById(R.id.left_img_mic);
        mMenuCamImage = mMenuLayout.findViewById(R.id.left_img_cam);
        mMenuVolumeImage = mMenuLayout.findViewById(R.id.left_img_volume);
        mMenuExitImage = mMenuLayout.findViewById(R.id.left_img_exit);

        mMenuModeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
        mMenuSettingImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
        mMenuMicImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
        mMenuCamImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
        mMenuVolumeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
        mMenuExitImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));

        mMenuBtn.setOnClickListener(mMenuBtnListener);
        mMenuBtnMode.setOnClickListener(mMenuBtnListener);
        mMenuBtnModeScreen.setOnClickListener(mMenuBtnListener);
        mMenuBtnSetting.setOnClickListener(mMenuBtnListener);
        mMenuBtnMic.setOnClickListener(mMenuBtnListener);
        mMenuBtnCam.setOnClickListener(mMenuBtnListener);
        mMenuBtnVolume.setOnClickListener(mMenuBtnListener);
        mMenuBtnExit.setOnClickListener(mMenuBtnListener);
        mMenuBtnChat.setOnClickListener(mMenuBtnListener);

        mShareToggleBtn = mRootLayout.findViewById(R.id.video_parent_layout_share_toggle);
        mShareToggleImage = mRootLayout.findViewById(R.id.video_parent_layout_share_toggle_image);
        mShareToggleBtn.setVisibility(View.GONE);
        mShareToggleBtn.setOnClickListener(mShareToggleBtnListener);
        mShareToggleImage.setRotation(0);

        // The audio manager is created and started on the UI thread, with the wired headset as the
        // preferred device. Device changes are only logged by onAudioManagerDevicesChanged. The
        // menu starts hidden.
        getActivity().runOnUiThread(() -> {
            // Create and start AppRTCAudioManager.
            audioManager = AppRTCAudioManager.create(getActivity());
            audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
                @Override
                public void onAudioDeviceChanged(
                        AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                    onAudioManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
                }
            });

            audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);

            showMenu(false);
        });
    }

    /**
     * One click listener shared by all menu buttons and dispatched by view id. Most branches read
     * roomInitData or confManager, so the buttons are meant for use after the room has
     * initialized.
     */
    private final View.OnClickListener mMenuBtnListener = (view) -> {
        switch (view.getId()) {
            case R.id.menu_btn_mode:
                // The mode button switches only between VIDEO and DOC. In SCREEN mode updateMenu
                // disables it, and presiders get the separate stop-share button.
                if (roomInitData.getRoomStatus().isVideoMode()) {
                    sendRoomViewMode(RoomConstants.ViewMode.DOC.getValue());
                } else if (roomInitData.getRoomStatus().isDocMode()) {
                    sendRoomViewMode(RoomConstants.ViewMode.VIDEO.getValue());
                }
                break;

            case R.id.menu_btn_mode_screen:
                // After the user confirms, stopping a screen share sends a REQ_STOPSHARE message
                // through the conference client with sendICSServer. Cancelling does nothing.
                JsonObject message = new JsonObject();
                message.addProperty("type", RoomConstants.MessageType.REQ_STOPSHARE.getValue());
                mActivity.showBaseAlertDialog(mActivity.getString(R.string.is_shareScreen_stop), (dialogInterface, i) -> {
                    sendICSServer(message.toString());
                }, (dialogInterface, i) -> {
                });

                break;

            case R.id.menu_btn_mic:
                if (roomInitData != null) {
                    if (roomInitData.getMyUserInfo().getDeviceStatus().isMicOn() || roomInitData.getMyUserInfo().getAuth().getMyMic()) {
                        sendSetUserDeviceStatus(RoomConstants.DeviceType.mic.getValue(), confManager.getMuteMic() ? RoomConstants.DeviceStatus.ON.getValue() : RoomConstants.DeviceStatus.OFF.getValue());
                    }else{
                        mActivity.showBaseToast(getString(R.string.isnt_auth));
                    }
                }
                break;

            case R.id.menu_btn_cam:
                if (roomInitData != null) {
                    // The camera has no rights check. A muted camera requests ON and a live one
                    // requests OFF.
                    sendSetUserDeviceStatus(RoomConstants.DeviceType.camera.getValue(), confManager.getMuteCam() ? RoomConstants.DeviceStatus.ON.getValue() : RoomConstants.DeviceStatus.OFF.getValue());
                }
                break;

            case R.id.menu_btn_volume:
                // The speaker is muted or unmuted locally without telling the page, and the menu
                // icons are refreshed at once.
                confManager.toggleSpeaker();
                leftMenuDeviceSetting();
                break;

            case R.id.menu_btn_exit:
                mActivity.showBaseAlertDialog(getString(R.string.is_exit), (dialogInterface, i) -> {
                    // When mSetting.bCallByScheme is set, the whole app finishes. Otherwise the
                    // conference ends and ROOM_EXIT is sent to the page.
                    if (mActivity.mSetting.bCallByScheme) {
                        mActivity.FINISH_APP();
                    }else{
                        exitConf(true);
                    }
                }, (dialogInterface, i) -> {
                });
                break;

            case R.id.menu_btn_chat:
                if (mRootDrawer != null) {
                    mRootDrawer.openDrawer(Gravity.RIGHT);
                }
                break;
            default:
                break;
        }
    };

    /**
     * Sets up the chat list, the hidden input bar with its slide animations, the send button and
     * the unread badge, and registers chattingListener and a soft-keyboard detector. The adapter's
     * item callbacks do nothing.
     */
    private void initChat() {
        mChatLayer = root.findViewById(R.id.call_slide_chat);
        mChatInputContainer = root.findViewById(R.id.call_chat_container);
        mChatInputContainer.setVisibility(View.GONE);
        chatShowUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_show_up);
        chatHideDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_hide_down);

        mChatAdapter = new ChattingAdapter(getActivity(), android.R.layout.simple_list_item_1);
        mChatAdapter.setChatItemListener(new ChattingAdapter.ChatItemListener() {
            @Override
            public void showFullImg(String imgPath, boolean isUrl) {

            }

            @Override
            public void onDelete(int position) {

            }

            @Override
            public void onImageExpired() {

            }
        });

        mChatListView = root.findViewById(R.id.chat_listview);
        mChatListView.setAdapter(mChatAdapter);
        // Touching the list hides the keyboard. Returning false leaves the touch to the list, so
        // scrolling still works.
        mChatListView.setOnTouchListener((v, event) -> {
            mActivity.hideKeyboard(mChatEditText);

            return false;
        });

        mChatEditText = mChatInputContainer.findViewById(R.id.chat_edit_text);
        mChatInputContainer.findViewById(R.id.btn_send_message).setOnClickListener(view -> {
            // Empty input is ignored. Otherwise the field is cleared before sendChatMessage echoes
            // the text locally and sends it.
            String msg = mChatEditText.getText().toString();
            if (msg.isEmpty()) {
                return;
            }

            mChatEditText.setText("");
            sendChatMessage(msg);
        });

        mChatBadgeTv = root.findViewById(R.id.menu_tv_chat_badge);
        mChatBadgeTv.setVisibility(View.GONE);
        mChatBadgeTv.setText(Integer.toString(mChatBadgeCnt));


        addChattingListener(chattingListener);

        // When the keyboard appears, the list jumps to its last row. mIsKeyboardShown lets the
        // drawer's touch hook dismiss the keyboard before it closes the drawer.
        setSoftKeyboardDetector(new SoftKeyboardDetectorView.OnSoftKeyboardListener() {
            @Override
            public void onShow() {
                mChatListView.setSelection(mChatAdapter.getCount() - 1);
                mIsKeyboardShown = true;
            }

            @Override
            public void onHidden() {
                mIsKeyboardShown = false;
            }
        });
    }

    /**
     * The chat input follows the drawer: it appears once the drawer is more than half open and
     * hides below that. The keyboard is dismissed whenever the drawer starts settling.
     */
    private final DrawerLayout.DrawerListener myDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerStateChanged(int newState) {
            if (newState == DrawerLayout.STATE_SETTLING) {
                mActivity.hideKeyboard(mChatEditText);
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (slideOffset > 0.5f) {
                showChat();
            } else {
                hideChat();
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            showChat();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            hideChat();
        }
    };

    private void showChat() {
        if (mChatInputContainer.getVisibility() != View.VISIBLE) {
            if (roomInitData.getMyUserInfo().getAuth().getChat()) {
                mChatInputContainer.clearAnimation();
                mChatInputContainer.startAnimation(chatShowUpAnim);
                mChatInputContainer.setVisibility(View.VISIBLE);
            }
            mChatBadgeTv.setVisibility(View.GONE);
            mChatBadgeCnt = 0;
        }
    }

    /**
     * Hiding the bar discards any unsent text and dismisses the keyboard.
     */
    private void hideChat() {
        if (mChatInputContainer.getVisibility() == View.VISIBLE) {
            mChatInputContainer.clearAnimation();
            mChatInputContainer.startAnimation(chatHideDownAnim);
            mChatInputContainer.setVisibility(View.GONE);
            mChatEditText.setText("");
            mActivity.hideKeyboard(mChatEditText);
        }
    }

    /**
     * Sets the mic and camera icons from my reported device status and the speaker icon from the
     * manager's mute flag; red marks off or muted. Nothing changes before room data, my user info
     * and the manager all exist.
     */
    private void leftMenuDeviceSetting() {
        if (roomInitData == null || roomInitData.getMyUserInfo() == null || confManager == null) {
            return;
        }

        User me = roomInitData.getMyUserInfo();
        if (me == null) {
            return;
        }

        if (me.getDeviceStatus().isMicOff()) {
            mMenuMicImage.setImageResource(R.drawable.mic_off);
            mMenuMicImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointRed));
        } else {
            mMenuMicImage.setImageResource(R.drawable.mic_on);
            mMenuMicImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
        }

        if (me.getDeviceStatus().isCamOff()) {
            mMenuCamImage.setImageResource(R.drawable.cam_off);
            mMenuCamImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointRed));
        } else {
            mMenuCamImage.setImageResource(R.drawable.cam_on);
            mMenuCamImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
        }

        if (confManager.getMuteSpeak()) {
            mMenuVolumeImage.setImageResource(R.drawable.volume_mute2);
            mMenuVolumeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointRed));
        } else {
            mMenuVolumeImage.setImageResource(R.drawable.volume);
            mMenuVolumeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
        }
    }

    /**
     * Clears bConfFinish so bridge messages are accepted again. In direct mode it consumes the
     * one-shot RoomConstants.directConf flag, creates the manager and loads the direct-conference
     * page. Otherwise it posts the join token to the room page, and onWebInit creates the manager
     * later.
     */
    public void initConf() {
        bConfFinish = false;
        if (RoomConstants.directConf) {
            RoomConstants.directConf = false;

            createConfManager();

            mWebView.loadUrl(AppConstants.serviceWebUrlDirectConf);
        } else {
            postRoomJoin();
        }
    }

    /**
     * Tears the conference down at most once per initConf, because bConfFinish is checked and set
     * first. With exitWeb true, the page is told ROOM_EXIT before it is blanked. The rest runs on
     * the UI thread, and only while an activity is attached.
     */
    public void exitConf(boolean exitWeb) {
        if(bConfFinish){
            return;
        }

        bConfFinish = true;

        if (exitWeb) {
            JSONObject json = new JSONObject();
            try {
                json.put(RoomConstants.nativeMsgType, RoomConstants.NativeMessageType.ROOM_EXIT);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";

            if(mWebViewInterface != null){
                mWebViewInterface.sendMessageToJs(js, null);
            }
        }

        if (mTimer != null) {
            mTimer.cancel();
        }

        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {
                showConfControl(false);

                if (videoParentLayout != null) {
                    videoParentLayout.removeAllRegion();
                }
                if (confManager != null) {
                    // The local stream is detached before confManager is cleared, because
                    // attachLocalStream returns at once when the manager is null.
                    if(confManager.getLocalStream() != null){
                        attachLocalStream(false);
                    }
                }

                if (localScreenRenderer != null) {
                    attachScreenStream(false);
                    localScreenRenderer.setVisibility(View.INVISIBLE);
                }

                // The manager's exitConf runs and the field is cleared, so the next conference
                // gets a fresh setup from createConfManager.
                if (confManager != null) {
                    confManager.exitConf();
                    confManager = null;
                }

                if (mWebView != null) {
                    mWebView.loadUrl("about:blank");
                }

                // Chat history, the unread count and the chat button are reset so the next
                // conference starts with an empty chat.
                if (mChatListView != null) {
                    mChatAdapter.clear();
                    mChatAdapter.notifyDataSetChanged();
                    mChatBadgeCnt = 0;
                    if(mChatBadgeTv != null){
                        mChatBadgeTv.setVisibility(View.GONE);
                    }
                    if(mMenuBtnChatParent != null){
                        mMenuBtnChatParent.setVisibility(View.GONE);
                    }
                }
                mActivity.HideCallFragment();
            });
        }
    }

    /**
     * Takes the ConfManager singleton and registers confListener only when this fragment holds no
     * manager yet. It then prepares the screen renderer and MAX_REGION_SIZE remote renderers.
     * Controls stay hidden until onWebInit shows them.
     */
    private void createConfManager() {
        // confManager instance
        if (confManager == null) {
            confManager = ConfManager.getInstance();
            confManager.addConfListener(confListener);
            confManager.setContext(getContext());
            confManager.initConferenceClient();
        }

        initLocalScreenRenderer();

        videoParentLayout.createRemoteRenderer(RoomConstants.MAX_REGION_SIZE);

        showConfControl(false);
    }

    /**
     * Posts the join token to the room web URL as a form body. The token is URL-encoded as UTF-8,
     * so characters such as + or & arrive intact. The encoding exception occurs only for an
     * unknown charset name, so the catch just prints it.
     */
    private void postRoomJoin() {
        try {
            String url = mActivity.mSetting.mRoomWebUrl;
            String data = "joinToken=" + URLEncoder.encode(mActivity.mSetting.mRoomJoinToken, "UTF-8");
            mWebView.postUrl(url, data.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void subscribeMixedStream() {
        Logger.d("");
        executor.execute(() -> {
        });
        executor.shutdown();
    }

    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        Logger.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }

    /**
     * Loads the four slide animations. The hide-right and show-up animations carry listeners that
     * disable the share toggle while they run and adjust received video when they begin or end.
     */
    private void initAnim() {
        videoShowUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_show_up);
        videoHideDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_hide_down);
        videoShowLeftAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_show_left);
        videoHideRightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_hide_right);

        videoHideRightAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mShareToggleBtn.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShareToggleBtn.setEnabled(true);
                if (roomInitData.getRoomStatus().isShareMode()) {
                    if (roomInitData.getMyUserInfo().getChannel() != 0) {
                        attachLocalStream(false);
                    }

                    String presiderStreamId = null;
                    if (roomInitData.getPresider() != null) {
                        presiderStreamId = roomInitData.getPresider().getStreamId();
                    }
                    confManager.pauseRecvVideoAll(true, false, presiderStreamId);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        videoShowUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mShareToggleBtn.setEnabled(false);
                // As the strip starts sliding up in a share mode, received video is resumed
                // through pauseRecvVideoAll(false, true, null) and remote streams are reattached.
                if (roomInitData.getRoomStatus().isShareMode()) {
                    confManager.pauseRecvVideoAll(false, true, null);
                    videoParentLayout.attachStream(true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShareToggleBtn.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Animates a view's bottom margin between two values with deceleration, rewriting its layout
     * params on each frame; the params must be FrameLayout params. The start value is applied at
     * once, so every slide begins at from even if an earlier slide stopped elsewhere. Example:
     * sliding from 0 to a strip height of 360 px lifts the toggle button up with the strip.
     */
    private ValueAnimator slideAnimation(final View view, int from, int to, int duration) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.bottomMargin = from;
        view.setLayoutParams(params);

        ValueAnimator slideAnimator = ValueAnimator.ofInt(params.bottomMargin, to);

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.bottomMargin = value;
                view.setLayoutParams(params);
            }
        });

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        slideAnimator.setDuration(duration);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.start();

        return slideAnimator;
    }

    /**
     * Collapses the share strip: the presider tile slides down, both tile groups are hidden, and
     * the toggle slides from strip height to zero. When the slide ends, the mode becomes NONE with
     * the arrow reset, and in share modes received video is paused and remote streams are
     * detached.
     */
    private void playShareVideoHideAnimation() {

        videoParentLayout.mSharePresiderLayout.clearAnimation();
        videoParentLayout.mSharePresiderLayout.startAnimation(videoHideDownAnim);

        videoParentLayout.mShareOthersLayout.setVisibility(View.INVISIBLE);
        videoParentLayout.mSharePresiderLayout.setVisibility(View.INVISIBLE);

        mShareToggleBtn.clearAnimation();
        mShareToggleBtn.setEnabled(false);
        slideAnimation(mShareToggleBtn, (int) getShareModeVideoHeight(), 0, TOGGLE_ANI_DURATION)
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mShareToggleBtn.setEnabled(true);

                        mShareViewToggleMode = ShareViewToggleMode.NONE.getValue();
                        mShareToggleImage.setRotation(0);

                        if (roomInitData.getRoomStatus().isShareMode()) {
                            confManager.pauseRecvVideoAll(true, true, null);
                            videoParentLayout.attachStream(false);
                        }
                    }
                });
    }

    /**
     * Expands the strip and slides the toggle up to strip height. Other participants' tiles are
     * shown only outside SCREEN mode. The end state is ONLY with the arrow at 180 degrees in
     * SCREEN mode, and ALL with the arrow at 90 degrees otherwise.
     */
    private void playShareVideoShowAnimation() {
        videoParentLayout.mShareParentLayout.clearAnimation();
        videoParentLayout.mShareParentLayout.startAnimation(videoShowUpAnim);

        if (roomInitData.getRoomStatus().isScreenMode()) {
            videoParentLayout.mShareOthersLayout.setVisibility(View.INVISIBLE);
        } else {
            videoParentLayout.mShareOthersLayout.setVisibility(View.VISIBLE);
        }

        videoParentLayout.mSharePresiderLayout.setVisibility(View.VISIBLE);

        mShareToggleBtn.clearAnimation();
        mShareToggleBtn.setEnabled(false);

        slideAnimation(mShareToggleBtn, 0, (int) getShareModeVideoHeight(), TOGGLE_ANI_DURATION)
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mShareToggleBtn.setEnabled(true);

                        if (roomInitData.getRoomStatus().isScreenMode()) {
                            mShareViewToggleMode = ShareViewToggleMode.ONLY.getValue();
                            mShareToggleImage.setRotation(180);
                        } else {
                            mShareViewToggleMode = ShareViewToggleMode.ALL.getValue();
                            mShareToggleImage.setRotation(90);
                        }
                    }
                });

    }

    /**
     * Hides other participants and keeps the presider tile, switching the toggle to ONLY at once.
     * Stream pausing waits for the end listener of videoHideRightAnim.
     */
    private void playShareVideoFoldAnimation() {
        videoParentLayout.mShareOthersLayout.clearAnimation();
        videoParentLayout.mShareOthersLayout.startAnimation(videoHideRightAnim);

        videoParentLayout.mShareOthersLayout.setVisibility(View.INVISIBLE);
        videoParentLayout.mSharePresiderLayout.setVisibility(View.VISIBLE);

        mShareViewToggleMode = ShareViewToggleMode.ONLY.getValue();
        mShareToggleImage.setRotation(180);
    }

    /**
     * The share strip height is 18% of the activity's screen height; for example, a 2000 px screen
     * gives 360 px. It is 0 before an activity is attached.
     */
    private float getShareModeVideoHeight() {
        if (mActivity == null) {
            return 0;
        }

        return mActivity.mScreenHeight * 0.18f;
    }

    /**
     * Builds a message of the given type for one user id and hands it to the page. The JSON text
     * is placed inside a single-quoted script string.
     */
    public void sendNativeMessage(User user, String userNativeMsgType) {
        if (user == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(RoomConstants.nativeMsgType, userNativeMsgType);
            json.put(RoomConstants.nativeMsgUserId, user.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";
        mWebViewInterface.sendMessageToJs(js, null);
    }

    /**
     * Announces this device to the page once permissions pass: OS type, SDK level, build product,
     * protocol version and app version, with an empty publication id. A missing package entry is
     * rethrown unchecked and escapes the JSON catch below.
     */
    private void sendJoin() {
        JSONObject json = new JSONObject();
        try {
            String versionName;
            try {
                versionName = ContextUtils.getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(ContextUtils.getApplicationContext().getPackageName(), 0)
                        .versionName;
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Could not get package name: " + e);
            }

            json.put(RoomConstants.nativeMsgType, RoomConstants.NativeMessageType.JOIN_USER);
            json.put(RoomConstants.nativeMsgPublicationId, "");
            json.put(RoomConstants.nativeMsgOsType, "ANDROID");
            json.put(RoomConstants.nativeMsgOsVersion, android.os.Build.VERSION.SDK_INT);
            json.put(RoomConstants.nativeMsgDeviceModel, Build.PRODUCT);
            json.put(RoomConstants.nativeMsgProtocolVersion, protocolVersion);
            json.put(RoomConstants.nativeMsgAppVersion, versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";
        mWebViewInterface.sendMessageToJs(js, null);
    }

    /**
     * Shortcut for my own user. roomInitData is read unchecked, so ROOM_INIT must already have
     * arrived.
     */
    private void sendSetUserDeviceStatus(String deviceType, String deviceStatus) {
        User me = roomInitData.getMyUserInfo();
        sendSetUserDeviceStatus(me, deviceType, deviceStatus);
    }

    /**
     * Reports a device change for a user to the page. Local media changes are not made here;
     * updateDeviceStatus makes them when a USER_DEVICE_STATUS message arrives.
     */
    public void sendSetUserDeviceStatus(User user, String deviceType, String deviceStatus) {
        if (user == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(RoomConstants.nativeMsgType, RoomConstants.NativeMessageType.USER_DEVICE_STATUS);
            json.put(RoomConstants.nativeMsgUserId, user.getUserId());
            json.put(RoomConstants.nativeMsgDeviceType, deviceType);
            json.put(RoomConstants.nativeMsgDeviceStatus, deviceStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";
        mWebViewInterface.sendMessageToJs(js, null);
    }

    final void sendGetUserDeviceStatus(User user) {
        sendNativeMessage(user, RoomConstants.NativeMessageType.GET_DEVICE_STATUS.getValue());
    }

    /**
     * Sends a role change for one user to the page.
     */
    public void sendRole(User user, String role) {
        if (user == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(RoomConstants.nativeMsgType, RoomConstants.NativeMessageType.USER_ROLE);
            json.put(RoomConstants.nativeMsgUserId, user.getUserId());
            json.put(RoomConstants.nativeMsgRole, role);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";

        mWebViewInterface.sendMessageToJs(js, null);
    }

    /**
     * authValue is sent as the string "true" or "false", not as a JSON boolean.
     */
    public void sendAuth(User user, String authName, boolean authValue) {
        if (user == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(RoomConstants.nativeMsgType, RoomConstants.NativeMessageType.USER_AUTH);
            json.put(RoomConstants.nativeMsgUserId, user.getUserId());
            json.put(RoomConstants.nativeMsgAuthName, authName);
            json.put(RoomConstants.nativeMsgAuthValue, Boolean.toString(authValue));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";
        mWebViewInterface.sendMessageToJs(js, null);
    }

    /**
     * Requests a view-mode change from the page. The layout itself switches only in
     * onRoomViewMode. The mode button is disabled for 500 ms after each request, so quick repeated
     * taps send one request.
     */
    public void sendRoomViewMode(String roomMode) {

        JSONObject json = new JSONObject();
        try {
            json.put(RoomConstants.nativeMsgType, RoomConstants.NativeMessageType.ROOM_VIEWMODE);
            json.put(RoomConstants.nativeMsgViewMode, roomMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";
        mWebViewInterface.sendMessageToJs(js, null);

        mMenuBtnMode.setEnabled(false);
        mMenuBtnMode.postDelayed(() -> {
            mMenuBtnMode.setEnabled(true);
        }, 500);
    }

    /**
     * The menu is not shown while the chat drawer is open. Each show also reveals the per-region
     * buttons and restarts the 5 s auto-hide timer.
     */
    public void showMenu(boolean isShow) {
        if (isShow) {
            if (mRootDrawer.isDrawerOpen(Gravity.RIGHT)) {
                return;
            }
            mMenuLayout.setVisibility(View.VISIBLE);
            videoParentLayout.showRegionBtns();
            startAutoHideTimer();
        } else {
            mMenuLayout.setVisibility(View.GONE);
            videoParentLayout.hideRegionBtns();
        }
    }

    private void toggleMenu() {
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            showMenu(false);
        } else {
            showMenu(true);
        }
    }

    /**
     * Any earlier timer is cancelled first, so only the last time the menu was shown counts. The
     * timer thread hides the menu through the UI thread, and skips this once the conference has
     * finished.
     */
    private void startAutoHideTimer() {
        if (mHideSubLayerTimer != null) {
            mHideSubLayerTimer.cancel();
            mHideSubLayerTimer = null;
        }

        mHideSubLayerTimer = new Timer();
        mHideSubLayerTimer.schedule(new HideMenuTimerTask(this), 5000);
    }

    /**
     * Formats mServerTime as hh:mm:ss. For example, 3725 s gives 1 hour, then (3725 − 3600) / 60 =
     * 2 minutes, then 5 seconds, shown as "01:02:05".
     */
    class CustomTimer extends TimerTask {

        @Override
        public void run() {
            int hours = (int) (mServerTime / (60 * 60));
            int minutes = (int) ((mServerTime - (hours * 60 * 60)) / 60);
            int seconds = (int) ((mServerTime - (hours * 60 * 60) - (minutes * 60)));

            String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);

            // The counter advances after formatting, so each tick shows the count from before the
            // increment. The label is written through the UI thread because a TimerTask runs on
            // the timer's own thread.
            mServerTime++;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoTime.setText(time);
                }
            });
        }
    }

    /**
     * Presiders get the mode button, and everyone else sees the room name instead. The mode icon
     * shows the mode a tap would switch to. In SCREEN mode the mode button is disabled and dimmed,
     * and only presiders see the stop-share button.
     */
    private void updateMenu() {
        if (roomInitData.getMyUserInfo().isPresiderRole()) {
            mMenuBtnMode.setVisibility(View.VISIBLE);
            mMenuRoomName.setVisibility(View.GONE);
        } else {
            mMenuBtnMode.setVisibility(View.GONE);
            mMenuBtnSetting.setVisibility(View.GONE);
            mMenuRoomName.setVisibility(View.VISIBLE);
        }

        mMenuBtnMode.setEnabled(true);
        mMenuBtnMode.setAlpha(1.0f);

        mMenuBtnModeScreen.setVisibility(View.GONE);
        if (roomInitData.getRoomStatus().isVideoMode()) {
            mMenuModeImage.setImageResource(R.drawable.doc);
        } else if (roomInitData.getRoomStatus().isDocMode()) {
            mMenuModeImage.setImageResource(R.drawable.video_camera);
        } else if (roomInitData.getRoomStatus().isScreenMode()) {
            mMenuBtnMode.setEnabled(false);
            mMenuBtnMode.setAlpha(0.5f);
            if (roomInitData.getMyUserInfo().isPresiderRole()) {
                mMenuBtnModeScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateBtnsEnable(int publishCode) {
        mMenuBtnMic.setAlpha(1.0f);
        mMenuBtnCam.setAlpha(1.0f);
        if (publishCode == PUBLISH_CODE_NOTHING) {
            mMenuBtnMic.setEnabled(false);
            mMenuBtnCam.setEnabled(false);
            mMenuBtnMic.setAlpha(0.5f);
            mMenuBtnCam.setAlpha(0.5f);
        } else if (publishCode == PUBLISH_CODE_ONLY_VIDEO) {
            mMenuBtnMic.setEnabled(false);
            mMenuBtnCam.setEnabled(true);
            mMenuBtnMic.setAlpha(0.5f);
        } else if (publishCode == PUBLISH_CODE_ONLY_AUDIO) {
            mMenuBtnMic.setEnabled(roomInitData.getMyUserInfo().getAuth().getMyMic());
            mMenuBtnCam.setEnabled(false);
            mMenuBtnCam.setAlpha(0.5f);
        } else if (publishCode == PUBLISH_CODE_ALL) {
            mMenuBtnMic.setEnabled(roomInitData.getMyUserInfo().getAuth().getMyMic());
            mMenuBtnCam.setEnabled(true);
        }
    }

    /**
     * Conference events from ConfManager go to a ConfEventHandler bound to this fragment.
     * createConfManager registers it.
     */
    private final ConfManager.ConfListener confListener = new ConfEventHandler(this);

    /**
     * The bridge between the page and the fragment. Outbound messages go through sendMessageToJs.
     * Inbound ones enter postMessage, which WebView calls on its own background thread, so the
     * handlers switch to the UI thread for view work.
     */
    public class CallWebViewInterface {
        final CallFragment callFragment = CallFragment.this;
        private Activity mContext;
        private WebView mAppView;

        public CallWebViewInterface(Activity context, WebView appView) {
            mAppView = appView;
            mContext = context;
        }

        /**
         * Drops the message when no activity is attached. On KitKat and later, the script runs
         * through evaluateJavascript and the result reaches the callback through
         * CallWebViewValueCallback. Older versions load the script as a URL and report an empty
         * string as success at once.
         */
        private void sendMessageToJs(String message, ActionCallback<String> callback) {
            Logger.d("#CallWebViewInterface:sendMessageToJs: " + message);

            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    mWebView.evaluateJavascript(message, new CallWebViewValueCallback(this, callback));
                else {
                    mWebView.loadUrl(message);
                    if(callback != null){
                        callback.onSuccess("");
                    }
                }
            });
        }

        /**
         * Tells the page that my stream is published with the given code and publication id, so a
         * publication must already exist. A new publish reports camera and mic ON. A republish
         * sends my current device status instead.
         */
        final void sendPublish(int code, boolean isNewPublish) {
            JSONObject json = new JSONObject();
            try {
                json.put(RoomConstants.nativeMsgType, RoomConstants.NativeMessageType.PUBLISH);
                json.put(RoomConstants.nativeMsgPublicationId, confManager.getPublication().id());
                json.put(RoomConstants.nativeMsgPublishCode, code);
                if (isNewPublish) {
                    json.put(RoomConstants.nativeMsgIsNewPublish, "true");
                    json.put(RoomConstants.nativeMsgCam, RoomConstants.DeviceStatus.ON.getValue());
                    json.put(RoomConstants.nativeMsgMic, RoomConstants.DeviceStatus.ON.getValue());
                } else {
                    // republishing keeps the previous device status
                    json.put(RoomConstants.nativeMsgIsNewPublish, "false");
                    json.put(RoomConstants.nativeMsgCam, roomInitData.getMyUserInfo().getDeviceStatus().getCam());
                    json.put(RoomConstants.nativeMsgMic, roomInitData.getMyUserInfo().getDeviceStatus().getMic());
                }
                mIsNewPublish = isNewPublish;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";
            sendMessageToJs(js, null);
        }

        /**
         * Sent after WEB_INIT so the page learns the native protocol version. It is skipped once
         * the conference has ended.
         */
        private void sendProtocolVersion() {
            if(bConfFinish){
                return;
            }

            JSONObject json = new JSONObject();
            try {
                json.put(RoomConstants.nativeMsgType, RoomConstants.NativeMessageType.PROTOCOL_VER);
                json.put(RoomConstants.nativeMsgProtocolVersion, protocolVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";
            sendMessageToJs(js, null);
        }

        /**
         * Applies a status change to my own media only; other users' changes affect just the UI. A
         * NONE value leaves that device alone. For the camera, video sending is first resumed, and
         * 1 s later it is set from the reported status, or kept paused when only audio is
         * published.
         */
        final void updateDeviceStatus(User user, UserDeviceStatus status) {
            if (user == null || status == null) {
                return;
            }

            String cam = status.getDeviceStatus().getCam();
            String mic = status.getDeviceStatus().getMic();

            if (user.isMe()) {
                if (!mic.equals(RoomConstants.DeviceStatus.NONE.getValue())) {
                    confManager.pauseSendAudio(status.getDeviceStatus().isMicOff());
                }
                if (!cam.equals(RoomConstants.DeviceStatus.NONE.getValue())) {
                    confManager.pauseSendVideo(false);

                    mRootLayout.postDelayed(() -> {
                        if (mPublishCode == PUBLISH_CODE_ONLY_AUDIO) {
                            confManager.pauseSendVideo(true);
                        } else {
                            confManager.pauseSendVideo(status.getDeviceStatus().isCamOff());
                        }
                    }, 1000);
                }
            }
        }

        /**
         * Refreshes the region showing the user's stream, and also the menu icons when the user is
         * me, on the UI thread.
         */
        private void updateDeviceUI(User user) {
            if (user == null) {
                return;
            }

            getActivity().runOnUiThread(() -> {
                videoParentLayout.updateDeviceStatus(user.getStreamId());
                if (user.isMe()) {
                    leftMenuDeviceSetting();
                }
            });
        }

        /*
         * Web -> OS
         */
        private void onWebInit(String msg) {
            // Handles the page's first message. It creates the manager if initConf has not already
            // done so, records my user id and name, shows the controls, then sends the protocol
            // version. Parse errors are printed and stop the handshake.
            try {
                JSONObject json = new JSONObject(msg);
                WebInit webInit = gson.fromJson(msg, WebInit.class);
                Logger.d("webInit:%s", webInit.toString());

                getActivity().runOnUiThread(() -> {
                    if (confManager == null) {
                        createConfManager();
                    }

                    confManager.setMyUserId(webInit.getMyUserId());
                    confManager.setMyUserName(webInit.getMyUserName());

                    showConfControl(true);
                });

                sendProtocolVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Takes the room token from the message and connects the manager with it, so onWebInit
         * must have created the manager first. A successful connection starts the permission
         * check, which leads to sendJoin. A message without a token is dropped.
         */
        private void onRoomToken(String msg) {
            if (msg == null) {
                return;
            }

            String roomToken = "";
            try {
                roomToken = new JSONObject(msg).getString("token");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            confManager.connectToICSServer(roomToken, new ActionCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    Logger.d("aBoolean:%s", aBoolean.toString());
                    tryCheckPermission();
                }

                @Override
                public void onFailure(OwtError owtError) {
                    if (owtError == null) {
                        return;
                    }
                    Logger.d("OwtError:%s", owtError.toString());
                }
            });
        }

        /**
         * Fallback camera preset of 320×240 at frame rate 12, with both bitrate limits at 200. It
         * also applies the screen fallback.
         */
        private void setDefaultVideoQuality() {
            Resolution resolution = new Resolution();

            resolution.setWidth(320);
            resolution.setHeight(240);
            confManager.setMobileCaptureResolution(resolution);
            confManager.setMaxBitrate(200);
            confManager.setPcMaxBitrate(200);
            confManager.setFramerate(12);

            setDefaultScreenQuality();
        }

        /**
         * Fallback screen-share preset of 1280×720 at frame rate 12, with a bitrate limit of 800.
         */
        private void setDefaultScreenQuality() {
            Resolution screenResolution = new Resolution();
            screenResolution.setWidth(1280);
            screenResolution.setHeight(720);
            confManager.setScreenCaptureResolution(screenResolution);
            confManager.setScreenMaxBitrate(800);
            confManager.setScreenFramerate(12);
        }

        /**
         * Stores the room snapshot, applies capture quality, loads the room's layouts and starts
         * the elapsed-time clock. Every later room and user handler reads the state set here.
         */
        private void onRoomInit(String msg) {
            roomInitData = gson.fromJson(msg, RoomInitData.class);
            Logger.d("initData:%s", roomInitData.toString());

            // Room presets apply only when the room reports a protocol version and compareVersions
            // of the local version against it returns zero or more. Each preset is found by
            // matching its id with Objects.equals, which is null-safe. A camera preset that is
            // missing falls back to all the defaults, screen included.
            if (roomInitData.getProtocolVersion() != null && Utils.compareVersions(protocolVersion, roomInitData.getProtocolVersion()) >= 0) {
                Integer mobileQualityId = roomInitData.getRoomOption().getROOM_VIDEO().getQualityId();
                QualityVideo mobileQuality = CollectionUtils.find(roomInitData.getRoomOption().getSYSTEM_QUALITY_VIDEO(), new Predicate<QualityVideo>() {
                    @Override
                    public boolean evaluate(QualityVideo qualityVideo) {
                        return Objects.equals(qualityVideo.getId(), mobileQualityId);
                    }
                });

                Resolution resolution = new Resolution();
                if (mobileQuality != null) {
                    resolution.setWidth(mobileQuality.getMobile().getWidth());
                    resolution.setHeight(mobileQuality.getMobile().getHeight());
                    confManager.setMobileCaptureResolution(resolution);
                    confManager.setMaxBitrate(mobileQuality.getMobile().getBitRate());
                    confManager.setPcMaxBitrate(mobileQuality.getPc().getBitRate());
                    confManager.setFramerate(mobileQuality.getMobile().getFrameRate());
                } else {
                    setDefaultVideoQuality();
                }

                Integer mobileScreenQualityId = roomInitData.getRoomOption().getROOM_SCREEN().getQualityId();
                QualityVideo mobileScreenQuality = CollectionUtils.find(roomInitData.getRoomOption().getSYSTEM_QUALITY_SCREEN(), new Predicate<QualityVideo>() {
                    @Override
                    public boolean evaluate(QualityVideo qualityVideo) {
                        return Objects.equals(qualityVideo.getId(), mobileScreenQualityId);
                    }
                });

                Resolution screenResolution = new Resolution();
                if (mobileScreenQuality != null) {
                    screenResolution.setWidth(mobileScreenQuality.getMobile().getWidth());
                    screenResolution.setHeight(mobileScreenQuality.getMobile().getHeight());
                    confManager.setScreenCaptureResolution(screenResolution);
                    confManager.setScreenMaxBitrate(mobileScreenQuality.getMobile().getBitRate());
                    confManager.setScreenFramerate(mobileScreenQuality.getMobile().getFrameRate());
                } else {
                    // only the screen falls back to its defaults; the camera keeps its preset
                    setDefaultScreenQuality();
                }
            } else {
                setDefaultVideoQuality();
            }

            // An empty layout id is replaced with "l043" before any fetch.
            if (roomInitData.getRoomStatus().getVideoLayout().isEmpty()) {
                roomInitData.getRoomStatus().setVideoLayout("l043");
            }
            // The video layout is requested before the general layout, because setLayout passes on
            // videoLayout's region count.
            setVideoLayout(roomInitData.getRoomStatus().getVideoLayout());
            setLayout(roomInitData.getRoomStatus().getVideoLayout(), new EmptyActionCallback(CallFragment.this));

            Long serverTime = roomInitData.getServerTime();
            Long startTime = roomInitData.getRoomInfo().getStartDatetime();
            // The server and start times are in milliseconds, so their difference becomes whole
            // seconds. For example, 125500 ms becomes 125 s, and the clock starts at "00:02:05".
            mServerTime = ((serverTime - startTime) / 1000);

            mTimer = new Timer();
            // First tick after 1 s, then once every second.
            mTimer.schedule(new CallFragment.CustomTimer(), 1000, 1000);

            getActivity().runOnUiThread(() -> mMenuRoomName.setText(roomInitData.getRoomInfo().getTitle()));
        }

        /**
         * Replaces room info and status from the page. Layouts are fetched again only when the
         * layout id changed. A share layout id skips setVideoLayout, so videoLayout keeps the
         * camera layout and its region count.
         */
        private void onRoomInfo(String msg) {
            RoomInfoData roomInfoData = gson.fromJson(msg, RoomInfoData.class);
            Logger.d("roomInfoData:%s", roomInfoData.toString());

            String cacheLayoutId = roomInitData.getRoomStatus().getVideoLayout();
            roomInitData.setRoomInfo(roomInfoData.getRoomInfo());
            roomInitData.setRoomStatus(roomInfoData.getRoomStatus());
            String newLayoutId = roomInfoData.getRoomStatus().getVideoLayout();
            if (!cacheLayoutId.equals(newLayoutId)) {

                if(!newLayoutId.equals(docVideoLayoutId) && !newLayoutId.equals(screenShareVideoLayoutId)){
                    setVideoLayout(newLayoutId);
                }

                setLayout(newLayoutId, new DelayedRegionUpdateCallback(CallFragment.this));
            }
        }

        /**
         * The new mode is stored at once, but the UI switch waits 500 ms. On the UI thread it
         * first calls pauseRecvStream with false for the presider's stream, then
         * updateRoomViewMode.
         */
        private void onRoomViewMode(String msg) {
            RoomViewMode roomViewMode = gson.fromJson(msg, RoomViewMode.class);
            Logger.d("roomViewMode:%s", roomViewMode.toString());

            roomInitData.getRoomStatus().setViewMode(roomViewMode.getViewMode());
            new Handler().postDelayed(() -> {
                getActivity().runOnUiThread(() -> {
                    if (roomInitData.getPresider() != null) {
                        confManager.pauseRecvStream(roomInitData.getPresider().getStreamId(), false);
                    }
                    updateRoomViewMode(roomViewMode);
                });
            }, 500);
        }

        /**
         * Each joining user is appended to the room list. My own join sets the system user id that
         * updateRegions waits for, applies the current view mode (VIDEO when none is set), unmutes
         * the speaker, and shows the menu and chat button. Another user without a known stream
         * gets only their region label updated.
         */
        private void onJoinUser(String msg) {
            User user = gson.fromJson(msg, User.class);
            Logger.d("user:%s", user.toString());

            roomInitData.getUsers().add(user);
            if (user.getUserId().equals(confManager.getMyUserId())) {
                confManager.setMySystemUserId(user.getSystemUserId());

                getActivity().runOnUiThread(() -> {
                    RoomViewMode roomViewMode = new RoomViewMode();
                    if (roomInitData.getRoomStatus().getViewMode() != null) {
                        roomViewMode.setViewMode(roomInitData.getRoomStatus().getViewMode());
                    } else {
                        roomViewMode.setViewMode(RoomConstants.ViewMode.VIDEO.getValue());
                    }
                    updateRoomViewMode(roomViewMode);
                });

                confManager.pauseSpeaker(false);
                getActivity().runOnUiThread(() -> leftMenuDeviceSetting());

                getActivity().runOnUiThread(() -> {
                    updateMenu();
                    showMenu(true);
                    mMenuBtnChatParent.setVisibility(View.VISIBLE);
                });
            } else {
                RemoteStream stream = confManager.getStream(user.getStreamId());
                if (stream == null) {
                    getActivity().runOnUiThread(() -> {
                        videoParentLayout.updateUserInfo(user, roomInitData.getRoomStatus().isShareMode());
                    });
                }
            }
        }

        /**
         * The region is cleared on the UI thread, and the user is removed from the room list right
         * away. Unknown user ids are ignored.
         */
        private void onLeaveUser(String msg) {
            LeaveUser leaveUser = gson.fromJson(msg, LeaveUser.class);
            Logger.d("leaveUser:%s", leaveUser.toString());

            User user = roomInitData.getUserInfoWithUserId(leaveUser.getUserId());
            if (user != null) {
                getActivity().runOnUiThread(() -> {
                    removeStreamWithUser(user);
                });
                roomInitData.getUsers().remove(user);
            }
        }

        /**
         * Used for both USER_FORCED_EXIT and SAME_USER_JOIN. The conference ends without sending
         * ROOM_EXIT back to the page.
         */
        private void onUserForcedExit(String msg) {
            Logger.d("onUserForcedExit:%s", msg);
            exitConf(false);
        }

        private void onMessage(String msg) {
        }

        /**
         * Stores the new status on the user, applies it to my media when the user is me, and
         * refreshes the UI. Unknown user ids are ignored.
         */
        private void onUserDeviceStatus(String msg) {
            UserDeviceStatus userDeviceStatus = gson.fromJson(msg, UserDeviceStatus.class);
            Logger.d("onUserDeviceStatus:%s", userDeviceStatus.toString());

            User user = roomInitData.getUserInfoWithUserId(userDeviceStatus.getUserId());
            if (user != null) {
                if (userDeviceStatus == null) {
                    return;
                }

                user.setDeviceStatus(userDeviceStatus.getDeviceStatus());
                updateDeviceStatus(user, userDeviceStatus);
                updateDeviceUI(user);
            }
        }

        /**
         * A toast announces a change to presider or subpresider, but only when the role really
         * changed. The role and rights are then stored, the user's label is redrawn, and for me
         * the menu is rebuilt.
         */
        private void onUserRole(String msg) {
            UserRole userRole = gson.fromJson(msg, UserRole.class);
            Logger.d("newRole:%s", userRole.toString());

            User user = roomInitData.getUserInfoWithUserId(userRole.getUserId());
            if (user != null) {
                if (!user.getRole().equals(userRole.getRole())) {
                    if (userRole.getRole().equals(RoomConstants.Role.PRESIDER.getValue())) {
                        mActivity.showBaseToast(getString(R.string.is_presider, user.getUserName()));
                    } else if (userRole.getRole().equals(RoomConstants.Role.SUBPRESIDER.getValue())) {
                        mActivity.showBaseToast(getString(R.string.is_subPresider, user.getUserName()));
                    }
                }
                user.setRole(userRole.getRole());
                user.setAuth(userRole.getAuth());

                getActivity().runOnUiThread(() -> {
                    boolean isShareMode = !roomInitData.getRoomStatus().getViewMode().equals(RoomConstants.ViewMode.VIDEO.getValue());
                    videoParentLayout.updateUserInfo(user, isShareMode);
                });

                if (user.isMe()) {
                    getActivity().runOnUiThread(() -> {
                        updateMenu();
                    });
                }
            }
        }

        /**
         * For me, a toast names at most one changed right, checked in the order myMic, chat, draw,
         * screen share, doc share. The new rights are stored and the label redrawn. If my chat
         * drawer is open, the input bar follows the new chat right.
         */
        private void onUserAuth(String msg) {
            UserAuth userAuth = gson.fromJson(msg, UserAuth.class);
            Logger.d("userAuth:%s", userAuth.toString());

            User user = roomInitData.getUserInfoWithUserId(userAuth.getUserId());
            if (user != null) {
                if (user.isMe()) {
                    if (user.getAuth().getMyMic() != userAuth.getAuth().getMyMic()) {
                        mActivity.showBaseToast(getString(R.string.mymic_auth) + (userAuth.getAuth().getMyMic() ? getString(R.string.is_grant_auth) : getString(R.string.isnt_grant_auth)));
                    } else if (user.getAuth().getChat() != userAuth.getAuth().getChat()) {
                        mActivity.showBaseToast(getString(R.string.chat_auth) + (userAuth.getAuth().getChat() ? getString(R.string.is_grant_auth) : getString(R.string.isnt_grant_auth)));
                    } else if (user.getAuth().getDraw() != userAuth.getAuth().getDraw()) {
                        mActivity.showBaseToast(getString(R.string.draw_auth) + (userAuth.getAuth().getDraw() ? getString(R.string.is_grant_auth) : getString(R.string.isnt_grant_auth)));
                    } else if (user.getAuth().getScreenShare() != userAuth.getAuth().getScreenShare()) {
                        mActivity.showBaseToast(getString(R.string.screenShare_auth) + (userAuth.getAuth().getScreenShare() ? getString(R.string.is_grant_auth) : getString(R.string.isnt_grant_auth)));
                    } else if (user.getAuth().getDocShare() != userAuth.getAuth().getDocShare()) {
                        mActivity.showBaseToast(getString(R.string.docShare_auth) + (userAuth.getAuth().getDocShare() ? getString(R.string.is_grant_auth) : getString(R.string.isnt_grant_auth)));
                    }
                }

                user.setAuth(userAuth.getAuth());

                getActivity().runOnUiThread(() -> {
                    boolean isShareMode = !roomInitData.getRoomStatus().getViewMode().equals(RoomConstants.ViewMode.VIDEO.getValue());
                    videoParentLayout.updateUserInfo(user, isShareMode);
                });

                if (user.isMe()) {
                    getActivity().runOnUiThread(() -> {
                        if (mRootDrawer.isDrawerOpen(Gravity.RIGHT)) {
                            if (userAuth.getAuth().getChat()) {
                                showChat();
                            } else {
                                hideChat();
                            }
                        }
                    });
                }
            }
        }

        /**
         * A missing or unreadable code defaults to PUBLISH_CODE_ALL. Without a publication, the
         * local stream is published and CallWebViewPublishCallback takes over. Otherwise it
         * republishes: the page is told with the current device status, the preview is reattached
         * and sending resumes.
         */
        private void onReqPublish(final String msg) {
            int publishCode = PUBLISH_CODE_ALL;
            try {
                JSONObject json = new JSONObject(msg);
                publishCode = json.getInt(RoomConstants.nativeMsgPublishCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPublishCode = publishCode;
            if (confManager.getPublication() == null) {
                confManager.localStreamPublish(new CallWebViewPublishCallback(this));
            } else {
                Logger.d("#onReqPublish publicationid: " + confManager.getPublication().id());
                sendPublish(mPublishCode, false);
                attachLocalStream(true);
                confManager.pauseSendStream(false);
            }
        }

        /**
         * Tells the page UNPUBLISH first, then 100 ms later detaches the preview and pauses
         * sending. No publication is removed here.
         */
        private void onReqUnpublish() {
            JSONObject json = new JSONObject();
            try {
                json.put(RoomConstants.nativeMsgType, RoomConstants.NativeMessageType.UNPUBLISH);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String js = "javascript:Native.recvNativeMessage('" + json.toString() + "');";
            sendMessageToJs(js, null);

            new Handler().postDelayed(() -> {
                attachLocalStream(false);
                confManager.pauseSendStream(true);
            }, 100);
        }

        /**
         * Records the published stream id on the user, then adds the user's stream 100 ms later; a
         * null user is skipped there. For me, a first publish marks camera and mic ON, and the mic
         * and camera buttons follow mPublishCode.
         */
        private void onPublish(String msg) {
            Publish publish = gson.fromJson(msg, Publish.class);
            Logger.d("publish:%s", publish.toString());

            User user = roomInitData.getUserInfoWithUserId(publish.getUserId());
            if (user != null) {
                user.setStreamId(publish.getStreamId());
            }

            new Handler().postDelayed(()->{
                addStreamWithUser(user, true);
            }, 100);

            if (user != null && user.isMe()) {
                if (mIsNewPublish) {
                    user.setDeviceStatus(new UserDeviceStatus(user.getUserId(), new DeviceStatus(RoomConstants.DeviceStatus.ON.getValue(), RoomConstants.DeviceStatus.ON.getValue())).getDeviceStatus());
                    updateDeviceUI(user);
                }

                getActivity().runOnUiThread(() -> updateBtnsEnable(mPublishCode));
            }

        }

        /**
         * A remote user's region is cleared and their stream id dropped on the UI thread. My own
         * unpublish sets the publish code to nothing, which disables both device buttons. Any
         * error is logged and printed.
         */
        private void onUnpublish(String msg) {
            try {
                Unpublish unpublish = gson.fromJson(msg, Unpublish.class);
                Logger.d("unpublish:%s", unpublish.toString());

                User user = roomInitData.getUserInfoWithUserId(unpublish.getUserId());
                if (user != null && !user.isMe()) {
                    RemoteStream stream = confManager.getStream(user.getStreamId());
                    getActivity().runOnUiThread(() -> {
                        removeStreamWithUser(user);
                        user.setStreamId(null);
                    });

                }

                if (user != null && user.isMe()) {
                    mPublishCode = PUBLISH_CODE_NOTHING;
                    getActivity().runOnUiThread(() -> updateBtnsEnable(mPublishCode));
                }
            } catch (Exception e) {
                Logger.d("#Exception unpublish:%s", e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Swaps two users between channels, where -1 means no channel. Example: source 2 and
         * target 0 clear both regions, then the source user moves to 0 and the target user to 2,
         * and both are re-added. With source -1 and a user id, that off-layout user takes the
         * target channel, and the displaced user gets -1 and is not re-added.
         */
        private void onChannelChange(String msg) {
            ChannelChange channelChange = gson.fromJson(msg, ChannelChange.class);
            Logger.d("channelChange:%s", channelChange.toString());

            int sourceChannelNumber = channelChange.getSourceChannel();
            int targetChannelNumber = channelChange.getTargetChannel();
            String sourceUserId = channelChange.getSourceUserId();

            User targetUser = null;
            if (targetChannelNumber > -1) {
                targetUser = roomInitData.getUserInfoWithChannel(targetChannelNumber);
            }

            User sourceUser = null;
            if (sourceChannelNumber == -1 && sourceUserId != null) {
                sourceUser = roomInitData.getUserInfoWithUserId(sourceUserId);
            } else if (sourceChannelNumber > -1) {
                sourceUser = roomInitData.getUserInfoWithChannel(sourceChannelNumber);
            }

            if (sourceUser != null) {
                removeStreamWithUser(sourceUser);
            }
            if (targetUser != null) {
                removeStreamWithUser(targetUser);
            }

            if (sourceUser != null) {
                sourceUser.setChannel(targetChannelNumber);
                if (targetChannelNumber > -1) {
                    addStreamWithUser(sourceUser, false);
                }
            }
            if (targetUser != null) {
                targetUser.setChannel(sourceChannelNumber);
                if (sourceChannelNumber > -1) {
                    addStreamWithUser(targetUser, false);
                }
            }
        }

        /**
         * A tap on the document toggles the menu only when the payload carries currentToolkit.
         */
        private void onDocTap(String msg) {
            try {
                JSONObject json = new JSONObject(msg);
                if (json.has("currentToolkit")) {
                    getActivity().runOnUiThread(() -> {
                        toggleMenu();
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A socket error on the page ends the conference, with ROOM_EXIT sent back to the page.
         */
        private void onWssError() {
            exitConf(true);
        }

        /**
         * Entry point for every page message, sent as JSON with a "type" and a string "msg".
         * Messages are ignored once the conference has finished. Unknown types fall through, and
         * any exception in a handler is logged and swallowed, so the bridge keeps working.
         */
        @JavascriptInterface
        public void postMessage(String msg) {
            if(bConfFinish){
                return;
            }

            try {
                JSONObject json = new JSONObject(msg);
                String type = json.getString("type");
                String jsonMsg = json.getString("msg");

                // the room token is a credential and stays out of the log
                boolean isSecret = "ROOM_TOKEN".equals(type);
                Logger.d("#CallWebViewInterface:postMessage:%s", isSecret ? type : msg);
                Logger.d("type:%s, msg:%s", type, isSecret ? "" : jsonMsg);

                switch (type) {
                    case "WEB_INIT":
                        onWebInit(jsonMsg);
                        break;

                    case "ROOM_TOKEN":
                        onRoomToken(jsonMsg);
                        break;

                    case "ROOM_INIT":
                        onRoomInit(jsonMsg);
                        break;

                    case "ROOM_INFO":
                        onRoomInfo(jsonMsg);
                        break;

                    case "ROOM_VIEWMODE":
                        onRoomViewMode(jsonMsg);
                        break;

                    case "JOIN_USER":
                        onJoinUser(jsonMsg);
                        break;

                    case "LEAVE_USER":
                        onLeaveUser(jsonMsg);
                        break;

                    case "USER_FORCED_EXIT":
                        onUserForcedExit(jsonMsg);
                        break;

                    case "SAME_USER_JOIN":
                        onUserForcedExit(jsonMsg);
                        break;

                    case "USER_DEVICE_STATUS":
                        onUserDeviceStatus(jsonMsg);
                        break;

                    case "USER_ROLE":
                        onUserRole(jsonMsg);
                        break;

                    case "USER_AUTH":
                        onUserAuth(jsonMsg);
                        break;

                    case "MESSAGE":
                        onMessage(jsonMsg);
                        break;

                    case "PUBLISH":
                        onPublish(jsonMsg);
                        break;

                    case "UNPUBLISH":
                        onUnpublish(jsonMsg);
                        break;

                    case "REQ_PUBLISH":
                        onReqPublish(jsonMsg);
                        break;

                    case "REQ_UNPUBLISH":
                        onReqUnpublish();
                        break;

                    case "CHANNEL_CHANGE":
                        onChannelChange(jsonMsg);
                        break;

                    case "DOC_TAP":
                        onDocTap(jsonMsg);
                        break;

                    case "WSS_ERROR":
                        onWssError();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.d("#Exception:%s", msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * Duration in milliseconds of the toggle button's slide, in both directions.
     */
    final int TOGGLE_ANI_DURATION = 400;

    /**
     * States of the share strip shown by the toggle arrow: ALL shows the presider and the others,
     * ONLY shows the presider, and NONE collapses the strip.
     */
    private enum ShareViewToggleMode {
        ALL(1),
        ONLY(2),
        NONE(3);

        private final int value;

        ShareViewToggleMode(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
    }

    private Animation videoShowUpAnim;
    private Animation videoHideDownAnim;
    private Animation videoShowLeftAnim;
    private Animation videoHideRightAnim;
    /**
     * Starts at ALL; the show, fold and hide animations keep it in step with the strip.
     */
    private int mShareViewToggleMode = ShareViewToggleMode.ALL.getValue();
    public ViewGroup mShareToggleBtn;
    private ImageView mShareToggleImage;
    /**
     * Each tap moves one step: ALL folds to ONLY, ONLY collapses to NONE, and NONE expands again
     * to ALL, or to ONLY in SCREEN mode.
     */
    private final View.OnClickListener mShareToggleBtnListener = v -> {
        switch (v.getId()) {
            case R.id.video_parent_layout_share_toggle:
                if (mShareViewToggleMode == ShareViewToggleMode.ALL.getValue()) {
                    playShareVideoFoldAnimation();
                } else if (mShareViewToggleMode == ShareViewToggleMode.ONLY.getValue()) {
                    playShareVideoHideAnimation();
                } else if (mShareViewToggleMode == ShareViewToggleMode.NONE.getValue()) {
                    playShareVideoShowAnimation();
                }
                break;
        }
    };

    private static final int REQUEST_CODE_PERMISSION_ALL = 9001;

    /**
     * Returns the camera and mic permissions that are still denied. The array is empty when both
     * are granted.
     */
    private String[] checkPermission() {
        Logger.d("checkPermission");
        int permissionCam = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int permissionMic = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);

        List<String> requestPermission = new ArrayList<>();
        if (permissionCam == PackageManager.PERMISSION_DENIED) {
            requestPermission.add(Manifest.permission.CAMERA);
        }

        if (permissionMic == PackageManager.PERMISSION_DENIED) {
            requestPermission.add(Manifest.permission.RECORD_AUDIO);
        }

        String[] permissions = new String[requestPermission.size()];
        requestPermission.toArray(permissions);
        return permissions;
    }

    /**
     * Runtime permissions exist from Android M onward, so older versions go straight to success.
     * Otherwise the missing ones are requested, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void tryCheckPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionSucceed();
        } else {
            String[] permissions = checkPermission();
            if (permissions.length == 0) {
                onPermissionSucceed();
            } else {
                requestPermissions(permissions, REQUEST_CODE_PERMISSION_ALL);
            }
        }
    }

    /**
     * Marks permissions as allowed and announces this device to the page with sendJoin.
     */
    private void onPermissionSucceed() {
        Logger.d("");
        isPermissionAllow = true;
        sendJoin();
    }

    /**
     * Any denied permission gets a toast naming it, then the rationale check, then the app
     * settings screen. After that the activity finishes and the process is killed. Only full
     * success continues to sendJoin.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION_ALL) {
            boolean allSucceed = true;
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allSucceed = false;
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        Utils.showSimpleToast(getContext(), R.string.isnt_auth_cam);
                    } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        Utils.showSimpleToast(getContext(), R.string.isnt_auth_mic);
                    }
                }
            }

            if (!allSucceed) {
                checkPermissionRationale(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});

                BaseActivity activity = (BaseActivity) getActivity();
                activity.moveApplicationSetting(REQUEST_CODE_SETTING_ACTIVITY);
                getActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                onPermissionSucceed();
            }
        }
    }

    /**
     * Stops at the first permission for which the system would not show a rationale and toasts
     * about that one only.
     */
    private void checkPermissionRationale(String[] permissions) {
        boolean shouldShowPermissionRationale = true;
        for (String permission : permissions) {
            shouldShowPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
            if (shouldShowPermissionRationale) {
                continue;
            } else {
                if (permission.equals(Manifest.permission.CAMERA)) {
                    Utils.showSimpleToast(getContext(), R.string.isnt_auth_cam);
                } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    Utils.showSimpleToast(getContext(), R.string.isnt_auth_mic);
                }
                break;
            }
        }
    }

    private ValueCallback mFilePathCallback;

    /**
     * Opens the system document picker for a single local image. The result returns to
     * onActivityResult under REQUEST_CODE_IMAGE_CHOOSER.
     */
    private void showImageChooser() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(intent, REQUEST_CODE_IMAGE_CHOOSER);
    }

    /**
     * The stored WebView callback gets the picked image, or null on cancel, and is then cleared.
     * It is answered once per chooser, which WebView requires before it opens another chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_IMAGE_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                } else {
                    mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
                }
            } else {
                mFilePathCallback.onReceiveValue(null);
            }

            mFilePathCallback = null;
        }
    }

    /**
     * Recomputes the share strip height after a configuration change such as rotation, since the
     * screen height it depends on may have changed.
     */
    public void onActivityConfigurationChanged(Configuration newConfig) {
        if (videoParentLayout == null) {
            return;
        }

        if (videoParentLayout.mShareParentLayout == null) {
            return;
        }

        videoParentLayout.mShareParentLayout.getLayoutParams().height = (int) getShareModeVideoHeight();
    }

    /**
     * Sends a raw JSON string through the conference client. Success and failure are only logged,
     * so callers get no result.
     */
    public void sendICSServer(String message) {
        confManager.getConferenceClient().send(message, new ActionCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Logger.d("sendICSServer:onSuccess");
            }

            @Override
            public void onFailure(OwtError err) {
                Logger.d("sendICSServer:onFailure");
            }
        });
    }

    /**
     * Nothing is sent before my user info exists. The message is first echoed into the local chat
     * list as my own row and then sent as a CHAT message through sendICSServer.
     */
    public void sendChatMessage(String message) {
        if (roomInitData.getMyUserInfo() == null) {
            return;
        }

        String from = roomInitData.getMyUserInfo().getUserName();
        Message msg = new Message();
        msg.what = UPDATE_CHAT_UI;
        msg.obj = new ChatContent(false, ChatContent.TYPE_CHAT_MESSAGE, from, message);
        mHandler.sendMessage(msg);

        JsonObject chat = new JsonObject();
        chat.addProperty("type", RoomConstants.MessageType.CHAT.getValue());
        chat.addProperty("msg", message);

        sendICSServer(chat.toString());
    }

    /**
     * Receives chat events. chattingListener is the instance registered in initChat, and mHandler
     * places its rows on the UI.
     */
    public interface ChattingListener {
        String getUserCallNumber();

        void recvChatMsg(String sender, String chat);

        void recvFile(String sender, String fileName, int permission);
    }

}
