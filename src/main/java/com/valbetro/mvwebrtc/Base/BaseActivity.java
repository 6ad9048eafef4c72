/*
 * Common base activity that pins font scaling, keeps the screen on, tracks the screen size and
 * registers each instance with ProcessManager from onCreate until onDestroy. Subclasses get shared
 * helpers: toasts that replace the previous one, alert dialogs, keyboard hiding, navigation to app
 * settings or the Play Store, locale switching and splash logo sizing. Back presses use a
 * two-second double-press window to end the app. checkScheme turns a joinRoom deep link into join
 * values on Setting before calling the ShowMainFragment hook.
 */
package com.valbetro.mvwebrtc.Base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.valbetro.mvwebrtc.R;
import com.valbetro.mvwebrtc.Utils.Setting;
import com.valbetro.mvwebrtc.Utils.Utils;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /* 화면 사이즈 */
    public int mScreenWidth;

    /*화면 높이*/
    public int mScreenHeight;

    /* Setting Instance */
    public Setting mSetting;

    /**
     * Last toast shown, kept so the next showBaseToast can cancel it first.
     */
    private Toast baseToast;
    /**
     * Time of the last back press that did not exit; starting at 0 makes the first press always
     * fall outside the window.
     */
    private long backPressedTime = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //폰트 사이즈 최대 1로 고정
        adjustFontScale(getResources().getConfiguration());

        // Paired with deleteActivity in onDestroy, so an activity stays registered only while it
        // exists.
        ProcessManager.getInstance().addActivity(this);

        // Screen On
        BaseActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getScreenSize();
        Utils.initSharedPref(getApplicationContext());
        // mSetting is assigned only here, so checkScheme and loadSplashLogo must run after
        // onCreate.
        mSetting = Setting.getInstance(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProcessManager.getInstance().deleteActivity(this);
    }

    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Size is re-read before the hook, so onActivityConfigurationChanged already sees the
        // post-rotation width and height.
        getScreenSize();
        onActivityConfigurationChanged(newConfig);
    }

    public void onActivityConfigurationChanged(Configuration newConfig)
    {

    }

    void getScreenSize()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }


    /**
     * Besides fixing fontScale, sets scaledDensity equal to density so sp text renders like dp;
     * with density 2.0, scaledDensity becomes 2.0 even if the user picked larger text. Nothing
     * changes if the window service is unavailable.
     */
    public void adjustFontScale( Configuration configuration )
    {
        configuration.fontScale = 1f;                                    // 폰트 사이즈 최대 1로 고정
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService( Context.WINDOW_SERVICE );
        if(wm != null)
        {
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration( configuration, metrics );

        }
    }

    protected int getDp(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Utils.getDp(dp, metrics.density);
    }

    @Override
    public void onBackPressed() {
        long tempTime = System.currentTimeMillis();
        long intervalTime = tempTime - backPressedTime;
        // Example: a press at 10000 ms stores the time and shows a toast; a press at 11500 ms
        // gives 1500 and exits, while one at 12500 ms gives 2500, so the toast shows again and the
        // time resets. A negative interval counts as a first press.
        if(0l <= intervalTime && intervalTime <= 2000l) {
            FINISH_APP();
        } else {
            backPressedTime = tempTime;
            Utils.showSimpleToast(this, R.string.retry_back);
        }
    }

    /**
     * Clears the launching intent's action, data, flags and extras, then finishes the task's
     * activities and kills this process.
     */
    public void FINISH_APP()
    {
        if(getIntent() != null) {
            getIntent().replaceExtras(new Bundle());
            getIntent().setAction("");
            getIntent().setData(null);
            getIntent().setFlags(0);
            getIntent().removeExtra("key");
        }

        finishAffinity();
        Process.killProcess(Process.myPid());

    }

    protected void setStatusBarColor(int nColor) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(nColor);
        }
    }

    /**
     * Result returns to onActivityResult with nRequestCode; NO_HISTORY keeps the settings screen
     * off the back stack.
     */
    public void moveApplicationSetting(int nRequestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(intent, nRequestCode);
    }

    @SuppressLint("ShowToast")
    protected final Toast getBaseToast() {
        baseToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        return baseToast;
    }

    public final void showBaseToast(Object objToast) {
        showBaseToast(objToast, false);
    }

    /**
     * objToast must be non-null because its toString supplies the text; bLongSee selects
     * LENGTH_LONG.
     */
    public final void showBaseToast(Object objToast, boolean bLongSee) {
        if(baseToast != null) {
            baseToast.cancel();
        }
        Toast toast = getBaseToast();
        toast.setDuration(bLongSee == false ? Toast.LENGTH_SHORT: Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(objToast.toString());
        toast.show();
        baseToast = toast;
    }

    public AlertDialog showBaseAlertDialog(Object objMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        builder.setMessage(objMessage.toString());
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {

        });

        AlertDialog alertDlg = builder.create();
        alertDlg.show();

        return alertDlg;
    }

    /**
     * Returns null for a null message. The later setCancelable(false) wins, so a button must be
     * pressed; cancel is added only when a negative listener is given.
     */
    public AlertDialog showBaseAlertDialog(Object objMessage, DialogInterface.OnClickListener posiClickListener, DialogInterface.OnClickListener negaClickListener) {
        if(objMessage == null) return null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        builder.setMessage(objMessage.toString());
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, posiClickListener);
        if(negaClickListener != null) {
            builder.setNegativeButton(R.string.cancel, negaClickListener);
        }

        AlertDialog alertDlg = builder.create();
        alertDlg.show();

        return alertDlg;
    }

    /**
     * Falls back to the focused view; with no focus nothing happens.
     */
    public void hideKeyboard(View viewCurrent) {
        if(viewCurrent == null) {
            viewCurrent = getCurrentFocus();
        }
        if(viewCurrent != null) {
            InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(viewCurrent.getWindowToken(), 0);
        }
    }

    protected void savePreference()
    {

    }

    /**
     * Masks with the XLARGE value itself, so a large layout (3) gives 3 & 4 = 0 and returns false,
     * while extra-large (4) returns true.
     */
    public static boolean isTablet(Context context)
    {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * These three are empty hooks for subclasses; checkScheme calls ShowMainFragment.
     */
    public void HideCallFragment(){};

    public void HideMainFragment(){};

    public void ShowMainFragment(){};

    /**
     * Returns true only for a joinRoom link after storing its token and web URL on mSetting. Other
     * types and absent data return false. A missing type makes equals throw, which the catch logs
     * before returning false.
     */
    protected boolean checkScheme()
    {
        if(getIntent().getData() != null)
        {
            try
            {
                Uri uri = getIntent().getData();
                Logger.i("#scheme uri : " + uri);

                String type = uri.getQueryParameter("type");
                if(type.equals("joinRoom"))
                {
                    String joinToken = uri.getQueryParameter("joinToken");
                    String webUrl = uri.getQueryParameter("webUrl");
                    mSetting.bCallByScheme = true;
                    mSetting.mRoomJoinToken = joinToken;
                    mSetting.mRoomWebUrl = webUrl;
                    ShowMainFragment();
                    return true;
                }

            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    protected void SetLanguage(String lang) {
        Locale locale = new Locale (lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }
    /**
     * Ends activities through ProcessManager without killing the process, unlike FINISH_APP.
     */
    protected void goPlayStoreAndExitApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        ExitApp();
    }
    protected void ExitApp()
    {
        ProcessManager.getInstance().allEndActivity();
    }

    /**
     * Needs mSetting from onCreate and a view that already has layout params; the size comes from
     * tablet or phone dimension resources.
     */
    public void loadSplashLogo(ImageView imgLogo) {
        if(imgLogo != null) {

            if(mSetting.mLogoBitmap != null) {
                imgLogo.setImageBitmap(mSetting.mLogoBitmap);
            } else {
                imgLogo.setImageResource(R.drawable.login_logo_w);
            }

            ViewGroup.LayoutParams params = imgLogo.getLayoutParams();
            if(isTablet(this)) {
                params.width = (int)getResources().getDimension(R.dimen.login_logo_tablet_width);
                params.height = (int)getResources().getDimension(R.dimen.login_logo_tablet_height);
            } else {
                params.width = (int)getResources().getDimension(R.dimen.login_logo_phone_width);
                params.height = (int)getResources().getDimension(R.dimen.login_logo_phone_height);
            }
            imgLogo.setLayoutParams(params);
        }
    }
}
