package com.valbetro.mvwebrtc.Base;

/**
 * Names and values shared by the native side and the web page in the room protocol.
 */
public class RoomConstants {

    /**
     * Each value string equals its constant name, so getValue() and name() agree. Keep them equal
     * when adding entries, since the strings are case sensitive.
     */
    public enum NativeMessageType {
        PROTOCOL_VER("PROTOCOL_VER"),           // 프로토콜버전 정보
        WEB_INIT("WEB_INIT"),                   // web > native 초기화 요청
        ROOM_TOKEN("ROOM_TOKEN"),               // native > web 입장에 필요한 room token
        ROOM_INIT("ROOM_INIT"),                 // native > web 기본 사용자 정보 및 옵션 정보
        ROOM_INFO("ROOM_INFO"),                 // native > web 현재 방 정보
        ROOM_VIEWMODE("ROOM_VIEWMODE"),             // native > web 현재 뷰 정보
        JOIN_USER("JOIN_USER"),                 // native > web 사용자가 방에 입장하였다는 정보.
        LEAVE_USER("LEAVE_USER"),               // native > web 사용자가 방에서 퇴장하였다는 정보.
        USER_DEVICE_STATUS("USER_DEVICE_STATUS"),   // web > native 사용자의 Device의 변경 정보. 사용자가 로컬 Device 변경이나 타 사용자의 Device 변경 정보를 알려주는 명령
        USER_ROLE("USER_ROLE"),                 // web > native 사용자의 역할(Role) 및 권한(Auth) 설정 정보. 단, 자기 자신의 정보 는 포함되지 않음.
        USER_AUTH("USER_AUTH"),                 // native > web 자신의 권한 변경에 따른 정보. 자신의 정보를 변경하였을 때의 callback.
        USER_FORCED_EXIT("USER_FORCED_EXIT"),   // native > web 강제 퇴장 통보.
        SAME_USER_JOIN("SAME_USER_JOIN"),               // native > web 사용자가 같은 User ID로  지정된 룸에 이미 접속 되어 있음을 알려줌.
        MESSAGE("MESSAGE"),                     // 사용자로부터 전송받은 메세지 정보.
        ROOM_EXIT("ROOM_EXIT"),                 // native > web 사용자가 방에서 퇴장 요청하였다는 정보.
        PUBLISH("PUBLISH"),                     // native > web 현재 사용자가 Publish 한 Feed 정보.
        UNPUBLISH("UNPUBLISH"),                 // web > native publish 되어 있는 Feed 정보. 화면에 현재 방에 접속 중인 사용자들의 Feed 정보를 알려주기 위한 명령
        REQ_PUBLISH("REQ_PUBLISH"),
        REQ_UNPUBLISH("REQ_UNPUBLISH"),
        CHANNEL_CHANGE("CHANNEL_CHANGE"),           // web > native 사용자가 Channel Mode를 변경하였음을 native 에 알림.
        BANISH("BANISH"),                       // web > native 사용자가 단말을 접근하지 못하게 방해하는 프로그램을 인지하면 native에 알림.
        GET_DEVICE_STATUS("GET_DEVICE_STATUS"),
        WSS_ERROR("WSS_ERROR");

        private String value;
        public String getValue()                {return this.value;}
        NativeMessageType(String value)         {this.value = value;}
    }

    /**
     * Unlike most enums here, these values are lower camel case. They must match the exact
     * spelling the other side uses.
     */
    public enum Auth{
        presider("presider"),
        myMic("myMic"),
        remoteDevice("remoteDevice"),
        screenShare("screenShare"),
        docShare("docShare"),
        draw("draw"),
        record("record"),
        chat("chat");

        private String value;
        public String getValue()            {return this.value;}
        Auth(String value)                  {this.value = value;}
    }

    public enum DeviceType{
        /**
         * NONE is upper case while camera and mic are lower case. Matching on these strings must
         * respect case.
         */
        NONE("NONE"),
        camera("camera"),
        mic("mic");

        private String value;
        public String getValue()            {return this.value;}
        DeviceType(String value)            {this.value = value;}
    }

    public enum DeviceStatus{
        NONE("NONE"),
        ON("ON"),
        OFF("OFF");

        private String value;
        public String getValue()                {return this.value;}
        DeviceStatus(String value)              {this.value = value;}
    }

    public enum ViewMode {
        VIDEO("VIDEO"),     // 일반 비디오 화면
        DOC("DOC"),         // 문서 공유 화면
        SCREEN("SCREEN");   // 화면 공유 화면

        private String value;
        public String getValue(){return value;};
        ViewMode(String value){this.value = value;};
    }

    public enum Role{
        PRESIDER("PRESIDER"),           //회의 진행자
        SUBPRESIDER("SUBPRESIDER"),     // 부회의 진행자
        PRESENTER("PRESENTER"),         // 발표자
        PARTICIPANT("PARTICIPANT");     // 참석자

        private String value;
        public String getValue()                {return this.value;}
        Role(String value)                      {this.value = value;}
    }

    public enum MessageType{
        SYSTEM("SYSTEM"),
        CHAT("CHAT"),
        REQ_STOPSHARE("REQ_STOPSHARE"),
        CAPTION("CAPTION");

        private String value;
        public String getValue()            {return this.value;}
        MessageType(String value)           {this.value = value;}
    }



    /**
     * These are message field keys. They are not final but are meant to stay fixed, because
     * changing one renames a field in every message built with it.
     */
    public static String nativeMsgType      = "type";
    public static String nativeMsgUserId    = "userId";
    public static String nativeMsgCamStatus = "camStatus";
    public static String nativeMsgMicStatus = "micStatus";
    public static String nativeMsgDeviceType= "deviceType";
    public static String nativeMsgDeviceStatus = "deviceStatus";
    public static String nativeMsgAuthName = "authName";
    public static String nativeMsgAuthValue = "authValue";
    public static String nativeMsgProtocolVersion = "protocolVersion";
    public static String nativeMsgAppVersion = "appVersion";
    public static String nativeMsgOsType     = "osType";
    public static String nativeMsgOsVersion  = "osVersion";
    public static String nativeMsgDeviceModel = "deviceModel";
    public static String nativeMsgPublishCode = "publishCode";
    public static String nativeMsgViewMode   = "viewMode";
    public static String nativeMsgPublicationId = "publicationId";
    public static String nativeMsgCam       = "cam";
    public static String nativeMsgMic       = "mic";
    public static String nativeMsgRole      = "role";
    public static String nativeMsgIsNewPublish = "isNewPublish";

    public static final int MAX_REGION_SIZE = 9;
    /**
     * The AppConstants constructor rewrites this for each server type, and only Dev sets it true.
     * Until that constructor runs, it stays false.
     */
    public static boolean directConf = false;

    // for Combined View
    public static final int VIDEO_TITLE_FONT_SIZE = 15;
    public static final int VIDEO_ROLE_ICON_SIZE = 25;
    public static final int VIDEO_TITLE_FONT_SIZE_SMALL = 12;
    public static final int VIDEO_ROLE_ICON_SIZE_SMALL = 22;

    // Handler Post Message
    public static final int SAVE_DEVICE_INFO = 3001;
    public static final int SHOW_ERROR_TOAST = 3002;
    public static final int SHOW_UPDATE_DIALOG = 3003;
}
