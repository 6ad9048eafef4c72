/*
 * Holds app-wide constants and picks the server endpoints and update source for the chosen server
 * type. The URL, update and file provider fields stay null until an AppConstants instance is
 * built. The constructor then fills them from SERVER_TYPE and also sets RoomConstants.directConf.
 * So SERVER_TYPE has to be set before construction, and each new instance reapplies the values for
 * the current type.
 */
package com.valbetro.mvwebrtc.Base;

import android.os.Environment;

import com.valbetro.mvwebrtc.BuildConfig;

public class AppConstants {

    public enum ServerType{
        Dev,
        Dist,
        QC
    }
    public static ServerType getServerType() { return SERVER_TYPE ;}
    /**
     * Mutable and defaults to Dev; in a release build the constructor turns Dev into Dist, while
     * QC and Dist are left as set.
     */
    public static ServerType SERVER_TYPE = ServerType.Dev;

    /**
     * Constant
     */
    public static final String APP_TAG = "MVWebrtc";
    public static final String pref_name = "MVWebrtcSharedPrefs";
    public static final int REQUEST_PERMISSION = 9001;
    public static final String URL_PRIVACY_POLICY = "http://svc.vendor.example/shop/service/agreement.php?&key=1";

    /**
     * Storage Path
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory()+"/ezview/";
    public static String INTERNAL_APP_PATH = "";
    public static String DOWNLOAD_IMAGE_STORAGE_PATH;
    public static String DOWNLOAD_ITEM_STORAGE_PATH;


    /*
     * Service Web Url
     * */
    public static String icsServerUrl ;
    public static String serviceWebUrl;
    public static String serviceWebUrlDirectConf;
    public static String ezViewWebUrl ;

    /*
     * ezview service server
     * */
    public static final String EZVIEW_REQUEST_URL_LOGIN = "/login/loginProcessing";
    public static final String EZVIEW_REQUEST_URL_LOGIN_TOKEN = "/rest/api/login/token";
    public static final String EZVIEW_REQUEST_URL_COMPANY_INFO = "/rest/api/companyInfo";
    public static final String EZVIEW_REQUEST_URL_COMPANY_SKIN = "/rest/api/companyskin";
    public static final String EZVIEW_REQUEST_URL_COMPANY_SKIN_APPNAME = "W";      // CompanySkin 요청에 사용하는 app name 문자열
    public static final String EZVIEW_URL_NEED_RE_LOGIN = "/login/preLoginPage";
    public static final String EZVIEW_URL_ROOM_LIST_DONE = "/room/listPage";

    // room 설정 Page
    public static final String EZVIEW_URL_ROOM_CREATE_DONE = "/room/createPage";

    // 방목록 요청용 url
    public static final String EZVIEW_URL_ROOM_LIST_TOKEN = "/rest/api/login";

    // 방목록을 받아오는 url
    public static final String EZVIEW_URL_ROOM_LIST = "/room/list.do";
    public static final String EZVIEW_URL_M_ROOM_LIST = "/m/room/list.do";




    /**
     * Inapp Upadate
     */
    public static String mUpdateUrl;
    public static String mUpdatePackageName;
    public static String FILE_PROVIDER_NAME;
    public static boolean UPDATE_FROM_PLAYSTORE = true;
    public static boolean UPDATE_FROM_MUPDATE = false;


    /**
     * Building an instance is what initializes the static server, update and room settings.
     * Example: a release build with SERVER_TYPE still Dev switches to Dist, so
     * serviceWebUrlDirectConf becomes empty, updates come from the Play Store and
     * RoomConstants.directConf is false.
     */
    public AppConstants() {
        // release 빌드에서는 Dev 대신 Dist 서버 사용
        if("release".equals(BuildConfig.BUILD_TYPE) && SERVER_TYPE == ServerType.Dev)
            SERVER_TYPE = ServerType.Dist;

        mUpdateUrl = "http://mupdate.vendor.example/update";
        mUpdatePackageName = "com.valbetro.ezview";
        FILE_PROVIDER_NAME = "com.valbetro.ezview.fileprovider";

        // Each case assigns the same seven fields, so switching types leaves no values behind from
        // another type.
        switch (SERVER_TYPE)
        {
            case Dev:
                icsServerUrl = "https://webrtcqc.service.example:3004";
                  serviceWebUrl = "https://172.16.34.109:9091";
                  // Dev and QC build the direct-conference URL by appending a fixed room code and
                  // user id query to serviceWebUrl; Dist leaves it empty and turns direct
                  // conference off.
                  serviceWebUrlDirectConf = serviceWebUrl + "/?roomCode=44&userId=android_d";
                ezViewWebUrl  = "http://172.16.31.31";
                UPDATE_FROM_PLAYSTORE = true;
                UPDATE_FROM_MUPDATE = false;
                RoomConstants.directConf = true;
                break;
            case Dist:
                icsServerUrl = "https://webrtc.vendor.example";
                serviceWebUrl = "https://webrtc.vendor.example";
                serviceWebUrlDirectConf = "";
                ezViewWebUrl = "http://www.service.example";
                UPDATE_FROM_PLAYSTORE = true;
                UPDATE_FROM_MUPDATE = false;
                RoomConstants.directConf = false;
                break;

            case QC:
                icsServerUrl = "https://webrtcqc.service.example:3004";
                serviceWebUrl = "https://webrtcqc.service.example";
                serviceWebUrlDirectConf = serviceWebUrl + "/?roomCode=34&userId=android";
                ezViewWebUrl = "http://www.service.example";
                // QC is the only type that takes updates from the update server instead of the
                // Play Store.
                UPDATE_FROM_PLAYSTORE = false;
                UPDATE_FROM_MUPDATE = true;
                RoomConstants.directConf = false;
                break;

            default:
                break;
        }
    }



}
