/*
 * Registers crash reporting when the app process starts, then runs the AppConstants constructor,
 * sets up the Logger adapters and caches the device language in a static field. Setting reads that
 * language through getSystemLanguage when it is first built, so the cached value is overwritten on
 * each such call.
 */
package com.valbetro.mvwebrtc.Utils;

import android.app.Application;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.valbetro.mvwebrtc.Base.AppConstants;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Holds the language from the last getSystemLanguage call and is null until the first one.
     */
    public static String sDefSystemLanguage;

    static public String getSystemLanguage()
    {
        //핸드폰 디파인 Language 가져옴
        sDefSystemLanguage = Locale.getDefault().getLanguage();

        return sDefSystemLanguage;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // The instance is discarded; only its construction runs here.
        new AppConstants();

        initLogger();

        getSystemLanguage();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The order matters: clearLogAdapters drops the plain adapter added just before it, which
     * leaves the tagged pretty adapter and the silent one.
     */
    public void initLogger() {
        Logger.addLogAdapter(new AndroidLogAdapter());

        {
            Logger.clearLogAdapters();

            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                                                       .showThreadInfo(false)  // Whether to show thread info or not
                                                       .methodCount(0)         // How many method lines to show
                                                       .methodOffset(3)        // Hides internal method calls up to offset
                                                       .tag(AppConstants.APP_TAG)       // Custom tag for each log
                                                       .build();

            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        }

        {
            // isLoggable rejects every priority, so this adapter prints nothing while the tagged
            // adapter keeps logging.
            Logger.addLogAdapter(new AndroidLogAdapter() {
                @Override public boolean isLoggable(int priority, String tag) {
                    return false;
                }
            });
        }

    }
}
