/*
 * After a successful action, sends the user's current device status to the web view and refreshes
 * the user's tile on the UI thread with the share mode given at creation. It then asks for the
 * user's device status again through sendGetUserDeviceStatus. Failures do nothing.
 */
package com.valbetro.mvwebrtc.Fragment;

import com.valbetro.mvwebrtc.Model.User;
import com.valbetro.mvwebrtc.Model.UserDeviceStatus;

import owt.base.ActionCallback;
import owt.base.OwtError;

class DeviceStatusCallback implements ActionCallback<Boolean> {
    DeviceStatusCallback(CallFragment cf , User user, boolean isShareMode) {
        callFragment = cf;
        this.user = user;
        this.isShareMode = isShareMode;
    }
    final CallFragment callFragment;
    final User user;
    final boolean isShareMode;
    @Override
    public void onSuccess(Boolean result) {
        // WebView에 사용자 장치 상태 전달
        UserDeviceStatus userDeviceStatus = new UserDeviceStatus();
        // The status is read from user when the callback fires, so changes made after construction
        // are included.
        userDeviceStatus.setUserId(user.getUserId());
        userDeviceStatus.setDeviceStatus(user.getDeviceStatus());
        callFragment.mWebViewInterface.updateDeviceStatus(user, userDeviceStatus);

        callFragment.getActivity().runOnUiThread(() ->
                callFragment.videoParentLayout.updateUserInfo(user, isShareMode));

        // GET_USER_DEVICE_STATUS 요청
        callFragment.sendGetUserDeviceStatus(user);
    }

    @Override
    public void onFailure(OwtError err) {
        return;
    }
}
