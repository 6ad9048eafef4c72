package com.valbetro.mvwebrtc.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.valbetro.mvwebrtc.Base.AppConstants;
import com.valbetro.mvwebrtc.Base.BaseActivity;
import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.Fragment.MainFragment;
import com.valbetro.mvwebrtc.R;
import com.valbetro.mvwebrtc.Utils.HttpUtils;

import org.json.JSONObject;

/**
 * Launcher: the login form on top of the room list (MainFragment). A joinRoom link goes straight
 * to the call, as does a direct conference, a saved auto login signs in at once, otherwise the
 * form is shown.
 */
public class LoginActivity extends BaseActivity {

    private View mLoginParent;
    private EditText mIdEditText;
    private EditText mPwEditText;
    private CheckBox mSaveIdCheck;
    private CheckBox mAutoLoginCheck;
    private MainFragment mMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A direct conference is shown while the layout is inflated, and it uses the flag up.
        boolean directConf = RoomConstants.directConf;
        setContentView(R.layout.activity_login);

        mLoginParent = findViewById(R.id.login_parent);
        mIdEditText = findViewById(R.id.login_id);
        mPwEditText = findViewById(R.id.login_pw);
        mSaveIdCheck = findViewById(R.id.login_save_id);
        mAutoLoginCheck = findViewById(R.id.login_auto_login);
        mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.mainFragment);
        loadSplashLogo(findViewById(R.id.login_logo));

        // The checkboxes start from the saved choices; they are written back only after a
        // successful login.
        mSaveIdCheck.setChecked(mSetting.mIsSaveId);
        mAutoLoginCheck.setChecked(mSetting.mIsAutoLogin);
        findViewById(R.id.login_button).setOnClickListener(view -> {
            hideKeyboard(view);
            login(mIdEditText.getText().toString(), mPwEditText.getText().toString());
        });

        // A direct conference keeps the form hidden and skips both the link check and auto login.
        if (directConf) {
            mLoginParent.setVisibility(View.GONE);
        } else if (!checkScheme()) {
            ShowLoginParentWindow();
            if (mSetting.mIsAutoLogin) {
                autoLogin();
            }
        }
    }

    /**
     * Uses the saved id and password. If either is empty, the empty-field message is shown
     * instead.
     */
    public void autoLogin() {
        login(mSetting.mLoginId, mSetting.mLoginPwd);
    }

    /**
     * Asks the service server for a login token on a background thread, then opens the room
     * list. An empty field or a refused login shows a message and keeps the form.
     */
    private void login(String loginId, String loginPwd) {
        if (loginId.isEmpty() || loginPwd.isEmpty()) {
            showBaseToast(getString(R.string.login_empty_field));
            return;
        }
        // Read on the UI thread at the tap, so the choices saved are those of that moment, not of
        // when the answer arrives.
        boolean isSaveId = mSaveIdCheck.isChecked();
        boolean isAutoLogin = mAutoLoginCheck.isChecked();
        new Thread(() -> {
            String token = null;
            try {
                JSONObject request = new JSONObject();
                request.put("loginId", loginId);
                request.put("loginPwd", loginPwd);
                String response = HttpUtils.request(mSetting.mConnectUrl + AppConstants.EZVIEW_REQUEST_URL_LOGIN_TOKEN, "POST", request.toString(), false);
                // A null response, a body that is not JSON, or one without "token" throws here and
                // leaves token null.
                token = new JSONObject(response).getString("token");
            } catch (Exception e) {
                Logger.e("login failed: %s", e.toString());
            }
            // An effectively final copy for the lambda below.
            String loginToken = token;
            runOnUiThread(() -> {
                // An empty token counts as a refused login.
                if (loginToken == null || loginToken.isEmpty()) {
                    showBaseToast(getString(R.string.login_failed));
                    ShowLoginParentWindow();
                    return;
                }
                // Settings change only after a token arrives. A failed login keeps the previously
                // saved id, password and choices.
                mSetting.mLoginToken = loginToken;
                mSetting.mLoginId = loginId;
                mSetting.mLoginPwd = loginPwd;
                mSetting.mIsSaveId = isSaveId;
                mSetting.mIsAutoLogin = isAutoLogin;
                mSetting.save();
                ShowMainFragment();
            });
        }).start();
    }

    /**
     * The list page's bridge calls this from its own thread, so the views change on the UI thread.
     */
    public void ShowLoginParentWindow() {
        // The id is refilled only when saving or auto login is on. The password is always cleared.
        runOnUiThread(() -> {
            if (mSetting.mIsSaveId || mSetting.mIsAutoLogin) {
                mIdEditText.setText(mSetting.mLoginId);
            }
            mPwEditText.setText("");
            mAutoLoginCheck.setChecked(mSetting.mIsAutoLogin);
            mLoginParent.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void ShowMainFragment() {
        // Touches views directly, so it must run on the UI thread, as it does from login().
        mLoginParent.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().show(mMainFragment).commit();
        // A link call opens the call screen instead of loading the room list.
        if (mSetting.bCallByScheme) {
            mMainFragment.ShowCallFragment();
        } else {
            mMainFragment.loadRoomList();
        }
    }

    @Override
    public void HideMainFragment() {
        runOnUiThread(() -> {
            // The page is cleared before the fragment is hidden.
            mMainFragment.clearWebView();
            getSupportFragmentManager().beginTransaction().hide(mMainFragment).commit();
        });
    }

    @Override
    public void HideCallFragment() {
        mMainFragment.HideCallFragment();
        // A link call had no login: once it ends, the user logs in to reach the room list.
        if (mSetting.bCallByScheme) {
            // Cleared first, so that the next login loads the room list rather than the call.
            mSetting.bCallByScheme = false;
            ShowLoginParentWindow();
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        // Nothing is forwarded while no call screen exists.
        if (mMainFragment.getCallFragment() != null) {
            mMainFragment.getCallFragment().onActivityConfigurationChanged(newConfig);
        }
    }
}
