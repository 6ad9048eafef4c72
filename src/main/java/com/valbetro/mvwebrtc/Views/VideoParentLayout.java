/*
 * Lays out one view per region of a conference layout and gives each region view a video renderer.
 * Region views are tagged with the region id parsed as an Integer and stored by that tag in
 * regionViewMap. Channel-based lookups add one to the zero-based channel to reach that tag. In
 * normal mode each region is placed inside this FrameLayout by its fractional area. In share mode
 * the first region goes into the presider container and the rest into the others container. init
 * must run after the share containers are inflated, and mCallFragment must be set before clicks or
 * user updates arrive.
 */
package com.valbetro.mvwebrtc.Views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valbetro.mvwebrtc.Fragment.CallFragment;
import com.valbetro.mvwebrtc.Manager.ConfManager;
import com.valbetro.mvwebrtc.Model.Area;
import com.valbetro.mvwebrtc.Model.Layout;
import com.valbetro.mvwebrtc.Model.Region;
import com.valbetro.mvwebrtc.Model.User;
import com.valbetro.mvwebrtc.R;
import com.valbetro.mvwebrtc.Utils.Setting;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.webrtc.SurfaceViewRenderer;

public class VideoParentLayout extends FrameLayout {
    private Context mContext;
    /**
     * Last layout passed to updateLayout; null until then, and several methods return early while
     * it is null.
     */
    private Layout layout;

    public Layout getLayout() {
        return layout;
    }

    /**
     * Read on clicks and by every method that checks the room's share mode, so it must be assigned
     * before those run.
     */
    public CallFragment mCallFragment;

    /**
     * Set to this view in init, so the menu toggle listener is attached to the whole video area.
     */
    private ViewGroup mLayoutView;

    public ViewGroup mShareParentLayout;
    public ViewGroup mShareOthersLayout;
    public ViewGroup mSharePresiderLayout;

    private boolean bShareMode = false;

    /**
     * Keyed by region id, for example 1..n, matching each RegionView's tag, so map keys and
     * findViewWithTag lookups agree.
     */
    private Map<Integer, RegionView> regionViewMap = new HashMap<>();
    /**
     * Keyed 1..renderCount; getRenderer shifts a zero-based channel up by one to reach these keys.
     */
    private Map<Integer, SurfaceViewRenderer> renderMap = new HashMap<>();

    private LayoutInflater mInflater;

    public VideoParentLayout(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public VideoParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public VideoParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The find calls return null when the share containers are not in this view's hierarchy, so
     * the removeAllViews steps are guarded; their old region views are dropped before new ones are
     * added.
     */
    public void init() {
        mLayoutView = this;
        mShareParentLayout = findViewById(R.id.video_parent_layout_share);
        mShareOthersLayout = findViewById(R.id.video_parent_layout_share_others);
        mSharePresiderLayout = findViewById(R.id.video_parent_layout_share_presider);

        if (mShareOthersLayout != null) {
            mShareOthersLayout.removeAllViews();
        }

        if (mSharePresiderLayout != null) {
            mSharePresiderLayout.removeAllViews();
        }

        // Reads the shared button flag that hideRegionBtns and showRegionBtns keep current, so
        // each tap flips the menu state.
        mLayoutView.setOnClickListener(view -> {
            if (Setting.getInstance().bRegionBtnsOn) {
                mCallFragment.showMenu(false);
            } else {
                mCallFragment.showMenu(true);
            }
        });
    }

    /**
     * Runs once: a second call returns early while the map already has renderers. Each renderer
     * shares the root EGL context from ConfManager and is set as a media overlay so its surface
     * draws above other video surfaces.
     */
    public void createRemoteRenderer(int renderCount) {
        if (renderMap.size() > 0) {
            return;
        }

        for (int i = 1; i <= renderCount; i++) {
            SurfaceViewRenderer view = new SurfaceViewRenderer(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.init(ConfManager.getInstance().getRootEglBase().getEglBaseContext(), null);
            view.setZOrderMediaOverlay(true);
            view.setEnableHardwareScaler(true);
            renderMap.put(i, view);
        }
    }

    /**
     * Walks keys 1..size, resets each region, detaches it from whichever parent holds it (this
     * view or a share container), then empties the map.
     */
    public void removeAllRegion() {
        if (layout == null) {
            return;
        }

        for (int i = 0; i < regionViewMap.size(); i++) {
            RegionView regionView = regionViewMap.get(i + 1);
            if (regionView != null) {
                regionView.reset();

                ViewGroup view = (ViewGroup) regionView.getParent();
                if (view != null) {
                    view.removeView(regionView);
                }
            }
        }

        regionViewMap.clear();
    }

    public void attachStreamWithChannel(boolean attach, int channel) {
        // Channel 0 maps to tag 1; a missing view is ignored.
        RegionView regionView = findViewWithTag(channel + 1);
        if (regionView != null) {
            regionView.attachStream(attach);
        }
    }

    public void attachStream(boolean attach) {
        for (int i = 0; i < regionViewMap.size(); i++) {
            RegionView regionView = regionViewMap.get(i + 1);
            if (regionView != null) {
                regionView.attachStream(attach);
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric id.
     */
    public void resetRegion(String regionId) {
        RegionView regionView = findViewWithTag(Integer.parseInt(regionId));
        if (regionView != null) {
            regionView.setShareMode(mCallFragment.roomInitData.getRoomStatus().isShareMode());
            regionView.reset();
        }
    }

    public void updateLayout(Layout layout, int regionCount, boolean isShareMode) {
        this.layout = layout;
        bShareMode = isShareMode;

        // Share mode caps the views at regionCount, but never more than 5; for example regionCount
        // 8 gives 5 and regionCount 3 gives 3.
        int inflateCnt = layout.getRegion().size();

        if (bShareMode) {
            inflateCnt = Math.min(regionCount, 5);
        }

        // Builds regions from last to first; in a FrameLayout later children draw on top, so
        // region 0 ends up above the others.
        for (int i = inflateCnt - 1; i >= 0; i--) {
            Region region = layout.getRegion().get(i);

            Area area = region.getArea();

            float areaLeft = area.getLeft();
            float areaTop = area.getTop();
            float areaWidth = area.getWidth();
            float areaHeight = area.getHeight();

            RegionView regionView = new RegionView(getContext());
            regionView.setTag(Integer.parseInt(region.getId()));
            regionView.mCallFragment = mCallFragment;

            Rect rect = new Rect();
            // Area values are fractions of this view's visible size, for example a 1080-wide rect
            // with left 0.5 and width 0.5 gives margin 540 and width 540. The rect is empty before
            // layout, which makes every region zero-sized.
            getGlobalVisibleRect(rect);
            float viewLeft = rect.width() * areaLeft;
            float viewTop = rect.height() * areaTop;
            float viewWidth = rect.width() * areaWidth;
            float viewHeight = rect.height() * areaHeight;

            if (!bShareMode) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) viewWidth, (int) viewHeight);
                layoutParams.setMargins((int) viewLeft, (int) viewTop, 0, 0);
                addView(regionView, layoutParams);
            } else {
                // A new RegionView has no params yet, so this is normally null and fresh params
                // sized from the area are created.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) regionView.getLayoutParams();

                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams((int) viewWidth, (int) viewHeight);
                }

                if (layout.getId().equals(mCallFragment.docVideoLayoutId) || layout.getId().equals(mCallFragment.screenShareVideoLayoutId)) {
                    layoutParams.width = (int) viewWidth;
                    layoutParams.height = (int) viewHeight;
                }

                layoutParams.setMargins(0, 0, 0, 0);

                // Region index 0 is the presider slot; all other indexes go to the others
                // container.
                if (i == 0) {
                    mSharePresiderLayout.addView(regionView, layoutParams);
                } else {
                    mShareOthersLayout.addView(regionView, layoutParams);
                }
            }

            regionViewMap.put((Integer) regionView.getTag(), regionView);
        }
    }

    public void hideEmptyRegion(int count, RelativeLayout innerParent) {
        if (layout == null) {
            return;
        }
    }

    public SurfaceViewRenderer getRenderer(int id) {
        // Channel 0 returns the renderer stored under key 1; an unknown channel gives null.
        return renderMap.get(id + 1);
    }

    public RegionView getRegionView(String regionId) {
        return findViewWithTag(Integer.parseInt(regionId));
    }

    public RegionView getRegionView(int id) {
        return findViewWithTag(id + 1);
    }

    /**
     * Synchronized with the other update methods so region refreshes do not interleave. A renderer
     * is bound only once the user has a stream id. An update for the local user refreshes every
     * region.
     */
    public synchronized void updateUserInfo(User user, boolean isShareMode) {
        RegionView regionView = findViewWithTag(user.getChannel() + 1);
        if (regionView != null) {
            regionView.updateUserInfo(user, isShareMode);

            if (user.getStreamId() != null) {
                regionView.setRenderer(getRenderer(user.getChannel()));
            }
        }

        if (user.isMe()) {
            updateAllUserInfo();
        }
    }

    public synchronized void updateAllUserInfo() {
        for (RegionView regionView : regionViewMap.values()) {
            if (regionView != null) {
                regionView.setShareMode(mCallFragment.roomInitData.getRoomStatus().isShareMode());
                regionView.updateUserInfo();
            }
        }
    }

    /**
     * Searches tags 1..region count and refreshes only non-empty regions whose user's stream id
     * matches; Objects.equals makes a null stream id match a null argument.
     */
    public synchronized void updateDeviceStatus(String streamId) {
        if (layout == null) {
            return;
        }

        for (int i = 0; i < layout.getRegion().size(); i++) {
            RegionView regionView = findViewWithTag(i + 1);
            if (regionView != null) {
                if (!regionView.isEmpty()) {
                    if (regionView.getUser() != null && Objects.equals(regionView.getUser().getStreamId(), streamId)) {
                        regionView.updateUserInfo(regionView.getUser(), mCallFragment.roomInitData.getRoomStatus().isShareMode());
                    }
                }
            }
        }
    }

    /**
     * Hides buttons on every region and centers the name of occupied ones, then clears the flag
     * the click listener reads.
     */
    public void hideRegionBtns() {
        for (RegionView regionView : regionViewMap.values()) {
            regionView.btns.setVisibility(GONE);
            if (regionView.getUser() != null) {
                regionView.displayName.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) regionView.displayName.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                regionView.displayName.setLayoutParams(lp);
            }
        }

        Setting.getInstance().bRegionBtnsOn = false;
    }

    /**
     * Only occupied regions get buttons; in share mode the name is hidden while buttons show, and
     * centering is removed so the name returns to its default position.
     */
    public void showRegionBtns() {
        for (RegionView regionView : regionViewMap.values()) {
            if (regionView.getUser() != null) {
                regionView.btns.setVisibility(VISIBLE);

                if (mCallFragment.roomInitData.getRoomStatus().isShareMode()) {
                    regionView.displayName.setVisibility(GONE);
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) regionView.displayName.getLayoutParams();
                lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                regionView.displayName.setLayoutParams(lp);
            }
        }

        Setting.getInstance().bRegionBtnsOn = true;
    }
}
