/*
 * Wraps one OWT ConferenceClient in a process-wide singleton that joins a conference by token,
 * publishes the camera and microphone, subscribes to remote streams, mutes and unmutes tracks in
 * either direction, and passes conference events to a single ConfListener. Joining, publishing and
 * queued subscribing are handed to a single-thread executor, so they start in the order they are
 * requested. Subscriptions go through a synchronized queue that, while results are awaited, sends
 * one subscribe request at a time. The subscriptions map, keyed by remote stream id, is what every
 * receive-side mute method looks up. Callers set the context, capture resolution and listener
 * first, then join, publish and subscribe; closeConf resets the shared state on leave or
 * disconnect.
 */
package com.valbetro.mvwebrtc.Manager;

import android.content.Context;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.valbetro.mvwebrtc.Base.AppConstants;
import com.valbetro.mvwebrtc.Model.Resolution;
import com.valbetro.mvwebrtc.Model.SubscribeData;
import com.valbetro.mvwebrtc.Model.User;
import com.valbetro.mvwebrtc.Utils.HttpUtils;
import com.valbetro.mvwebrtc.Utils.OwtScreenCapturer;
import com.valbetro.mvwebrtc.Utils.OwtVideoCapturer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;

import owt.base.ActionCallback;
import owt.base.AudioCodecParameters;
import owt.base.ContextInitialization;
import owt.base.LocalStream;
import owt.base.MediaCodecs;
import owt.base.MediaConstraints;
import owt.base.OwtError;
import owt.base.Stream;
import owt.base.VideoCodecParameters;
import owt.base.VideoEncodingParameters;
import owt.conference.ConferenceClient;
import owt.conference.ConferenceClientConfiguration;
import owt.conference.ConferenceInfo;
import owt.conference.Participant;
import owt.conference.Publication;
import owt.conference.PublishOptions;
import owt.conference.RemoteMixedStream;
import owt.conference.RemoteStream;
import owt.conference.SubscribeOptions;
import owt.conference.Subscription;

/**
 * Acts as the conference client's observer itself, so server events arrive here first and are then
 * forwarded to confListener.
 */
public class ConfManager implements ConferenceClient.ConferenceClientObserver {
    private static final String TAG = "ConfManager";
    /**
     * Static so the WebRTC context setup in initConferenceClient runs at most once per process,
     * even if the client is recreated.
     */
    private static boolean contextHasInitialized = false;
    private Context context;
    /**
     * Holder idiom: class initialization creates INSTANCE once, on the first getInstance call,
     * without explicit locking.
     */
    private static class ConfManagerHolder {
        public static final ConfManager INSTANCE = new ConfManager();
    }

    public static ConfManager getInstance() {
        return ConfManagerHolder.INSTANCE;
    }

    /**
     * Applied as the H.264 publish cap and also scaled into the subscribe bitrate multiplier for
     * mobile senders, so changing it affects both directions.
     */
    private Integer maxBitrate = 100;
    /**
     * Used only for the subscribe bitrate multiplier of senders whose OS type is neither IOS nor
     * ANDROID.
     */
    private Integer pcMaxBitrate = 100;
    /**
     * Capture frame rate for the camera capturer created in localStreamPublish.
     */
    private Integer framerate = 12;

    private Integer screenMaxBitrate = 100;
    private Integer screenFramerate = 12;

    private String mySystemUserId;
    private String myUserId;
    private String myUserName;

    /**
     * Must be set before subscribing to a 16:9 screen share, because trySubscribe reads it then.
     */
    private Resolution screenCaptureResolution;
    /**
     * Must be set before localStreamPublish, which reads its width and height on the executor
     * thread.
     */
    private Resolution mobileCaptureResolution;
    /**
     * These three flags are reset to false by closeConf; the mic and camera flags change only when
     * the server confirms a mute or unmute.
     */
    private Boolean isMuteSpeak = false;
    private Boolean isMuteMic = false;
    private Boolean isMuteCam = false;


    /**
     * Created once by initConferenceClient and never cleared here, so later joins reuse the same
     * client.
     */
    private ConferenceClient conferenceClient;
    private ConferenceInfo conferenceInfo;
    private Publication publication;
    private LocalStream localStream;
    /**
     * The remote screen-cast stream, kept apart from remoteStreams and skipped by
     * pauseRecvVideoAll.
     */
    RemoteStream screenStream;
    /**
     * Set only for a mixed stream whose view is "common"; it is never added to remoteStreams.
     */
    RemoteStream mixedStream;
    /**
     * Non-screen, non-mixed remote streams, filled on join and on stream-added events; entries
     * leave only through unSubscribe or closeConf.
     */
    ArrayList<RemoteStream> remoteStreams = new ArrayList<RemoteStream>();
    /**
     * Key is the remote stream id and value is its live Subscription; a key being present means
     * trySubscribe skips a new subscribe and renders straight away.
     */
    private Map<String, Subscription> subscriptions = new HashMap<>();
    /**
     * Pending subscribe requests; while bWaitSubscribeResult is true the head stays here until its
     * result arrives.
     */
    private Queue<SubscribeData> subscribeDataQueue = new ConcurrentLinkedQueue<>();
    /**
     * True while a subscribe request is outstanding, so subscribeOnce does not start a second one.
     */
    private boolean bDoingSubscribe = false;
    private OwtVideoCapturer capturer;
    /**
     * One worker thread, so join, publish and subscribe tasks run one after another in submission
     * order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private LocalStream localScreenStream;
    private OwtScreenCapturer screenCapturer;
    private Publication screenPublication;

    private EglBase rootEglBase;
    public void addConfListener(ConfListener confListener) {
        this.confListener = confListener;
    }
    /**
     * One listener only; addConfListener replaces it. Most event forwards call it without a null
     * check, so register it before joining.
     */
    private ConfListener confListener;

    /**
     * Never reassigned in this class, so subscribes always run one at a time, each waiting for the
     * previous result.
     */
    private boolean bWaitSubscribeResult = true;

    private ConfManager() {
        remoteStreams.clear();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getMySystemUserId() {
        return mySystemUserId;
    }

    public void setMySystemUserId(String mySystemUserId) {
        this.mySystemUserId = mySystemUserId;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public String getMyUserName() {
        return myUserName;
    }

    public void setMyUserName(String myUserName) {
        this.myUserName = myUserName;
    }

    public Resolution getMobileCaptureResolution() {
        return mobileCaptureResolution;
    }

    public void setMobileCaptureResolution(Resolution mobileCaptureResolution) {
        this.mobileCaptureResolution = mobileCaptureResolution;
    }

    public Integer getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(Integer maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public Integer getPcMaxBitrate() {
        return pcMaxBitrate;
    }

    public void setPcMaxBitrate(Integer pcMaxBitrate) {
        this.pcMaxBitrate = pcMaxBitrate;
    }

    public Integer getFramerate() {
        return framerate;
    }

    public void setFramerate(Integer framerate) {
        this.framerate = framerate;
    }

    public Resolution getScreenCaptureResolution() {
        return screenCaptureResolution;
    }

    public void setScreenCaptureResolution(Resolution screenCaptureResolution) {
        this.screenCaptureResolution = screenCaptureResolution;
    }

    public Integer getScreenMaxBitrate() {
        return screenMaxBitrate;
    }

    public void setScreenMaxBitrate(Integer screenMaxBitrate) {
        this.screenMaxBitrate = screenMaxBitrate;
    }

    public Integer getScreenFramerate() {
        return screenFramerate;
    }

    public void setScreenFramerate(Integer screenFramerate) {
        this.screenFramerate = screenFramerate;
    }

    public ConferenceClient getConferenceClient() {
        return conferenceClient;
    }

    public void setConferenceClient(ConferenceClient conferenceClient) {
        this.conferenceClient = conferenceClient;
    }

    public ConferenceInfo getConferenceInfo() {
        return conferenceInfo;
    }

    public void setConferenceInfo(ConferenceInfo conferenceInfo) {
        this.conferenceInfo = conferenceInfo;
    }

    public Publication getPublication() {
        return publication;
    }

    public void setPublication(Publication publication) {
        this.publication = publication;
    }

    public LocalStream getLocalStream() {
        return localStream;
    }

    public void setLocalStream(LocalStream localStream) {
        this.localStream = localStream;
    }

    public LocalStream getLocalScreenStream() {
        return localScreenStream;
    }

    public void setLocalScreenStream(LocalStream localScreenStream) {
        this.localScreenStream = localScreenStream;
    }

    public RemoteStream getScreenStream() {
        return screenStream;
    }

    public void setScreenStream(RemoteStream screenStream) {
        this.screenStream = screenStream;
    }

    public EglBase getRootEglBase() {
        return rootEglBase;
    }

    public void setRootEglBase(EglBase rootEglBase) {
        this.rootEglBase = rootEglBase;
    }

    public Boolean getMuteSpeak() {
        return isMuteSpeak;
    }

    public void setMuteSpeak(Boolean muteSpeak) {
        isMuteSpeak = muteSpeak;
    }

    public Boolean getMuteMic() {
        return isMuteMic;
    }

    public void setMuteMic(Boolean muteMic) {
        isMuteMic = muteMic;
    }

    public Boolean getMuteCam() {
        return isMuteCam;
    }

    public void setMuteCam(Boolean muteCam) {
        isMuteCam = muteCam;
    }

    /**
     * Prepares the shared EGL base, the one-time WebRTC context and the conference client; calling
     * it again once a client exists only makes sure the EGL base is there.
     */
    public void initConferenceClient(){
        // Created before the early return so getRootEglBase has a value for renderers even when
        // the client already exists.
        if (rootEglBase == null) rootEglBase = EglBase.create();
        if(conferenceClient != null) return;

        EglBase.Context eglContext = rootEglBase.getEglBaseContext();
        // setContext must have been called before this point, because the application context is
        // passed into the initialization here.
        if(contextHasInitialized == false){
            ContextInitialization.create().setApplicationContext(this.context).setVideoHardwareAccelerationOptions(eglContext, eglContext).initialize();
            contextHasInitialized = true;
        }
        List<PeerConnection.IceServer> iceServerList = new LinkedList<>();
        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(iceServerList);
        rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;

        ConferenceClientConfiguration configuration =
                ConferenceClientConfiguration.builder()
                        .build();

        // The observer is registered right after creation, so no server event is missed before
        // joining.
        setConferenceClient(new ConferenceClient(configuration));
        conferenceClient.addObserver(this);
    }
    /**
     * Joins with a token the caller already has, then sorts the streams already in the room the
     * same way onStreamAdded does; it reports true only after that sorting is done.
     */
    public void connectToICSServer(String  Token,ActionCallback<Boolean> callback){
        initConferenceClient();
        // join runs on the executor, so a localStreamPublish queued after this call starts only
        // after join has been issued.
        executor.execute(() -> {
            conferenceClient.join(Token, new ActionCallback<ConferenceInfo>() {
                @Override
                public void onSuccess(ConferenceInfo conferenceInfo) {
                    setConferenceInfo(conferenceInfo);
                    Logger.d("conferenceInfo:%s",conferenceInfo.toString());
                    // Streams present at join time get no ended observer here, unlike those added
                    // later through onStreamAdded.
                    for (RemoteStream remoteStream:conferenceInfo.getRemoteStreams()) {
                        if(remoteStream instanceof RemoteMixedStream){
                            // Only the "common" mixed view is kept; other mixed views are ignored.
                            if(((RemoteMixedStream) remoteStream).view.equals("common")){
                                mixedStream = remoteStream;
                            }
                        }else {
                            Stream.StreamSourceInfo streamSourceInfo = remoteStream.getStreamSourceInfo();
                            Stream.StreamSourceInfo.VideoSourceInfo videoSourceInfo = streamSourceInfo.videoSourceInfo;
                            // A video source of screen-cast type makes the stream the screen
                            // stream. A later screen cast in the same list overwrites an earlier
                            // one.
                            if(videoSourceInfo != null && videoSourceInfo.type.equals(Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type)){
                                screenStream = remoteStream;
                            }else{
                                remoteStreams.add(remoteStream);
                            }
                        }
                    }
                        if(callback != null) callback.onSuccess(true);

                }

                @Override
                public void onFailure(OwtError err) {
                    // A null error is dropped without notifying the caller.
                    if(err == null) return;
                    Logger.e(err.toString());
                    if(callback != null) callback.onFailure(err);
                }
            });
        });
    }


    /**
     * Asks the server for a token before joining: it POSTs the role, username and room as JSON to
     * the configured server URL plus "/createToken/" and joins with the response body. Unlike
     * connectToICSServer, it does not sort the existing remote streams.
     */
    public void connectToICSServerWithGetToken(ActionCallback<Boolean> callback){
        initConferenceClient();
        executor.execute(() -> {
            String url = AppConstants.icsServerUrl;
            JSONObject request = new JSONObject();
            // room is always empty here, so the else branch runs and the request carries room "".
            String room = "";
            String myId = "user1";
            String role = "presenter";
            try {
                request.put("role", role);
                request.put("username", myId);
                if(!room.equals("")) {
                    request.put("room", room);
                } else {
                    request.put("room", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on the executor thread, so the blocking HTTP call does not hold up the caller.
            String Token = HttpUtils.request(url+"/createToken/", "POST",request.toString(),false);

            conferenceClient.join(Token, new ActionCallback<ConferenceInfo>() {
                @Override
                public void onSuccess(ConferenceInfo conferenceInfo) {
                    setConferenceInfo(conferenceInfo);
                    Logger.d("conferenceInfo:%s",conferenceInfo.toString());
                    if(callback != null) callback.onSuccess(true);
                }

                @Override
                public void onFailure(OwtError err) {
                    if(err == null) return;
                    Logger.e(err.toString());
                    if(callback != null) callback.onFailure(err);
                }
            });
        });

    }



    /**
     * Builds a camera and microphone LocalStream and publishes it offering H.264 first, then VP8.
     * The Publication is stored so the send-side mute methods and unpublish can use it.
     */
    public void localStreamPublish(ActionCallback<Boolean> callback){
        executor.execute(() -> {
            // This throws on the executor thread if mobileCaptureResolution was never set, and
            // then the callback is never called.
            int width = mobileCaptureResolution.getWidth();
            int height = mobileCaptureResolution.getHeight();
            capturer = OwtVideoCapturer.create(width, height, getFramerate(), true);

            localStream = new LocalStream(capturer, new MediaConstraints.AudioTrackConstraints());

            VideoEncodingParameters h264 = new VideoEncodingParameters(MediaCodecs.VideoCodec.H264);

            VideoEncodingParameters vp8 = new VideoEncodingParameters(MediaCodecs.VideoCodec.VP8);
            // Only the H.264 entry gets the maxBitrate cap; the VP8 entry keeps the SDK default.
            h264.maxBitrate = getMaxBitrate();
            PublishOptions options = PublishOptions.builder().addVideoParameter(h264).addVideoParameter(vp8).build();
            ActionCallback publishcallback = new ActionCallback<Publication>() {
                @Override
                public void onSuccess(Publication publication) {
                    // The stored publication is what pauseSendAudio, pauseSendVideo and
                    // pauseSendStream need; until this runs, they return without doing anything.
                    setPublication(publication);
                    if(callback != null) callback.onSuccess(true);
                }
                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                    if(callback != null) callback.onFailure(error);
                }
            };

            conferenceClient.publish(localStream, options, publishcallback);
        });

    }

    /**
     * Undoes localStreamPublish in order: stops the publication, then stops and frees the
     * capturer, then disposes the local stream. Each step is skipped if its object is already
     * null.
     */
    public void unpublish() {
        if (publication != null) {
            publication.stop();
            publication = null;
        }
        if (capturer != null) {
            capturer.stopCapture();
            capturer.dispose();
            capturer = null;
        }
        if (localStream != null) {
            localStream.dispose();
            localStream = null;
        }
    }



    /**
     * Mutes or unmutes only the audio of one received stream, looked up by remote stream id;
     * unknown ids are ignored and success is not reported back.
     */
    public void pauseRecvAudio(String Id,Boolean pause) {
        Subscription subscription = subscriptions.get(Id);
        if(subscription == null)return;

        if (pause) {
            subscription.mute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }
                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        } else {
            subscription.unmute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }
                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        }
    }

    /**
     * Same lookup as pauseRecvAudio, but mutes or unmutes audio and video together.
     */
    public void pauseRecvStream(String Id,Boolean pause) {
        Subscription subscription = subscriptions.get(Id);
        if(subscription == null)return;

        if (pause) {
            subscription.mute(MediaConstraints.TrackKind.AUDIO_AND_VIDEO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        } else {
            subscription.unmute(MediaConstraints.TrackKind.AUDIO_AND_VIDEO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        }
    }

    /**
     * Same lookup as pauseRecvAudio, but mutes or unmutes video only.
     */
    public void pauseRecvVideo(String Id,Boolean pause) {
        Subscription subscription = subscriptions.get(Id);
        if(subscription == null)return;

        if (pause) {
            subscription.mute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }
                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        } else {
            subscription.unmute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }
                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        }
    }

    /**
     * Applies pauseRecvVideo to every subscription except the screen stream and, when not
     * maximized, exceptId. Example: with pause true, maximized false and exceptId "A", video for
     * "A" and the screen share keeps flowing and all other received video is muted.
     */
    public void pauseRecvVideoAll(boolean pause,boolean maximized,String exceptId) {
        for (String key: subscriptions.keySet()) {
            Logger.d("key:%s, value:%s",key,subscriptions.get(key));
            // When maximized is true, exceptId is paused like the rest.
            if(!maximized && key.equals(exceptId)) {
                continue;
            }
            if(screenStream != null && key.equals(screenStream.id())) {
                continue;
            }
            pauseRecvVideo(key,pause);
        }
    }
    /**
     * Flips the stored speaker flag and then applies the new value to all received audio.
     */
    public void toggleSpeaker() {
        setMuteSpeak(!getMuteSpeak());
        pauseSpeaker(getMuteSpeak());
    }
    /**
     * Mutes or unmutes received audio for the screen stream (when its audio source is one of the
     * listed types) and then for every entry in subscriptions, so a subscribed screen stream is
     * sent the request twice.
     */
    public void pauseSpeaker(boolean pause) {
        setMuteSpeak(pause);
        if(screenStream != null) {
            Stream.StreamSourceInfo.AudioSourceInfo audioSourceInfo = screenStream.getStreamSourceInfo().audioSourceInfo;
            if(audioSourceInfo != null
                    && (audioSourceInfo.type == Stream.StreamSourceInfo.AudioSourceInfo.MIC.type
                    || audioSourceInfo.type == Stream.StreamSourceInfo.AudioSourceInfo.MIXED.type
                    || audioSourceInfo.type == Stream.StreamSourceInfo.AudioSourceInfo.FILE.type
                    || audioSourceInfo.type == Stream.StreamSourceInfo.AudioSourceInfo.OTHERS.type)
            ) {
                pauseRecvAudio(screenStream.id(),pause);
            }
        }
        // Covers all subscribed streams, whether or not they were rendered by the caller.
        for (String key: subscriptions.keySet()) {
            Logger.d("key:%s, value:%s",key,subscriptions.get(key));
            pauseRecvAudio(key,pause);
        }
    }
    /**
     * Mutes or unmutes the published microphone; it does nothing before a publication exists.
     */
    public void pauseSendAudio(Boolean pause) {
        Log.d(TAG, "pauseSendAudio: "+pause);
        if(publication == null)return;
        if (pause) {
            publication.mute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // The flag changes only after the server confirms, so on failure getMuteMic
                    // still returns the previous state.
                    setMuteMic(true);

                }
                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        } else {
            publication.unmute(MediaConstraints.TrackKind.AUDIO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    setMuteMic(false);
                }
                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        }
    }




    /**
     * Mutes or unmutes the published camera; it does nothing before a publication exists, and
     * isMuteCam changes only on a confirmed result.
     */
    public void pauseSendVideo(Boolean pause) {
        Log.d(TAG, "pauseSendVideo: "+pause);
        if(publication == null)return;
        if (pause) {
            publication.mute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    setMuteCam(true);
                }
                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        } else {
            publication.unmute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    setMuteCam(false);
                }
                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        }
    }


    /**
     * Mutes or unmutes both published tracks in one request; unlike the per-track methods, it
     * leaves isMuteMic and isMuteCam unchanged.
     */
    public void pauseSendStream(Boolean pause) {
        Log.d(TAG, "pauseSendStream: "+pause);
        if(publication == null) return;
        if (pause) {
            publication.mute(MediaConstraints.TrackKind.AUDIO_AND_VIDEO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        } else {
            publication.unmute(MediaConstraints.TrackKind.AUDIO_AND_VIDEO, new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onFailure(OwtError error) {
                    if(error == null) return;
                    Logger.e(error.errorMessage);
                }
            });
        }
    }

    /**
     * Finds a remote stream by id in the client's current conference info rather than in
     * remoteStreams; the two loops only log both lists for comparison.
     */
    public RemoteStream getStream(String Id){
        // Returns null before a client exists or before it has conference info;
        // CollectionUtils.find also returns null when no id matches.
        if(conferenceClient == null || conferenceClient.info() == null)return null;
        List<RemoteStream> infoRemoteStreams = conferenceClient.info().getRemoteStreams();
        Log.d(TAG, "#getStream: infoRemoteStreams  List" );
        for(RemoteStream infoStream : infoRemoteStreams) {
            Log.d(TAG, "#getStream: infoRemoteStreams  "+infoStream.id() );
        }
        Log.d(TAG, "#getStream: remoteStreams  List" );
        for(RemoteStream infoStream : remoteStreams) {
            Log.d(TAG, "#getStream: remoteStreams  "+infoStream.id() );
        }
        // Null entries in the info list are skipped by the predicate instead of causing an
        // exception.
        return CollectionUtils.find(
                infoRemoteStreams, new Predicate<RemoteStream>() {
                    @Override
                    public boolean evaluate(RemoteStream conferenceStream) {
                        if(conferenceStream ==null) return false;
                        return conferenceStream.id().equals(Id);
                    }
                }
        );
    }

    /**
     * Chooses a subscribe resolution and bitrate for remoteStream and renders it through
     * confListener once subscribed. An existing subscription is reused at once, otherwise the
     * request goes through the serialized queue. callback must be non-null in every path, and user
     * must be non-null for non-screen streams.
     */
    public void trySubscribe(RemoteStream remoteStream, User user, String regionId, ActionCallback<Boolean> callback) {
        if(remoteStream == null || remoteStream.id() == null)return;

        int width=0;
        int height=0;

        // The index reads below need at least three advertised resolutions for screen casts and at
        // least one for other streams; otherwise get throws.
        List<HashMap<String, Integer>> videoSubscriptionResolutions = remoteStream.subscriptionCapability.videoSubscriptionCapabilities.resolutions;


        Stream.StreamSourceInfo streamSourceInfo = remoteStream.getStreamSourceInfo();
        Stream.StreamSourceInfo.VideoSourceInfo videoSourceInfo = streamSourceInfo.videoSourceInfo;
        if(videoSourceInfo != null && videoSourceInfo.type.equals(Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type)) {
            // Screen casts take the third advertised resolution. Example: if it is 1920x1080, the
            // float ratio equals 16f/9f, so the configured screen capture size replaces it;
            // 1280x1024 gives 1.25 and is kept.
            HashMap<String,Integer> resolution = videoSubscriptionResolutions.get(2);
            Integer w = resolution.get("width");
            Integer h = resolution.get("height");
            // A 16:9 screen share is subscribed at the configured screen capture size
            if( (float) w / (float) h == 16.0f / 9.0f) {
                w = getScreenCaptureResolution().getWidth();
                h = getScreenCaptureResolution().getHeight();
            }
            width = w;
            height = h;
        } else {
            // Other streams take the first advertised resolution.
            HashMap<String,Integer> resolution = videoSubscriptionResolutions.get(0);
            width = resolution.get("width");
            height = resolution.get("height");

        }

        // An id already in subscriptions means the stream is live, so it is rendered again in the
        // new region without asking the server.
        if(subscriptions.containsKey(remoteStream.id())) {
            confListener.renderStream(remoteStream, user, regionId);
            // In this branch the callback runs on the caller's thread; in the queued branch it
            // runs from the SDK's subscribe callback.
            callback.onSuccess(true);
        } else {
            int  finalWidth = width;
            int  finalHeight = height;
            executor.execute(() -> {
                double bitrateMultiplier = 1.0;
                if(videoSourceInfo != null && videoSourceInfo.type.equals(Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type)) {
                    bitrateMultiplier = 1.0;
                }else if(user.getDeviceInfo().getOsType().equals("IOS") || user.getDeviceInfo().getOsType().equals("ANDROID")) {
                    // Mobile senders scale with maxBitrate, in thousands, with a floor of 0.2.
                    // Example: the default 100 gives max(0.1, 0.2) = 0.2, 500 gives 0.5, and 2000
                    // gives 2.0; non-mobile senders use pcMaxBitrate the same way.
                    bitrateMultiplier = Math.max(getMaxBitrate().intValue() / 1000.0,0.2);
                } else {
                    bitrateMultiplier = Math.max(getPcMaxBitrate().intValue() / 1000.0,0.2);
                }
                SubscribeOptions.VideoSubscriptionConstraints videoSubscriptionConstraints =
                        SubscribeOptions.VideoSubscriptionConstraints.builder().setResolution(finalWidth,finalHeight).setBitrateMultiplier(bitrateMultiplier).addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.H264)).addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.VP8)).build();
                SubscribeOptions.AudioSubscriptionConstraints audioSubscriptionConstraints =
                        SubscribeOptions.AudioSubscriptionConstraints.builder().addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS)).build();

                // Audio or video is requested only if the stream reports a source for it, so a
                // video-only stream is subscribed without audio.
                Boolean includeAudio = !(remoteStream.getStreamSourceInfo().audioSourceInfo == null);
                Boolean includeVideo = !(remoteStream.getStreamSourceInfo().videoSourceInfo == null);

                SubscribeOptions subscribeOptions = SubscribeOptions.builder(includeAudio, includeVideo).setAudioOption(audioSubscriptionConstraints).setVideoOption(videoSubscriptionConstraints).build();
                // Exceptions thrown inside subscribeOnce are printed and swallowed, and the
                // callback is not called in that case.
                try{
                    subscribeOnce(remoteStream, user, regionId,subscribeOptions,  callback);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }
    }
    /**
     * Adds a request to the queue unless a request for an equal stream is already waiting, then
     * starts sending if no request is outstanding. synchronized, like pollSubscribeQueue, so
     * checking and setting bDoingSubscribe cannot interleave.
     */
    private synchronized void subscribeOnce(RemoteStream remoteStream, User user, String regionId, SubscribeOptions subscribeOptions,  ActionCallback<Boolean> callback){
        // A duplicate is dropped without calling its callback, so only the first caller for a
        // queued stream hears back.
        for (SubscribeData  data : subscribeDataQueue) {
            if(data.stream.equals(remoteStream)){
                String userName = user != null ? user.getUserName() : "null";
                Log.d(TAG, "#subscriptions ALREADY ADDED ### save id: " + remoteStream.id() + " , user: " + userName);
                return;
            }
        }
        SubscribeData data = new SubscribeData(remoteStream,user, regionId,subscribeOptions,callback);
        subscribeDataQueue.offer(data);

        String userName = data.user != null ? data.user.getUserName() : "null";
        Log.d(TAG, "#subscriptions ADD ### save id: " + data.stream.id() + " , user: " + userName);

        // In wait mode a send starts only when idle; otherwise the callback of the running request
        // drains the queue.
        if(bWaitSubscribeResult == true ){
            if(bDoingSubscribe == false){
                pollSubscribeQueue();
            }
        } else {
            pollSubscribeQueue();
        }
    }
    /**
     * Sends the subscribe for the queue head. Each success or failure callback removes that head
     * and calls this again, so requests go out one by one until the queue is empty and
     * bDoingSubscribe returns to false.
     */
    private synchronized void pollSubscribeQueue() {

        if (subscribeDataQueue.isEmpty() == true) {
            bDoingSubscribe = false;
            return;
        } else {
            bDoingSubscribe =true;
        }
        // While waiting for results, the head stays queued until its subscribe callback arrives
        SubscribeData data;
        if(bWaitSubscribeResult){
            data = subscribeDataQueue.peek();
        } else {
            data = subscribeDataQueue.poll();
        }

        if (data.stream != null) {
            String userName = data.user != null ? data.user.getUserName() : "null";
            Log.d(TAG, "#subscriptions SEND ### save id: " + data.stream.id() + " , user: " + userName);

            // The callbacks run later on an SDK thread, outside this synchronized call, and
            // re-enter through the synchronized pollSubscribeQueue.
            conferenceClient.subscribe(data.stream, data.options,new ActionCallback<Subscription>() {

                @Override

                public void onSuccess(Subscription subscription) {

                    // A success that returns no subscription is reported as false, but the queue
                    // still moves on.
                    if (data.stream != null && subscription != null) {

                        String userName = data.user != null ? data.user.getUserName() : "null";
                        Log.d(TAG, "#subscriptions PUT ### save id(key): " + data.stream.id()+ " , user: " +userName+" , result id(value): " + subscription.id);
                        // Recorded before rendering, so a trySubscribe for the same stream made
                        // after this point takes the cached branch.
                        subscriptions.put(data.stream.id(), subscription);
                        confListener.renderStream(data.stream, data.user, data.regionId);
                        data.callback.onSuccess(true);
                    } else {
                        data.callback.onSuccess(false);
                    }
                    // The head is removed only now, so the duplicate check in subscribeOnce still
                    // sees the in-flight stream until its result arrives.
                    if(bWaitSubscribeResult) {
                        subscribeDataQueue.poll();
                        pollSubscribeQueue();
                    }
                }

                @Override

                public void onFailure(OwtError error) {
                    // A null error returns before the head is removed, so the queue stays on that
                    // entry.
                    if(error == null) return;
                    Log.e(TAG, "Failed to #subscriptions : "+ data.stream.id()+" Caused by : "+ error.errorCode+" "+error.errorMessage);
                    data.callback.onFailure(error);
                    if(bWaitSubscribeResult) {
                        subscribeDataQueue.poll();
                        pollSubscribeQueue();
                    }
                }

            });
        }

    }
    /**
     * Stops the subscription for this stream if one exists and forgets it in both subscriptions
     * and remoteStreams; remoteStream must be non-null.
     */
    public void unSubscribe(RemoteStream remoteStream) {
        Subscription sub = subscriptions.get(remoteStream.id());
        if (sub != null) {
            sub.stop();
        }

        // Removal runs even without a subscription, so a stream that was never subscribed is still
        // dropped from remoteStreams.
        subscriptions.remove(remoteStream.id());
        remoteStreams.remove(remoteStream);
    }
    /**
     * Leaves the conference and clears local state; it does nothing if no client was ever created.
     * The client object is kept for the next join.
     */
    public void exitConf() {
        if (conferenceClient != null) {
            conferenceClient.leave();
            closeConf();
        }

    }
    /**
     * Shared reset for leaving and for server disconnect: it stops and frees both capturers,
     * disposes both local streams, clears the remote collections, and resets the mute flags to
     * false.
     */
    private void closeConf(){
        if (capturer != null) {
            capturer.stopCapture();
            capturer.dispose();
            capturer = null;
        }
        if (screenCapturer != null) {
            screenCapturer.stopCapture();
            screenCapturer.dispose();
            screenCapturer = null;
        }
        if (localStream != null) {
            localStream.dispose();
            localStream = null;
        }
        if (localScreenStream != null) {
            localScreenStream.dispose();
            localScreenStream = null;
        }
        // Clearing subscriptions means a later trySubscribe on the same ids subscribes again
        // instead of reusing old ones.
        remoteStreams.clear();
        subscriptions.clear();
        // The publication references are dropped without calling stop on them.
        publication = null;
        screenStream = null;
        mixedStream = null;
        screenPublication = null;
        isMuteSpeak = false;
        isMuteMic = false;
        isMuteCam = false;
    }

    /**
     * Sorts a newly added stream like connectToICSServer does, attaches an ended observer to
     * non-mixed streams, and tells the listener.
     */
    @Override
    public void onStreamAdded(RemoteStream remoteStream) {
        // The "common" mixed stream returns before the listener call, so listeners never see it;
        // other mixed views are forwarded without an observer.
        if(remoteStream instanceof RemoteMixedStream){
            if(((RemoteMixedStream) remoteStream).view.equals("common")){
                mixedStream = remoteStream;
                return;
            }
        }else {
            Stream.StreamSourceInfo streamSourceInfo = remoteStream.getStreamSourceInfo();
            Stream.StreamSourceInfo.VideoSourceInfo videoSourceInfo = streamSourceInfo.videoSourceInfo;
            if(videoSourceInfo != null && videoSourceInfo.type.equals(Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type)){
                screenStream = remoteStream;
            }else{
                remoteStreams.add(remoteStream);
            }
            // Ending is only forwarded; the stream stays in remoteStreams and subscriptions until
            // unSubscribe or closeConf.
            remoteStream.addObserver(new owt.base.RemoteStream.StreamObserver() {
                @Override
                public void onEnded() {
                    confListener.onStreamRemoved(remoteStream);
                }

                @Override
                public void onUpdated() {

                }
            });
        }
        confListener.onStreamAdded(remoteStream);
    }

    /**
     * Forwarded without a null check, so confListener must already be registered.
     */
    @Override
    public void onParticipantJoined(Participant participant) {
        confListener.onParticipantJoined(participant);
    }

    /**
     * Forwarded unchanged and without a null check.
     */
    @Override
    public void onMessageReceived(String message, String senderId, String receiverId) {
       confListener.onMessageReceived(message,senderId,receiverId);
    }

    /**
     * Unlike the other forwards, this checks confListener for null, so a disconnect before
     * registration still resets state.
     */
    @Override
    public void onServerDisconnected() {
        Logger.d("onServerDisconnected");
        // State is reset before the listener is told, so the listener sees empty collections and
        // null streams.
        closeConf();
        if (confListener != null) confListener.onServerDisconnected();
    }

    /**
     * Callbacks the UI layer gets from ConfManager; all but renderStream come from conference
     * events.
     */
    public interface ConfListener {
        void onStreamAdded(RemoteStream remoteStream);
        void onStreamRemoved(RemoteStream remoteStream);
        void onParticipantJoined(Participant participant);
        void onMessageReceived(String message, String senderId, String receiverId);
        void onServerDisconnected();

        /**
         * Called once a stream has a subscription, either cached or newly granted, with the user
         * and region passed to trySubscribe.
         */
        void renderStream(RemoteStream remoteStream, User user, String regionId);
    }


}
