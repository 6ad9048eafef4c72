/*
 * Shows one conference participant as a tile. It binds a User and paints the name label and the
 * mic and camera buttons from that user's device status and the local user's permissions. It also
 * puts the user's video stream into a SurfaceViewRenderer supplied from outside. Callers set
 * mCallFragment and a renderer, then call updateUserInfo and attachStream. reset empties the tile
 * for reuse, while release also takes its overlay widgets out. Button taps and the more-menu
 * dialog become requests sent through CallFragment for device status, role, permission or banish;
 * they do not change the User object directly.
 */
package com.valbetro.mvwebrtc.Views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.Base.RoomConstants.Auth;
import com.valbetro.mvwebrtc.Base.RoomConstants.DeviceStatus;
import com.valbetro.mvwebrtc.Base.RoomConstants.DeviceType;
import com.valbetro.mvwebrtc.Base.RoomConstants.NativeMessageType;
import com.valbetro.mvwebrtc.Base.RoomConstants.Role;
import com.valbetro.mvwebrtc.Component.SelectListDialog;
import com.valbetro.mvwebrtc.Fragment.CallFragment;
import com.valbetro.mvwebrtc.Manager.ConfManager;
import com.valbetro.mvwebrtc.Model.User;
import com.valbetro.mvwebrtc.R;
import com.valbetro.mvwebrtc.Utils.Setting;
import com.valbetro.mvwebrtc.Utils.Utils;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import owt.base.Stream;

public class RegionView extends RelativeLayout {

    private LayoutInflater mInflater;

    /**
     * Taps on an empty tile are ignored; otherwise tryChangeUserCam does the permission check and
     * the toggle.
     */
    private View.OnClickListener onClickCamBtn = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user == null) {
                return;
            }

            tryChangeUserCam();
        }
    };

    /**
     * Same pattern as the camera button, routed to tryChangeUserMic.
     */
    private View.OnClickListener onClickMicBtn = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user == null) {
                return;
            }

            tryChangeUserMic();
        }
    };

    /**
     * The dialog callbacks read the user field when they fire, not when the dialog opened. Each
     * one turns a menu choice into a CallFragment request for that user.
     */
    private View.OnClickListener onClickMoreBtn = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user == null) {
                return;
            }

                SelectListDialog dialog = new SelectListDialog(mCallFragment.getContext(), mCallFragment.mActivity.mScreenHeight);
                dialog.setOnContextDialogListener(new SelectListDialog.SelectListListener() {
                    @Override
                    public void onPresiderRole(boolean select) {
                        // Deselecting the presider item, like deselecting the sub-presider item,
                        // sends PARTICIPANT. Either way, clearing a role demotes the user to a
                        // plain participant.
                        if (select) {
                            mCallFragment.sendRole(user, Role.PRESIDER.getValue());
                        } else {
                            mCallFragment.sendRole(user, Role.PARTICIPANT.getValue());
                        }
                    }

                    @Override
                    public void onSubPresiderRole(boolean select) {
                        if (select) {
                            mCallFragment.sendRole(user, Role.SUBPRESIDER.getValue());
                        } else {
                            mCallFragment.sendRole(user, Role.PARTICIPANT.getValue());
                        }
                    }

                    @Override
                    public void onMyMicAuth(boolean isAuth) {
                        // Each permission callback passes the grant or revoke flag through
                        // unchanged, paired with its own Auth key.
                        mCallFragment.sendAuth(user, Auth.myMic.getValue(), isAuth);
                    }

                    @Override
                    public void onChatAuth(boolean isAuth) {
                        mCallFragment.sendAuth(user, Auth.chat.getValue(), isAuth);
                    }

                    @Override
                    public void onDrawAuth(boolean isAuth) {
                        mCallFragment.sendAuth(user, Auth.draw.getValue(), isAuth);
                    }

                    @Override
                    public void onScreenShareAuth(boolean isAuth) {
                        mCallFragment.sendAuth(user, Auth.screenShare.getValue(), isAuth);
                    }

                    @Override
                    public void onDocShareAuth(boolean isAuth) {
                        mCallFragment.sendAuth(user, Auth.docShare.getValue(), isAuth);
                    }

                    // The select flag is ignored. The item runs the same toggle and permission
                    // check as the tile's mic button, and likewise for the camera item below.
                    @Override
                    public void onMicOff(boolean select) {
                        tryChangeUserMic();
                    }

                    @Override
                    public void onCamOff(boolean select) {
                        tryChangeUserCam();
                    }

                    @Override
                    public void onForcedExit() {
                        mCallFragment.sendNativeMessage(user, NativeMessageType.BANISH.getValue());
                    }

                });
                dialog.setCallFragment(mCallFragment);

                // Which menu is shown depends on the local user's presider permission: presiders
                // get context_presider_menu and everyone else gets context_attender_menu. This
                // line needs getMyUserInfo() to be non-null.
                if (mCallFragment.roomInitData.getMyUserInfo().getAuth().getPresider()) {
                    String[] contextMenuName = mCallFragment.getResources().getStringArray(R.array.context_presider_menu);
                    dialog.show(user, contextMenuName);
                } else {
                    String[] contextMenuName = mCallFragment.getResources().getStringArray(R.array.context_attender_menu);
                    dialog.show(user, contextMenuName);
                }
            }
    };


    /**
     * Supplied from outside. This view only puts it into regionRoot and takes it out of its parent
     * again.
     */
    private SurfaceViewRenderer renderer;

    public SurfaceViewRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(SurfaceViewRenderer renderer) {
        this.renderer = renderer;
    }

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Kept so that the no-argument updateUserInfo can repaint with the last mode used.
     */
    private boolean isShareMode;
    private ViewGroup imgVideoBack;
    private ImageView imgRole;
    private ViewGroup regionCommon;
    private ViewGroup regionRoot;

    public TextView displayName;
    private ViewGroup backgroundWrap;
    public ViewGroup btns;
    public ImageView mic_btn, cam_btn, more_btn;
    public CallFragment mCallFragment;


    public RegionView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public RegionView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public RegionView(Context context, AttributeSet attr) {
        super(context, attr);
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Inflating with attachToRoot true makes this view the parent. region_root later hosts the
     * renderer and region_common holds the overlay widgets.
     */
    public void init() {
        View root = mInflater.inflate(R.layout.region_view, this, true);
        regionRoot = root.findViewById(R.id.region_root);
        regionCommon = root.findViewById(R.id.region_common);
        initViews(regionCommon);
    }

    /**
     * Rebinds the widget fields from the given container and resets them to the empty-tile look:
     * blank backdrop, hidden name and role icon, and buttons shown only with a user and the
     * setting on. An id missing from the container leaves its field null, which the checks below
     * allow for.
     */
    public void initViews(View currentContainer) {
        if (regionCommon != currentContainer) {
            regionCommon.setVisibility(VISIBLE);
        }
        imgVideoBack = currentContainer.findViewById(R.id.img_video_back);
        imgRole = currentContainer.findViewById(R.id.img_role);
        displayName = currentContainer.findViewById(R.id.display_name);
        backgroundWrap = currentContainer.findViewById(R.id.background_wrap);
        btns = currentContainer.findViewById(R.id.region_common_btns);

        mic_btn = currentContainer.findViewById(R.id.region_common_mic_btn);
        cam_btn = currentContainer.findViewById(R.id.region_common_cam_btn);
        more_btn = currentContainer.findViewById(R.id.region_common_more_btn);

        if(imgVideoBack != null) {
            imgVideoBack.setVisibility(VISIBLE);
            ImageView img = imgVideoBack.findViewById(R.id.img_video_back_iv);
            img.setImageResource(R.drawable.blank);
        }

        if(displayName != null)displayName.setVisibility(View.GONE);
        if(imgRole != null)imgRole.setVisibility(View.GONE);

        // After reset the user is null here, so the buttons end up hidden whatever the setting
        // says.
        if (btns != null) {
            if (user != null && Setting.getInstance().bRegionBtnsOn) {
                btns.setVisibility(VISIBLE);
            } else {
                btns.setVisibility(GONE);
            }
        }

        if(mic_btn != null)mic_btn.setOnClickListener(onClickMicBtn);
        if(cam_btn != null)cam_btn.setOnClickListener(onClickCamBtn);
        if(more_btn != null)more_btn.setOnClickListener(onClickMoreBtn);
    }

    public Boolean isEmpty(){
        if(user == null){
            return true;
        }else{
            return false;
        }
    }

    public void setShareMode(boolean isShare) {
        isShareMode = isShare;
    }

    /**
     * Does nothing while no user is bound, because the overload returns early on null.
     */
    public void updateUserInfo() {
        updateUserInfo(user, isShareMode);
    }

    /**
     * A null user returns at once and leaves the tile exactly as it was. Otherwise the user and
     * mode are stored and the whole tile is repainted.
     */
    public void updateUserInfo(User user, boolean isShareMode) {
        if (user == null) {
            return;
        }
        this.setVisibility(VISIBLE);
        this.user = user;
        this.isShareMode = isShareMode;

        if(displayName != null){
            displayName.setText(Utils.makeDisplayName(user.getRole(), user.getUserName()));
            if (user.isMe()) {
                displayName.setTextColor(getResources().getColor(R.color.colorPointYellow));
            } else {
                displayName.setTextColor(Color.WHITE);
            }

            displayName.setVisibility(VISIBLE);

            // In share mode the name uses the small font size. It is hidden outright when region
            // buttons are on.
            if (isShareMode) {
                displayName.setTextSize(RoomConstants.VIDEO_TITLE_FONT_SIZE_SMALL);
                if (Setting.getInstance().bRegionBtnsOn) {
                    displayName.setVisibility(GONE);
                }
            } else {
                displayName.setTextSize(RoomConstants.VIDEO_TITLE_FONT_SIZE);
            }

            // The name is centred only when region buttons are off; with them on, only the
            // centring rule is dropped. The cast requires displayName's parent to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) displayName.getLayoutParams();
            if (Setting.getInstance().bRegionBtnsOn) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            displayName.setLayoutParams(layoutParams);
        }

        //region btns
        if (this.user != null && Setting.getInstance().bRegionBtnsOn) {
            this.btns.setVisibility(VISIBLE);
        } else {
            this.btns.setVisibility(GONE);
        }

        // enabled means the local user may operate this tile's devices. That is always true on the
        // own tile and otherwise follows the remoteDevice permission; it is false while the local
        // user's info is unknown. myMic is the local user's myMic permission and stays false while
        // that info is unknown.
        boolean enabled;
        boolean myMic = false;

        // 권한 비교
        if(mCallFragment.roomInitData.getMyUserInfo() != null) {
            if (user.isMe()) {
                enabled = true;
            } else {
                enabled = mCallFragment.roomInitData.getMyUserInfo().getAuth().getRemoteDevice();
            }

            myMic = mCallFragment.roomInitData.getMyUserInfo().getAuth().getMyMic();
        }else{
            enabled = false;
        }

        // Alpha is reset first because a reused tile may still be dimmed from an earlier call.
        mic_btn.setAlpha(1.0f);
        // region btns mic
        if (user.getDeviceStatus().hasNoMic()) {
            mic_btn.setImageResource(R.drawable.mic_no_x);
            mic_btn.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBGAndLine3));
        } else if (user.getDeviceStatus().isMicOn()) {
            mic_btn.setImageResource(R.drawable.mic_on);
            if(enabled){
                mic_btn.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
            }
            else{
                mic_btn.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBGAndLine3));
            }
        } else { // muted
            mic_btn.setImageResource(R.drawable.mic_off);
            mic_btn.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointRed));
            if(!enabled || !myMic){
                mic_btn.setAlpha(0.5f);
            }
        }

        cam_btn.setAlpha(1.0f);
        // region btns cam
        if (user.getDeviceStatus().hasNoCam()) {
            cam_btn.setImageResource(R.drawable.cam_no_x);
            cam_btn.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBGAndLine3));

            updateImgVideoBack(R.drawable.video_stop_cam);
        } else if (user.getDeviceStatus().isCamOn()) {
            cam_btn.setImageResource(R.drawable.cam_on);
            if(enabled){
                cam_btn.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointWhite));
            }
            else{
                cam_btn.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBGAndLine3));
            }
            updateImgVideoBack(R.drawable.blank);
        } else { // muted
            cam_btn.setImageResource(R.drawable.cam_off);
            cam_btn.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPointRed));
            if(!enabled){
                cam_btn.setAlpha(0.5f);
            }
            updateImgVideoBack(R.drawable.video_stop_cam);
        }
    }

    /**
     * The renderer is added only when it has no parent; one still held elsewhere stays where it
     * is. Index 0 keeps it beneath the overlay widgets. Share mode always sets it as a media
     * overlay, and otherwise only a user whose channel is non-zero gets the overlay flag.
     */
    private void addRenderer() {
        ViewParent parent = renderer.getParent();

        if(parent == null){
            regionRoot.addView(renderer, 0);
        }
        renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        if(isShareMode)
            renderer.setZOrderMediaOverlay(true);
        else
            renderer.setZOrderMediaOverlay(user.getChannel() != 0 ? true : false);
    }

    /**
     * Removes the renderer from whichever parent holds it and clears the last frame. Nothing
     * happens when no renderer is set.
     */
    private void removeRenderer() {
        if (renderer != null){
            if(renderer.getParent() != null)
                ((ViewGroup)renderer.getParent()).removeView(renderer);
            renderer.clearImage();
        }
    }

    /**
     * Needs both a bound user and a renderer. The local user's stream comes from ConfManager's
     * local stream and any other user's is looked up by stream id. When no stream is found,
     * nothing changes.
     */
    public void attachStream(boolean isAttach) {
        if (user == null) {
            return;
        }

        if(getRenderer() == null){
            return;
        }

        // True when the room is in screen mode and this user is not the presider.
        boolean bScreen_local = false;
        if (mCallFragment.roomInitData.getRoomStatus().isScreenMode()
                && !user.getRole().equals(Role.PRESIDER.getValue())) {
            bScreen_local = true;
        }

        Stream stream = null;
        if (user.isMe()) {
            stream = ConfManager.getInstance().getLocalStream();
        } else {
            stream = ConfManager.getInstance().getStream(user.getStreamId());
        }

        if (isAttach && mCallFragment.roomInitData.getRoomStatus().isScreenMode()
                && !user.getRole().equals(Role.PRESIDER.getValue())) {
            bScreen_local = true;
        }

        if(stream != null){
            if (isAttach) {
                addRenderer();
                stream.attach(getRenderer());
                getRenderer().setVisibility(VISIBLE);
                // In that screen-mode case the stream stays attached, but the renderer is kept
                // INVISIBLE.
                if(bScreen_local){
                    getRenderer().setVisibility(INVISIBLE);
                }
            } else {
                // On detach the renderer is removed, detached and cleared, then hidden.
                removeRenderer();
                stream.detach(getRenderer());
                getRenderer().clearImage();
                getRenderer().setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Only video_stop_cam makes the backdrop visible. Any other resource, such as blank, is still
     * set as the image, but the backdrop is hidden.
     */
    public void updateImgVideoBack(int res){
        if (imgVideoBack == null) {
            return;
        }

        ImageView img = imgVideoBack.findViewById(R.id.img_video_back_iv);
        img.setImageResource(res);

        if (res == R.drawable.video_stop_cam) {
            imgVideoBack.setVisibility(View.VISIBLE);
        } else {
            imgVideoBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The stream is detached before the user is cleared, because attachStream returns early once
     * user is null. The renderer is removed even when no user was bound.
     */
    public void reset() {
        if(this.user != null){
            attachStream(false);
            this.user = null;
        }

        initViews(regionCommon);
        removeRenderer();
    }

    /**
     * After this, imgVideoBack and displayName are out of the hierarchy, so initViews on the same
     * container will no longer find them.
     */
    public void release() {
        if(this.user != null){
            attachStream(false);
            this.user = null;
        }

        ((ViewGroup)imgVideoBack.getParent()).removeView(imgVideoBack);
        ((ViewGroup)displayName.getParent()).removeView(displayName);

        removeRenderer();
    }

    /**
     * On the own tile, turning the mic off is always allowed, but turning it on needs the user's
     * myMic permission. On another user's tile the local remoteDevice permission decides. A user
     * without a mic gets no request and no toast.
     */
    private void tryChangeUserMic(){
        // 모두 음소거(권한), 음소거 해제(권한)
        boolean isAuth = false;

        if(user.isMe()){
            if(!user.getDeviceStatus().isMicOn() && !user.getAuth().getMyMic()){
                isAuth = false;
            }
            else{
                isAuth = true;
            }
        }else{
            if(!mCallFragment.roomInitData.getMyUserInfo().getAuth().getRemoteDevice()){
                isAuth = false;
            }
            else{
                isAuth = true;
            }
        }

        // Sends the opposite of the current state: OFF when the mic is on, and ON otherwise.
        if(isAuth){
            if (user.getDeviceStatus().hasMic()) {
                if (user.getDeviceStatus().isMicOn()) {
                    mCallFragment.sendSetUserDeviceStatus(user, DeviceType.mic.getValue(), DeviceStatus.OFF.getValue());
                } else {
                    mCallFragment.sendSetUserDeviceStatus(user, DeviceType.mic.getValue(), DeviceStatus.ON.getValue());
                }
            }
        }else{
            Utils.showSimpleToast(mCallFragment.getContext(), mCallFragment.getString(R.string.isnt_auth), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The own camera can always be toggled, while another user's camera needs the local
     * remoteDevice permission. A denied attempt shows the isnt_auth toast, and a user without a
     * camera gets nothing sent.
     */
    private void tryChangeUserCam(){
        boolean isAuth = false;

        if(user.isMe()){
            isAuth = true;
        }else{
            if(!mCallFragment.roomInitData.getMyUserInfo().getAuth().getRemoteDevice()){
                isAuth = false;
            }
            else{
                isAuth = true;
            }
        }

        if(isAuth){
            if (user.getDeviceStatus().hasCam()) {
                if (user.getDeviceStatus().isCamOn()) {
                    mCallFragment.sendSetUserDeviceStatus(user, DeviceType.camera.getValue(), DeviceStatus.OFF.getValue());
                } else {
                    mCallFragment.sendSetUserDeviceStatus(user, DeviceType.camera.getValue(), DeviceStatus.ON.getValue());
                }
            }
        }else{
            Utils.showSimpleToast(mCallFragment.getContext(), mCallFragment.getString(R.string.isnt_auth), Toast.LENGTH_SHORT);
        }
    }
}
