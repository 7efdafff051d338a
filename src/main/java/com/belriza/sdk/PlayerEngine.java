/*
 * Runs one streaming session to a remote machine through a native player and draws its video as
 * the renderer of a GLSurfaceView. The caller sets the view and app info. connectToVM then builds
 * a connection message from the player options and the surface size, starts the native connection
 * and arms a timeout. The native side answers through onStreamInfoReceived, onRenderReady,
 * onAudioReady, onStreamDisconnected and onSessionFailed. A four-value state makes each session
 * report at most one start and one end to its weakly held SessionListeners, always posted to the
 * main looper. Several size and rotation fields are shared by the surface callbacks, the draw loop
 * and the touch mapping; they fix how content is scaled and letterboxed and how touch points map
 * back into content.
 */
package com.belriza.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CVMEvent;
import com.belriza.api.model.CampaignInfo;
import com.belriza.util.Point;
import com.belriza.util.RotationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.FROYO)
public class PlayerEngine implements GLSurfaceView.Renderer {
    private static final String TAG = PlayerEngine.class.getSimpleName();
    /**
     * Default wait in ms for the first rendered frame; without a frame by then, the session fails
     * with TIMEOUT.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    static {
        // force load native library
        System.loadLibrary("vxlnative");
    }

    /**
     * STOPPED holds until the first render sets STARTED; FINISHED and FAILED stay until reset()
     * returns to STOPPED.
     */
    private enum State {STOPPED, STARTED, FINISHED, FAILED}

    private State mState;

    public enum ErrorCode {
        NONE, WEBSOCKET_CONNECT, UDP_HOLE_PUNCH, RTP_CONNECT, API_CONNECT, TIMEOUT, NO_FRAME
    }

    /**
     * Handle returned by native_player_init. Every native call takes it, and finalize frees it.
     */
    private long mNativePointer;
    private GLSurfaceView mSurfaceView;
    private Handler mMainHandler;

    private PlayerOptions mPlayerOptions;
    private String mSessionToken;
    private AppInfo mAppInfo;
    private CampaignInfo mCampaignInfo;
    private int mDeviceRotation, mSurfaceRotation;
    private boolean mFrameRendered;

    /**
     * Listeners are held weakly, so a listener that is no longer referenced elsewhere is silently
     * skipped when events are dispatched.
     */
    private List<WeakReference<SessionListener>> mSessionListeners;

    public PlayerEngine(String tempDir) {
        mNativePointer = native_player_init(tempDir);
        mSessionListeners = Collections.synchronizedList(new ArrayList<WeakReference<SessionListener>>());
        mState = State.STOPPED;
        mMainHandler = new Handler(Looper.getMainLooper());
        // 16000 bytes is 4000 frames of 16-bit stereo (4 bytes per frame), about 83 ms at 48 kHz.
        // The same length sizes the track that reset() rebuilds.
        mAudioOutBuffer = new byte[16 * 1000];
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, mAudioOutBuffer.length, AudioTrack.MODE_STREAM);
        mFrameRendered = false;
    }

    public void setView(GLSurfaceView glView) {
        mSurfaceView = glView;
    }

    /**
     * Readies an engine whose session has ended for its view's next session. It is posted, so it
     * runs after the audio stop and disconnect that the earlier stop() posted.
     */
    protected void reset() {
        if (mState == State.FINISHED || mState == State.FAILED) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mState = State.STOPPED;
                    mFrameRendered = false;
                    if (mAudioTrack == null) {
                        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_STEREO,
                                AudioFormat.ENCODING_PCM_16BIT, mAudioOutBuffer.length, AudioTrack.MODE_STREAM);
                    }
                }
            });
        }
    }

    public boolean isRunning() {
        return mState == State.STARTED;
    }

    /**
     * Stops audio and then disconnects the native player, both posted to the main looper in that
     * order. The session end is reported right away: finished if any frame was rendered, otherwise
     * failed with NO_FRAME. Either report does nothing if the session has already ended.
     */
    public void stop() {
        Log.i(TAG, "Stopping native player");
        // Cancels a pending connect timeout so it cannot report TIMEOUT after this stop.
        mMainHandler.removeCallbacks(mTimeoutRunnable);

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAudioTrack != null) {
                    try {
                        mAudioTrack.stop();
                    } catch (IllegalStateException ex) {
                        Log.e(TAG, "Error stopping audiotrack", ex);
                    }
                    mAudioTrack.release();
                }
                // A null track makes onAudioReady drop later buffers and makes reset() build a new
                // one.
                mAudioTrack = null;
            }
        });

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                native_player_disconnect(mNativePointer);
            }
        });

        if (mFrameRendered) {
            dispatchSessionFinished();
        } else {
            dispatchSessionFailed(ErrorCode.NO_FRAME, "Session ended before receiving a frame");
        }
    }

    @Override
    public void finalize() {
        // Setting the handle to zero keeps a second call from freeing the native player twice.
        if (mNativePointer != 0) {
            native_player_destroy(mNativePointer);
            mNativePointer = 0;
        }
    }

    /**
     * The options are turned into JSON, "action" = "start" and the session token are added, and
     * the result is handed to the native player as its connection message. Null or unserializable
     * options give a message with only those two keys.
     */
    public void setPlayerOptions(PlayerOptions playerOptions) {
        mPlayerOptions = playerOptions;

        JSONObject jsonObject = null;
        if (playerOptions != null) {
            try {
                jsonObject = playerOptions.toJSON();
            } catch (JSONException e) {
                Log.e(TAG, "Could not serialize playerOptions", e);
            }
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            jsonObject.put("action", "start");
            // The token is the one connectToVM stored last.
            jsonObject.put("session_token", mSessionToken);
        } catch (JSONException ex) {
        }

        native_player_set_connection_message(mNativePointer, jsonObject.toString());
    }

    public void setAppInfo(AppInfo appInfo, CampaignInfo campaignInfo) {
        mAppInfo = appInfo;
        mCampaignInfo = campaignInfo;
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public void connectToVM(String machineName, int machinePort, String sessionToken) {
        connectToVM(machineName, machinePort, sessionToken, CONNECT_TIMEOUT);
    }

    public void connectToVM(String machineName, int machinePort, String sessionToken, int timeout) {
        mSessionToken = sessionToken;
        // Without caller options, a fresh set gets protocol rtp, bit rate 1536 and the FEC type
        // given here. Caller options are used as they are, apart from the size.
        PlayerOptions playerOptions = mPlayerOptions != null ? mPlayerOptions : new PlayerOptions();
        // fill in default values if none were supplied
        if (mPlayerOptions == null) {
            playerOptions.setProtocol("rtp");
            playerOptions.setBitRate(1536);
            playerOptions.setFecType("w8n2");
        }
        // The size is always replaced with the current surface size, and this also writes it into
        // mPlayerOptions when the caller supplied options.
        playerOptions.setWidth(containerWidth);
        playerOptions.setHeight(containerHeight);
        setPlayerOptions(playerOptions);

        // A finished session is not connected again until reset(). The timeout below is still
        // armed, but dispatchSessionFailed then does nothing for a finished session.
        if (mState != State.FINISHED) {
            native_player_connect(mNativePointer, machineName, machinePort, mSessionToken);
        }

        mMainHandler.postDelayed(mTimeoutRunnable, timeout);
    }

    public int getDeviceRotation() {
        return mDeviceRotation;
    }

    public int getSurfaceRotation() {
        return mSurfaceRotation;
    }

    protected void sendEvent(final CVMEvent event, final boolean reliable) {
        // The running check happens when the post runs, not when this is called, so events sent
        // before start or after the end are dropped.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isRunning()) {
                    native_send_event(mNativePointer, event, reliable);
                }
            }
        });
    }

    protected void sendJSON(final JSONObject jsonObj) {
        // Unlike sendEvent, this sends right away on the caller's thread.
        if (isRunning()) {
            native_send_json(mNativePointer, jsonObj.toString());
        }
    }

    /**
     * Maps a touch point on the view into content space. The letterbox margins are removed first.
     * When the surface is rotated, the point is turned by the negated surface rotation about a
     * centre on one container side. Finally it is divided by scale and clamped to the content
     * size.
     */
    protected Point createNormalizedPoint(float x, float y) {
        x -= marginLeft;
        y -= marginTop;
        if (mSurfaceRotation > 0) {
            float rotation = RotationUtils.normalizeDegrees(0 - mSurfaceRotation);
            int minDim;
            if (rotation < 180.0f) {
                minDim = Math.min(containerWidth, containerHeight); //which one is smaller? portrait: width landscape: height
            } else {
                minDim = Math.max(containerWidth, containerHeight); //other way
            }

            // The centre is placed on the diagonal at half of the chosen side, for both axes.
            int cx = minDim / 2; //we will find the center of minDim's axis
            int cy = minDim / 2; //same for y

            //calculate rotation params from normalized degree
            float radians = (float) (rotation * (Math.PI / 180.0));
            float cosine = (float) Math.cos(radians);
            float sine = (float) Math.sin(radians);

            //actual rotation
            float xCentered = x - cx;
            float yCentered = y - cy;
            float xNew = (xCentered * cosine) - (yCentered * sine);
            float yNew = (xCentered * sine) + (yCentered * cosine);
            x = xNew + cx;
            y = yNew + cy;
        }
        Point normalizedPoint = new Point();
        // The point is clamped to the content size, then divided by it into 0..1.
        normalizedPoint.x = (int) (x / scale);
        normalizedPoint.y = (int) (y / scale);
        if (normalizedPoint.x < 0) {
            normalizedPoint.x = 0;
        }
        if (normalizedPoint.x > contentWidth) {
            normalizedPoint.x = contentWidth;
        }
        if (normalizedPoint.y < 0) {
            normalizedPoint.y = 0;
        }
        if (normalizedPoint.y > contentHeight) {
            normalizedPoint.y = contentHeight;
        }
        normalizedPoint.x /= contentWidth;
        normalizedPoint.y /= contentHeight;
        return normalizedPoint;
    }

    protected void configureRotation() {
        // Only a device rotation of 90 or 270 counts as landscape.
        boolean landscapeMode = mDeviceRotation != 0 && mDeviceRotation != 180;

        if (landscapeMode) {
            if (mAppInfo != null && mAppInfo.isLandscape()) {
                // In landscape, an app that declares itself landscape is rotated by its own
                // orientation instead of the device's.
                mSurfaceRotation = 0 - mAppInfo.getOrientation();
            } else {
                mSurfaceRotation = 0 - mDeviceRotation;
            }
        } else {
            mSurfaceRotation = 0;
        }

        // normalize
        mSurfaceRotation = RotationUtils.normalizeDegrees(mSurfaceRotation);

        // The next onDrawFrame pushes the new geometry to the native side.
        sizeChanged = true;
    }

    public void addSessionListener(SessionListener listener) {
        // The same listener can be added more than once; removeSessionListener drops every entry
        // for it.
        mSessionListeners.add(new WeakReference<SessionListener>(listener));
    }

    public void removeSessionListener(SessionListener listener) {
        List<WeakReference<SessionListener>> toRemove = new ArrayList<WeakReference<SessionListener>>();
        for (WeakReference<SessionListener> l : mSessionListeners) {
            // Compares by identity. Entries whose listener has been collected are not removed
            // here.
            if (l.get() == listener) {
                toRemove.add(l);
            }
        }
        mSessionListeners.removeAll(toRemove);
    }

    protected void dispatchSessionStarted() {
        // Only the first render after STOPPED is reported, and reporting it also cancels the
        // connect timeout.
        if (mState == State.STOPPED) {
            mState = State.STARTED;
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WeakReference<SessionListener> ref : mSessionListeners) {
                        SessionListener l = ref.get();
                        if (l != null) {
                            l.onSessionStarted(mAppInfo, mCampaignInfo);
                        }
                    }
                }
            });
        }
    }

    protected void dispatchSessionFailed(final int code, final String errorMessage) {
        // After a session has finished or failed, further end reports are ignored, so each session
        // ends only once.
        if (mState != State.FAILED && mState != State.FINISHED) {
            mState = State.FAILED;
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WeakReference<SessionListener> ref : mSessionListeners) {
                        SessionListener l = ref.get();
                        if (l != null) {
                            l.onSessionFailed(code, errorMessage);
                        }
                    }
                }
            });
        }
    }

    protected void dispatchSessionFailed(final ErrorCode code, final String errorMessage) {
        // Listeners get the enum's ordinal, so the order of ErrorCode is part of the contract:
        // NONE is 0, TIMEOUT is 5 and NO_FRAME is 6. Native failures passed to onSessionFailed
        // share the same int range.
        this.dispatchSessionFailed(code.ordinal(), errorMessage);
    }

    protected void dispatchSessionFinished() {
        if (mState != State.FAILED && mState != State.FINISHED) {
            mState = State.FINISHED;
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WeakReference<SessionListener> ref : mSessionListeners) {
                        SessionListener l = ref.get();
                        if (l != null) {
                            l.onSessionFinished();
                        }
                    }
                }
            });
        }
    }

    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A session that has started is left alone; otherwise the session fails, unless it has
            // already finished or failed.
            if (mState != State.STARTED) {
                dispatchSessionFailed(ErrorCode.TIMEOUT, "Could not connect after timeout");
            }
        }
    };

    /*
     * GLSurfaceView.Renderer
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Geometry is applied on the renderer thread at the next draw after sizeChanged is set, so
        // the native resize and render run on the same thread.
        if (sizeChanged) {
            configureNativeSize();
            sizeChanged = false;
        }
        if (mSurfaceView != null) {
            native_gl_render(mNativePointer);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Values stored here are the view's pixel size; configureNativeSize fits the content into
        // this area.
        containerWidth = width;
        containerHeight = height;
        Display display = ((WindowManager) mSurfaceView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                mDeviceRotation = 0;
                break;
            case Surface.ROTATION_90:
                mDeviceRotation = 90;
                break;
            case Surface.ROTATION_270:
                mDeviceRotation = 270;
                break;
            // 180 is stored as 0, so it is treated the same as the natural orientation.
            case Surface.ROTATION_180:
                mDeviceRotation = 0;
                break;
            default:
                mDeviceRotation = 0;
                break;
        }
        configureRotation();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    /**
     * Reads the stream's pixel size from the JSON when present, copies it into mAppInfo and flags
     * a resize. mAppInfo must already have been set by setAppInfo. Malformed JSON is only logged.
     */
    public void onStreamInfoReceived(String streamInfoJson) {
        if (streamInfoJson != null) {
            try {
                JSONObject streamInfo = new JSONObject(streamInfoJson);
                if (streamInfo.has("width")) {
                    contentWidth = streamInfo.getInt("width");
                }
                if (streamInfo.has("height")) {
                    contentHeight = streamInfo.getInt("height");
                }
                mAppInfo.setWidth(contentWidth);
                mAppInfo.setHeight(contentHeight);
                configureRotation();
            } catch (JSONException e) {
                Log.e(TAG, "Could not parse JSON: " + streamInfoJson);
            }
        }
    }

    /**
     * The first call reports the session as started. Each call records that a frame exists, which
     * decides between finished and NO_FRAME in stop(), and asks the view to draw.
     */
    public void onRenderReady() {
        if (mState == State.STOPPED) {
            dispatchSessionStarted();
        }
        if (mSurfaceView != null) {
            mFrameRendered = true;
            mSurfaceView.requestRender();
        }
    }

    /**
     * buf is read when the post runs on the main looper, not when this is called.
     */
    public void onAudioReady(final byte[] buf, final int len) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Buffers are dropped once the session has finished or after stop() released the
                // track.
                if (mAudioTrack != null && mState != State.FINISHED) {
                    try {
                        // A stopped track, such as the first one or one rebuilt after reset,
                        // starts playing on its first buffer.
                        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                            mAudioTrack.play();
                        }
                        mAudioTrack.write(buf, 0, len);
                    } catch (IllegalStateException ex) {

                    }
                }
            }
        });
    }

    public void onStreamDisconnected() {
        stop();
    }

    public void onSessionFailed(int sdkError, String sdkErrorString) {
        this.dispatchSessionFailed(sdkError, sdkErrorString);
    }

    /**
     * Shared geometry: configureNativeSize writes scale and the margins, and createNormalizedPoint
     * reads them to map touches.
     */
    private float scale;
    private int containerWidth, containerHeight;
    private int marginTop, marginLeft;
    private int contentWidth, contentHeight;
    private boolean sizeChanged;

    /**
     * Fits the content into the container, keeping its aspect ratio and centring it; in landscape
     * the content's width and height are swapped first. For example, 720x1280 content in a
     * 1080x2160 portrait container gives scaleWidth 1.5 and scaleHeight 1.6875, so scale is 1.5,
     * the scaled size is 1080x1920 and marginTop is (2160 - 1920) / 2 = 120.
     */
    private synchronized void configureNativeSize() {
        // Nothing is sized until both the stream size and the surface size are known. The caller
        // still clears sizeChanged, so the next stream-info or surface change has to trigger a
        // resize again.
        if (contentWidth == 0 || containerWidth == 0) {
            return;
        }

        int convertedContentWidth, convertedContentHeight;

        boolean landscapeMode = mDeviceRotation != 0 && mDeviceRotation != 180;
        if (landscapeMode) {
            convertedContentWidth = contentHeight;
            convertedContentHeight = contentWidth;
        } else {
            convertedContentWidth = contentWidth;
            convertedContentHeight = contentHeight;
        }

        float scaleWidth = 1.0f * containerWidth / convertedContentWidth;
        float scaleHeight = 1.0f * containerHeight / convertedContentHeight;
        scale = Math.min(scaleWidth, scaleHeight);

        int scaledWidth = (int) (scale * convertedContentWidth);
        int scaledHeight = (int) (scale * convertedContentHeight);

        marginLeft = (containerWidth - scaledWidth) / 2;
        marginTop = (containerHeight - scaledHeight) / 2;

        native_gl_resize(mNativePointer, scaledWidth, scaledHeight, marginLeft, marginTop, mSurfaceRotation);
    }

    private AudioTrack mAudioTrack;
    private byte[] mAudioOutBuffer;

    /**
     * These native methods are implemented in the library loaded above; each one except init takes
     * the handle init returned.
     */
    private native long native_player_init(String tmpDir);

    private native void native_player_destroy(long pointer);

    private native void native_player_set_connection_message(long pointer, String jsonMessage);

    private native void native_player_connect(long pointer, String machineName, int port, String sessionToken);

    private native void native_player_disconnect(long pointer);

    private native void native_send_json(long pointer, String actionString);

    private native void native_send_event(long pointer, CVMEvent event, boolean reliable);

    private native void native_gl_resize(long pointer, int width, int height, int marginLeft, int marginTop, int rotation);

    private native void native_gl_render(long pointer);
}
