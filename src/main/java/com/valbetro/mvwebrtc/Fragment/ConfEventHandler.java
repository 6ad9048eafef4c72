/*
 * Routes conference events from ConfManager into CallFragment. Camera streams are matched to users
 * by stream id and then added, removed or drawn in their tiles, while screen-cast streams switch
 * the shared screen view. Both stream add and remove events end with clearNullStream. Chat
 * messages become chat entries, and while the chat drawer is closed they also show a toast and
 * raise an unread badge; caption messages bring the web view to the front. A server disconnect
 * exits the conference.
 */
package com.valbetro.mvwebrtc.Fragment;

import android.view.Gravity;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.Manager.ConfManager;
import com.valbetro.mvwebrtc.Model.ICSMessage;
import com.valbetro.mvwebrtc.Model.User;
import com.valbetro.mvwebrtc.Utils.Utils;

import owt.base.Stream;
import owt.conference.Participant;
import owt.conference.RemoteStream;

class ConfEventHandler implements ConfManager.ConfListener {
    ConfEventHandler(CallFragment cf) {
        callFragment = cf;
    }

    final CallFragment callFragment;

    @Override
    public void onStreamAdded(RemoteStream stream) {
        Logger.d(stream.toString());

        // Audio-only streams give an empty type, so they take the non-screen path and are added if
        // their id maps to a user.
        String type = videoType(stream);
        if (!type
            .equals(Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type)) {   // 화면 공유 Stream이 아닌 경우만 Add
            User user = callFragment.roomInitData
                .getUserInfoWithStreamId(stream.id());
            if (user != null) {
                callFragment.addStreamWithUser(user, false);
            }
        }

        // This runs for every added stream, including screen casts and streams with no matching
        // user.
        callFragment.clearNullStream();
    }

    @Override
    public void onStreamRemoved(RemoteStream stream) {
        Logger.d(stream.toString());

        String type = videoType(stream);
        if (type
            .equals(Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type)) {   // 화면 공유 Stream Remove 표시 처리
            // Removing a screen-cast stream detaches the screen view. A removed camera stream
            // clears its user's tile.
            callFragment.getActivity().

                runOnUiThread(() -> callFragment.
                    attachScreenStream(false));
        } else {
            User user = callFragment.roomInitData.getUserInfoWithStreamId(stream.id());
            if (user != null) {
                callFragment.removeStreamWithUser(user);
            }
        }

        callFragment.clearNullStream();
    }

    @Override
    public void onParticipantJoined(Participant participant) {
        Logger.d(participant.toString());
    }

    @Override
    public void onMessageReceived(String message, String from, String to) {
        Logger.d("message:%s, from:%s, to:%s", message, from, to);

        ICSMessage receivedMessage = callFragment.gson
            .fromJson(message, ICSMessage.class);
        // Only CHAT and CAPTION types are handled; any other message type is parsed and then
        // ignored.
        if (receivedMessage.getType()
            .equals(RoomConstants.MessageType.CHAT
                .getValue())) {

            callFragment.getActivity().
                runOnUiThread(() -> {
                    String userName = "";
                    User user = callFragment.roomInitData.getUserInfoWithSystemUserId(from);   // from == SystemUserId
                    // Messages from the local user, or from an id with no matching user, show
                    // nothing.
                    if (user != null &&
                        user != callFragment.roomInitData.getMyUserInfo()) {
                        userName = user.getUserName();

                        // 채팅 이벤트 수신
                        callFragment.chattingListener
                            .recvChatMsg(userName, receivedMessage.getMsg());

                        // 채팅창이 열려있지 않은 경우만 Toast 표시, 인식 수 증가
                        if (callFragment.mRootDrawer.isDrawerOpen(Gravity.RIGHT) == false) {
                            Utils.showSimpleToast(callFragment.getContext(),
                                userName + " : " + receivedMessage.getMsg());
                            callFragment.mChatBadgeTv.setVisibility(View.VISIBLE);
                            callFragment.mChatBadgeCnt++;
                            // The badge shows the exact count up to 99 and "99+" after that; the
                            // 100th unread message shows 99+, while the counter keeps growing.
                            if (callFragment.mChatBadgeCnt <= 99)
                                callFragment.mChatBadgeTv
                                    .setText(Integer.toString(callFragment.mChatBadgeCnt));
                            else
                                callFragment.mChatBadgeTv.setText("99+");
                        }
                    }
                });
        } else if (receivedMessage.getType().equals(RoomConstants.MessageType.CAPTION.getValue())) {
            callFragment.getActivity().runOnUiThread(() -> {
                // WebView를 맨 앞으로 보냄.
                callFragment.mWebView.bringToFront();
            });
        }
    }

    @Override
    public void onServerDisconnected() {
        Logger.d("");
        callFragment.exitConf(false);
    }

    @Override
    public void renderStream(RemoteStream remoteStream, User user, String viewId) {
        // The screen view is attached on the calling thread; only the audio pause is posted to the
        // UI thread.
        String type = videoType(remoteStream);
        if (type
            .equals(Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type)) {      // 화면 공유 Stream

            callFragment.attachScreenStream(true);

            callFragment.getActivity().runOnUiThread(() -> {
                // When speaker mute is on, audio for each newly drawn stream is paused at once so
                // that it joins muted.
                if (callFragment.confManager.getMuteSpeak()) {
                    callFragment.confManager.pauseRecvAudio(remoteStream.id(), true);
                }
            });

        } else {

            callFragment.getActivity().runOnUiThread(
                () -> {
                    // A missing view id means there is no tile to draw, so nothing is updated,
                    // including the audio pause.
                    if (viewId == null || viewId.isEmpty())
                        return;

                    // 사용자 정보 갱신
                    boolean isShareMode = !callFragment.roomInitData.getRoomStatus().getViewMode()
                        .equals(RoomConstants.ViewMode.VIDEO.getValue());
                    // Share mode is any view mode other than VIDEO.
                    callFragment.videoParentLayout.updateUserInfo(user, isShareMode);

                    // 사용자 Video 표시
                    callFragment.videoParentLayout.attachStreamWithChannel(true, user.getChannel());

                    if (callFragment.confManager.getMuteSpeak()) {
                        callFragment.confManager.pauseRecvAudio(remoteStream.id(),
                            true);
                    }
                });
        }
    }

    // an audio-only stream has no video source and is no screen cast
    private static String videoType(RemoteStream stream) {
        Stream.StreamSourceInfo.VideoSourceInfo video = stream.getStreamSourceInfo().videoSourceInfo;
        return video == null ? "" : video.type;
    }
}
