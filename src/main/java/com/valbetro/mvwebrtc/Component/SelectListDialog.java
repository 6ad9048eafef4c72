/*
 * Shows a popup list of actions for one participant and turns a tap into a grant or revoke call on
 * a SelectListListener. show builds one SelectListItem per title, and getMenuList then marks each
 * row selected, enabled or to be removed from the tapped user's state and the local user's rights.
 * The local user's presider flag decides which constant set (MENU_P_ or MENU_A_) indexes the rows.
 * The adapter reports taps to onClickMenu, which uses the same flag to pick the listener method
 * and then dismisses. setCallFragment should come before show, and a listener must be set for taps
 * to do anything.
 */
package com.valbetro.mvwebrtc.Component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.Fragment.CallFragment;
import com.valbetro.mvwebrtc.Model.User;
import com.valbetro.mvwebrtc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectListDialog extends BaseDialog implements SelectListAdapter.OnMenuListener {

    /**
     * Set by getMenuList from the local user's presider flag and read again by onClickMenu, so a
     * tap is decoded with the same constant set that shaped the rows. It keeps its last value when
     * no CallFragment is set.
     */
    private boolean bPresiderMenu = false;
    private ViewGroup mContainer;
    private Context mContext;
    private ListView mLvMenu;
    private SelectListAdapter mAdapter;
    private SelectListListener mListener;
    /**
     * Cap on the list's height, half of the value passed to the constructor; for example, 1920
     * gives 960.
     */
    private int mMaxHeightPixels;
    private CallFragment mCallFragment;
    /**
     * Local user, read from the CallFragment's room data; it is set only by setCallFragment.
     */
    private User mMe;
    /**
     * User the menu was opened for; show sets it before the rows are built.
     */
    private User mUser;

    public void setOnContextDialogListener(SelectListListener listener) {
        mListener = listener;
    }

    public SelectListDialog(Context context, int maxHeightPixels) {
        super(context);
        mContext   = context;
        mMaxHeightPixels = maxHeightPixels / 2;
    }

    /**
     * Must run before show for the role-based row states, since getMenuList reads mMe only when
     * mCallFragment is set.
     */
    public void setCallFragment(CallFragment cf) {
        mCallFragment = cf;
        mMe = mCallFragment.roomInitData.getMyUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_select_list);

        mContainer = findViewById(R.id.dialog_select_list_container);
        View parent = (View) mContainer.getParent();

        if (parent != null) {
            //다이어로그 밖을 클릭하면 다이어로그가 종료된다.
            parent.setOnClickListener(v -> dismiss());
        }

        // Starts empty; rows arrive from show through updateMenuList. Passing this routes taps to
        // onClickMenu.
        mAdapter = new SelectListAdapter(mContext, new ArrayList<>(), this);

        mLvMenu = findViewById(R.id.dialog_select_list_lv);
        mLvMenu.setAdapter(mAdapter);
        // 목록 크기가 Popup 크기를 넘어서지 않도록 처리
        mLvMenu.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                // 레이아웃 변경이 없는 경우에는 아무런 처리도 하지 않음
                return;
            }

            // 목록 크기가 지정된 크기를 넘어서는 경우는 지정된 크기로 변경
            if (view.getHeight() > mMaxHeightPixels) {
                // The list only shrinks: a list shorter than the cap keeps its own height. Setting
                // the params lays the list out again, and the next callback sees a height no
                // larger than the cap, so nothing changes after that.
                ViewGroup.LayoutParams layoutParams = mLvMenu.getLayoutParams();
                layoutParams.height = mMaxHeightPixels;
                mLvMenu.setLayoutParams(layoutParams);
            }
        });
    }

    public void show(User user, String[] menuTitles) {
        // The dialog is shown first because Dialog runs onCreate on its first show, and onCreate
        // is what creates mAdapter; before that mAdapter is null. Null or empty titles or a null
        // user close the dialog again right away.
        super.show();

        if (mAdapter == null ||
                menuTitles == null ||
                menuTitles.length == 0 ||
                user == null) {
            dismiss();
            return;
        }

        mUser = user;

        mAdapter.updateMenuList(mUser.getUserName(), getMenuList(menuTitles));
    }

    /**
     * Each row's id is its position in menuTitles, fixed before any row is removed, so the MENU_
     * constants still match the ids in onClickMenu after removals. The titles must reach every
     * index used: at least 14 for the presider set (up to MENU_P_forced_exit = 13) and 6 for the
     * other set (up to MENU_A_cam_off = 5). Without a CallFragment every row keeps its defaults:
     * enabled, unselected and kept.
     */
    private List<SelectListItem> getMenuList(String[] menuTitles) {
        List<SelectListItem> menuList = new ArrayList<>();
        for (int i = 0; i < menuTitles.length; i++) {
            menuList.add(new SelectListItem(i, R.layout.dialog_select_list_item, menuTitles[i]));
        }

        if (mCallFragment != null) {
            bPresiderMenu = mMe.getAuth().getPresider();
            if (bPresiderMenu == true) {
                // Role rows are selected when the user's role string equals PRESIDER or
                // SUBPRESIDER. The auth and device rows mirror the user's current flags.
                menuList.get(MENU_P_presider_role).bSelected = (mUser.getRole().equals(RoomConstants.Role.PRESIDER.getValue()) ? true : false);
                menuList.get(MENU_P_subPresider_role).bSelected = (mUser.getRole().equals(RoomConstants.Role.SUBPRESIDER.getValue()) ? true : false);
                menuList.get(MENU_P_myMic_auth).bSelected = mUser.getAuth().getMyMic();
                menuList.get(MENU_P_chat_auth).bSelected = mUser.getAuth().getChat();
                menuList.get(MENU_P_draw_auth).bSelected = mUser.getAuth().getDraw();
                menuList.get(MENU_P_screenShare_auth).bSelected = mUser.getAuth().getScreenShare();
                menuList.get(MENU_P_docShare_auth).bSelected = mUser.getAuth().getDocShare();
                menuList.get(MENU_P_mic_off).bSelected = mUser.getDeviceStatus().isMicOff();
                menuList.get(MENU_P_cam_off).bSelected = mUser.getDeviceStatus().isCamOff();

                if (mUser.getAuth().getPresider() == true) {
                    // 발표자는 권한 기능 선택 불가. MIC,CAM OFF는 가능
                    menuList.get(MENU_P_myMic_auth).bEnable = false;
                    menuList.get(MENU_P_chat_auth).bEnable = false;
                    menuList.get(MENU_P_draw_auth).bEnable = false;
                    menuList.get(MENU_P_screenShare_auth).bEnable = false;
                    menuList.get(MENU_P_docShare_auth).bEnable = false;
                }

                if (mUser.isMe() == true) {
                    // 나 자신을 강제 퇴장 불가
                    menuList.get(MENU_P_forced_exit).bEnable = false;
                }

                // 장치가 없으면 MIC,CAM ON/OFF 불가
                if (mUser.getDeviceStatus().hasNoMic() == true) {
                    // These run after the earlier assignments, so a missing device overrides both
                    // the mirrored state and the presider lock. For example, a user with no mic
                    // ends with the myMic and mic off rows unselected and disabled.
                    menuList.get(MENU_P_myMic_auth).bSelected = false;
                    menuList.get(MENU_P_myMic_auth).bEnable = false;
                    menuList.get(MENU_P_mic_off).bSelected = false;
                    menuList.get(MENU_P_mic_off).bEnable = false;
                }
                if (mUser.getDeviceStatus().hasNoCam() == true) {
                    menuList.get(MENU_P_cam_off).bSelected = false;
                    menuList.get(MENU_P_cam_off).bEnable = false;
                }
            }
            else {
                // 자신이 방의 OpenUser인가?
                boolean bShareUser = (mUser.isMe() && mCallFragment.roomInitData.getRoomInfo().getOpenUserId().equals(mUser.getUserId())? true : false);

                // 해당 참여자인 경우만 발표자 권한 메뉴 표시
                if (bShareUser == false) {
                    // Rows are only flagged here and stay in the list until the loop at the end,
                    // so the index lookups below still reach the right rows.
                    menuList.get(MENU_A_presider_role).bNeedRemove = true;
                    menuList.get(MENU_A_CONTEXT_LINE).bNeedRemove = true;
                }

                menuList.get(MENU_A_mic_off).bSelected = mUser.getDeviceStatus().isMicOff();
                menuList.get(MENU_A_cam_off).bSelected = mUser.getDeviceStatus().isCamOff();

                if (mUser.isMe() == true) {
                    // For the local user, the cam row is enabled unless there is no camera. The
                    // mic row is enabled only if the mic is on or the user holds mic permission; a
                    // mic that is off with no permission leaves it disabled.
                    menuList.get(MENU_A_cam_off).bEnable = true;

                    // MIC 권한이 없고 MIC OFF 상태이면 MIC 메뉴 비활성화
                    menuList.get(MENU_A_mic_off).bEnable = false;
                    if (mUser.getDeviceStatus().isMicOn() == true || mUser.getAuth().getMyMic() == true)
                        menuList.get(MENU_A_mic_off).bEnable = true;
                }
                else {
                    // 원격 장치 제어 권한이 있을 때만 다른 참여자의 MIC,CAM 제어 가능
                    boolean bAuth = mMe.getAuth().getRemoteDevice();
                    // For another user, both rows follow the local user's remote-device
                    // permission.
                    menuList.get(MENU_A_mic_off).bEnable = bAuth;
                    menuList.get(MENU_A_cam_off).bEnable = bAuth;
                }

                // 장치가 없으면 MIC,CAM ON/OFF 불가
                if (mUser.getDeviceStatus().hasNoMic() == true) {
                    // These are checked last, so a missing device disables the row even for the
                    // local user or when the local user has remote-device permission.
                    menuList.get(MENU_A_mic_off).bSelected = false;
                    menuList.get(MENU_A_mic_off).bEnable = false;
                }
                if (mUser.getDeviceStatus().hasNoCam() == true) {
                    menuList.get(MENU_A_cam_off).bSelected = false;
                    menuList.get(MENU_A_cam_off).bEnable = false;
                }
            }
        }

        // Remove 대상 메뉴 삭제
        Iterator it = menuList.iterator();
        // Flagged rows are removed through the iterator so that deleting during the walk is
        // allowed. With the non-presider set and no share user, this drops rows 2 and 3.
        while (it.hasNext()) {
            final SelectListItem item = (SelectListItem)it.next();
            if (item.bNeedRemove == true)
                it.remove();
        }

        return menuList;
    }

    static final int MENU_TYPE_COUNT = 1000;

    // 참여자 메뉴
    static final int MENU_A_presider_role       = 2;
    /**
     * The non-presider rows 2 and 3 use the same indices as the presider role rows, so only
     * bPresiderMenu tells them apart.
     */
    static final int MENU_A_CONTEXT_LINE        = 3;
    static final int MENU_A_mic_off             = 4;
    static final int MENU_A_cam_off             = 5;

    // 발표자 메뉴
    static final int MENU_P_presider_role       = 2;
    /**
     * The presider set skips positions 4 and 10; those rows get no state change and trigger no
     * action in onClickMenu.
     */
    static final int MENU_P_subPresider_role    = 3;
    static final int MENU_P_myMic_auth          = 5;
    static final int MENU_P_chat_auth           = 6;
    static final int MENU_P_draw_auth           = 7;
    static final int MENU_P_screenShare_auth    = 8;
    static final int MENU_P_docShare_auth       = 9;
    static final int MENU_P_mic_off             = 11;
    static final int MENU_P_cam_off             = 12;
    static final int MENU_P_forced_exit         = 13;

    /**
     * One menu row: its id, layout and title are fixed at creation, and the public flags default
     * to enabled, unselected and kept until getMenuList changes them.
     */
    public class SelectListItem {
        public SelectListItem(int id, int layoutId, String title) {
            mId = id;
            mLayoutId = layoutId;
            mTitle = title;
        }

        public int getId() {
            return mId;
        }

        public int getLayoutId() {
            return mLayoutId;
        }

        public String getTitle() {
            return mTitle;
        }

        public boolean bEnable      = true;
        public boolean bSelected    = false;
        public boolean bNeedRemove  = false;

        private int mId;
        private int mLayoutId;
        private String mTitle;
    }

    /**
     * Receives the tapped action. Each boolean is the opposite of the row's selection as passed to
     * onClickMenu, and onForcedExit takes none.
     */
    public interface SelectListListener {
        void onPresiderRole(boolean value);
        void onSubPresiderRole(boolean value);
        void onMyMicAuth(boolean value);
        void onChatAuth(boolean value);
        void onDrawAuth(boolean value);
        void onScreenShareAuth(boolean value);
        void onDocShareAuth(boolean value);
        void onMicOff(boolean value);
        void onCamOff(boolean value);
        void onForcedExit();
    }

    /**
     * Without a listener the tap is ignored and the dialog stays open. The value passed is the
     * opposite of bSelected: a selected presider row gives onPresiderRole(false), and an
     * unselected one gives true. Ids outside the current set, such as the separator row 3 in the
     * non-presider set, call nothing but still dismiss.
     */
    @Override
    public void onClickMenu(int menuId, boolean bSelected) {
        if (mListener == null)
            return;

        // 권한 버튼을 선택하면 권한을 부여하고...
        // 권한 버튼의 선택을 해제하면 권한을 회수한다
        boolean bGrant = ((bSelected == true)? false : true);

        if (bPresiderMenu == true) {
            switch(menuId) {
                case MENU_P_presider_role:mListener.onPresiderRole(bGrant); break;
                case MENU_P_subPresider_role:mListener.onSubPresiderRole(bGrant); break;
                case MENU_P_myMic_auth:mListener.onMyMicAuth(bGrant); break;
                case MENU_P_chat_auth:mListener.onChatAuth(bGrant); break;
                case MENU_P_draw_auth:mListener.onDrawAuth(bGrant); break;
                case MENU_P_screenShare_auth:mListener.onScreenShareAuth(bGrant); break;
                case MENU_P_docShare_auth:mListener.onDocShareAuth(bGrant); break;
                case MENU_P_mic_off:mListener.onMicOff(bGrant); break;
                case MENU_P_cam_off:mListener.onCamOff(bGrant); break;
                case MENU_P_forced_exit:mListener.onForcedExit(); break;
            }
        }
        else {
            switch(menuId) {
                case MENU_A_presider_role:mListener.onPresiderRole(bGrant); break;
                case MENU_A_mic_off:mListener.onMicOff(bGrant); break;
                case MENU_A_cam_off:mListener.onCamOff(bGrant); break;
            }
        }
        dismiss();
    }

}
