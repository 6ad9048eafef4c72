/*
 * Holds the app-wide connection URLs, login data and UI flags in one lazily created instance
 * backed by private SharedPreferences. getInstance(Context) builds it once. Its constructor loads
 * the stored values, and load then writes them straight back through save, so first-run defaults
 * get persisted. getInstance() only returns an instance that already exists. The URL getters
 * append fixed paths to mConnectUrl.
 */
package com.valbetro.mvwebrtc.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.valbetro.mvwebrtc.Base.AppConstants;
import com.valbetro.mvwebrtc.Model.LanguageList;

public final class Setting {

	private static Setting instance;

	/**
	 * Returns null until getInstance(Context) has succeeded at least once.
	 */
	public static Setting getInstance() {
		if (instance != null) {
			return instance;
		}
		return null;
	}

	/**
	 * If construction throws, the error is logged and null is returned, and the next call tries
	 * again.
	 */
	public static Setting getInstance(Context context) {
		if (instance == null) {
			try {
				instance = new Setting(context);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("error", "setting load error", e);
			}
		}
		return instance;
	}

	public String mWebServerUrl;		//공개(접속)가능한 url
	public String mConnectUrl;		//웹 offer 수신용 WebServerUrl
	public String mCompanyUrl;
	public String mRoomWebUrl;
	public String mRoomJoinToken;
	public String mUserId;
	public String mLoginId;
	public String mLoginPwd;
	public String mLoginToken;
	public String mLanguage;
	public LanguageList mLanguageList;
	public String mLogoFilePath = null;
	public Bitmap mLogoBitmap = null;
	public boolean mIsMember;
	public boolean mIsSaveId;
	public boolean mIsAutoLogin;
	public boolean bCallByScheme;
	public boolean bRegionBtnsOn;
	private Context mContext;
	private final SharedPreferences mPref;
	public long mLastWebLoadTime;
	private Setting(Context context) throws PackageManager.NameNotFoundException {
		this.mLoginToken = "";
		//Get languageList
		this.mLanguageList = new LanguageList();
		this.bCallByScheme = false;
		this.bRegionBtnsOn = false;
		this.mLogoBitmap = null;

		this.mContext = context;
		mPref = context.getSharedPreferences(AppConstants.pref_name,
				Context.MODE_PRIVATE);
		// The language comes from the device locale, not from preferences.
		this.mLanguage = MyApplication.getSystemLanguage();

		// load needs mPref, so it must come after the preferences are opened.
		this.load();

	}
	/**
	 * On a fresh install mIsMember defaults to true, the two URLs come from AppConstants and the
	 * other strings are empty.
	 */
	public synchronized void load() {
		this.mWebServerUrl = mPref.getString("webServerUrl", AppConstants.serviceWebUrl);
		this.mConnectUrl = mPref.getString("mConnectUrl", AppConstants.ezViewWebUrl);
		this.mCompanyUrl = mPref.getString("mCompanyUrl", "");
		this.mLogoFilePath = mPref.getString("mLogoFilePath", "");
		this.mIsAutoLogin = mPref.getBoolean("isAutoLogin", false);
		this.mIsSaveId = mPref.getBoolean("isSaveId", false);
		this.mIsMember = mPref.getBoolean("isMember", true);
		this.mLoginId = mPref.getString("loginId", "");
		this.mLoginPwd = mPref.getString("loginPwd", "");
		this.mUserId = mPref.getString("mUserId", "");

		this.save();
	}

	public synchronized void save() {
		SharedPreferences.Editor editor = mPref.edit();

		editor.putString("webServerUrl", this.mWebServerUrl);
		editor.putString("mConnectUrl", this.mConnectUrl);
		editor.putString("mCompanyUrl", this.mCompanyUrl);
		editor.putString("mLogoFilePath", this.mLogoFilePath);

		editor.putBoolean("isSaveId", this.mIsSaveId);
		// loginId is written when either flag is set, but if both flags are false the previously
		// stored loginId is left in place.
		if (this.mIsSaveId) editor.putString("loginId", this.mLoginId);

		editor.putBoolean("isAutoLogin", this.mIsAutoLogin);
		if (this.mIsAutoLogin) {
			editor.putString("loginId", this.mLoginId);
			editor.putString("loginPwd", this.mLoginPwd);
		} else {
			// the password is kept only for auto-login
			editor.remove("loginPwd");
		}
		editor.putString("mUserId", this.mUserId);

		editor.putBoolean("isMember", this.mIsMember);

		// apply commits asynchronously, so an immediate read through mPref still sees the new
		// values in memory.
		editor.apply();
	}

	public String getConferenceListUrl(){
		// For example, a mConnectUrl of X gives X/rest/api/login, so a trailing slash in the
		// stored URL yields a double slash.
		return this.mConnectUrl + "/rest/api/login";
	}

	public String getLogoutUrl(){
		return this.mConnectUrl + "/m/logout.do";
	}

	public String getConferenceCreateUrl(){ return this.mConnectUrl + "/conference/save.do";	}
}
