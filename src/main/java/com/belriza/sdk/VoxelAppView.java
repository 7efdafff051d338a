package com.belriza.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CVMEvent;
import com.belriza.api.model.CVMTouch;
import com.belriza.api.model.CVMTouchEvent;
import com.belriza.api.model.CampaignInfo;
import com.belriza.api.model.CreateSessionResponse;
import com.belriza.util.Point;
import com.belriza.util.RotationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * View object that can be attached to an Activity object
 * Provides ability to render an instance of the specified Voxel app
 *
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class VoxelAppView extends RelativeLayout implements SurfaceHolder.Callback, SessionListener {
	 
	public static final String TAG = VoxelAppView.class.getSimpleName();

	/**
	 * Tracks current state of this view
	 */
	public enum State {
		STOPPED,
		PREPARED,
		STARTING,
		STARTED,
		FAILED
    }
	
	private GLSurfaceView mSurfaceView;
	private PlayerEngine mPlayerEngine;
	protected State mState;
	protected long mSessionId;
	protected String mSessionToken;
	private VoxelAppConfig mAppConfig;
	private Set<Integer> mActivePointers;
	private int mEventSequence;
	protected SessionStats mSessionStats;

	public VoxelAppView(Context context) {
		super(context);
		initialize();
	}
	
	public VoxelAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public VoxelAppView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
	 * Sub-views and the engine are created first; the view starts STOPPED and needs setAppConfig()
	 * before start() will run.
	 */
	private void initialize() {
		createSubViews();
		mEventSequence = 1;
		mActivePointers = new HashSet<Integer>();
		mState = State.STOPPED;
		mSessionStats = new SessionStats(getContext());
	}
	
	public void setAppConfig(int campaignId) {
		VoxelAppConfig appConfig = new VoxelAppConfig();
		appConfig.setCampaignId(campaignId);
		setAppConfig(appConfig);
	}
	
	/**
	 * Moves the view to PREPARED even from STOPPED or FAILED, which lets start() run again.
	 */
	public void setAppConfig(VoxelAppConfig appConfig) {
		mAppConfig = appConfig;
		mState = State.PREPARED;
	}
	
	public VoxelAppConfig getAppConfig() {
		return mAppConfig;
	}

	/**
	 * Starts the Voxel Cloud session
	 * Media output will be displayed on the surface and input events will be 
	 * processed by this object after this api has been invoked
	 */
	public void start() {
		// Repeated start calls while a session is starting or running are ignored; any state other
		// than PREPARED throws.
		if (mState == State.STARTED || mState == State.STARTING) {
			return;
		} else if (mState != State.PREPARED) {
			throw new IllegalStateException("VoxelAppView has not been prepared");
		} else {
		    mState = State.STARTING;
			 
			// After surfaceDestroyed the surface view is taken up again; after a stop() it is resumed
			// and given back to the engine, which is readied for the new session.
			if (mSurfaceView == null) {
				mSurfaceView = (GLSurfaceView) getChildAt(0);
			}
			mSurfaceView.onResume();
			mPlayerEngine.setView(mSurfaceView);
			mPlayerEngine.reset();
			mSurfaceView.setOnTouchListener(mTouchEventHandler);
			// Overwrites any datacenters set on the caller's config with the monitor's current
			// choice.
			List<String> datacenters = VoxelSDK.getConnectionMonitor().getBestDatacenters();
			Log.i(TAG, "select datacenters: " + datacenters);
            mAppConfig.setDatacenters(datacenters);
			CreateSessionTask createSessionTask = new CreateSessionTask();
			// The session is created off the UI thread; STARTED is set only when the response
			// comes back successful.
			createSessionTask.execute(mAppConfig);
		}
	}

	/**
	 * Stops the Voxel Cloud session
	 */
	public void stop() {
		// After a stop the state is STOPPED, so start() throws until setAppConfig() is called
		// again; start() then resumes the surface view and gives it back to the engine.
		if (mState == State.STARTED || mState == State.STARTING) {
			mState = State.STOPPED;
			// The surface may already be null once surfaceDestroyed has run.
			if (mSurfaceView != null) {
				mSurfaceView.setOnTouchListener(null);
				mSurfaceView.onPause();
			}

			mPlayerEngine.stop();
			mPlayerEngine.setView(null);
		} else {
			return;
		}
    }
	
	public int getSurfaceRotation()
	{
		return mPlayerEngine.getSurfaceRotation();
	}
	
	public int getControlRotation()
	{
		int appRotation = 0;
		if (mPlayerEngine.getAppInfo() != null)
			appRotation = mPlayerEngine.getAppInfo().getOrientation();

		// Control rotation is the app orientation minus device rotation, normalized; with no app
		// info the app orientation counts as 0.
		return RotationUtils.normalizeDegrees(appRotation - mPlayerEngine.getDeviceRotation());
	}
	
	public void addSessionListener(SessionListener listener)
	{
		mPlayerEngine.addSessionListener(listener);
	}
	
	public void removeSessionListener(SessionListener listener)
	{
		mPlayerEngine.removeSessionListener(listener);
	}
	
	
	protected void createSubViews()
	{
		mSurfaceView = new GLSurfaceView(getContext());
		mPlayerEngine = new PlayerEngine(getContext().getCacheDir().toString());
		
		mSurfaceView.setEGLContextClientVersion(2);   
		mSurfaceView.setRenderer(mPlayerEngine);
		mSurfaceView.getHolder().addCallback(this);
		// Frames are drawn only when the engine asks for a redraw.
		mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mSurfaceView.setZOrderOnTop(true);
		
		mPlayerEngine.setView(mSurfaceView);
		
		addSessionListener(this);

		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		addView(mSurfaceView, pl);
	}
	
    /**
     * Always consumes the touch so later gesture events keep reaching this view.
     */
    OnTouchListener mTouchEventHandler = new OnTouchListener() {		
		public boolean onTouch(View v, MotionEvent me) {
			processEvent(me);
			return true;
		}
	};

	private void processEvent(MotionEvent me) {
		// Touches are dropped until the session has started, and the sequence counter advances
		// only for events that are sent.
		if (mState == State.STARTED) {
			CVMEvent voxelEvent = new CVMEvent();
			// Touch event type
			voxelEvent.setType(0);
			voxelEvent.setTimestamp(System.currentTimeMillis());
			voxelEvent.setSequence(mEventSequence++);
			
			CVMTouchEvent voxelTouchEvent = new CVMTouchEvent();
			
			// A touch sequence can have multiple active points going on
			final int action = me.getActionMasked();
			final int currentId = me.getPointerId(me.getActionIndex());
			boolean isReliableEvent = false;
			
			// Keep track of currently active pointers
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
				mActivePointers.add(currentId);
			}
			
			List<Integer> releasedPointerIds = new ArrayList<Integer>();
			// Every active pointer is sent in each event; only the pointer at the action index
			// gets begin or end, and the others are reported as moves.
			for (int pointerId : mActivePointers) {
				final int pointerIndex = me.findPointerIndex(pointerId);
				
				CVMTouch cvmTouch = new CVMTouch();
				cvmTouch.setIndex(pointerId);

				Point normalized = mPlayerEngine.createNormalizedPoint(me.getX(pointerIndex), me.getY(pointerIndex));

				cvmTouch.setX(normalized.x);
				cvmTouch.setY(normalized.y);
				cvmTouch.setPressure(me.getPressure(pointerIndex));
				// Fixed touch radius
				cvmTouch.setRadius(5.0f);

				// Figure out what the event's type is (0 = begin, 1 = move, 2 = end)
				if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
					cvmTouch.setType(2);
					releasedPointerIds.add(pointerId);
					// Begin and end events are marked reliable; pure moves are sent without that
					// flag.
					isReliableEvent = true;
				} else {
					if (currentId == pointerId) {
		                switch (action) {
		                case MotionEvent.ACTION_DOWN:
		                case MotionEvent.ACTION_POINTER_DOWN:
		                    cvmTouch.setType(0);
		                    isReliableEvent = true;
		                    break;
		                case MotionEvent.ACTION_POINTER_UP:
		                    cvmTouch.setType(2);
		                    releasedPointerIds.add(pointerId);
		                    isReliableEvent = true;
		                    break;
		                default:
		                	cvmTouch.setType(1);
		                    break;
					    }
					} else {
						cvmTouch.setType(1);
					}
				}
				voxelTouchEvent.addTouch(cvmTouch);
			}
			
			// Clean up any released pointers
			mActivePointers.removeAll(releasedPointerIds);
			
			voxelEvent.setTouchEvent(voxelTouchEvent);
			
			// Send the touch event
			mPlayerEngine.sendEvent(voxelEvent, isReliableEvent);
		}
	}

	// ------------ SurfaceHolder callback ---------------------//
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	public void surfaceCreated(SurfaceHolder holder) {}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Log.i(TAG, "surface destroyed, stopping");
		mSurfaceView.setOnTouchListener(null);
		// Cleared before stop() so that stop does not touch a destroyed surface.
		mSurfaceView = null;
		stop();
	}
	
	// ------------- Session Listener methods -----------------//

	public void onSessionStarted(final AppInfo appInfo, final CampaignInfo campaignInfo) 
	{
		// connect_delay_vm measures the time from the API response to the VM session starting.
		mSessionStats.finishTimerFor("connect_delay_vm");
		UpdateMetricsTask updateMetricsTask = new UpdateMetricsTask();
		updateMetricsTask.execute(true);
	}

	public void onSessionFailed(int errorCode, String message) 
	{
		UpdateMetricsTask updateMetricsTask = new UpdateMetricsTask();
		// A failure reports false as the success flag; started and finished sessions both report
		// true.
		updateMetricsTask.execute(false);
	}

	public void onSessionFinished() 
	{
		UpdateMetricsTask updateMetricsTask = new UpdateMetricsTask();
		updateMetricsTask.execute(true);
	}
	
	// -------------------------------------------------- //
	
	private class UpdateMetricsTask extends AsyncTask<Boolean, Void, Void> {
        
        @Override
        protected Void doInBackground(Boolean... params) {
            try {
			    // Any failure is only logged; metrics are best-effort and never affect the
			    // session.
			    VoxelSDK.getApiClient().updateSessionMetrics(mSessionId, mSessionToken, params[0], mSessionStats.getStats());
		    } catch (IOException e) {
			    Log.w(TAG, "Could not log session stats");
		    } catch (Exception e) {
		    	Log.w(TAG, "Exception while recording session data");
		    }
		    return null;
        }
	}
	
	private class CreateSessionTask extends AsyncTask<VoxelAppConfig, Void, CreateSessionResponse> {
        @Override
        protected CreateSessionResponse doInBackground(VoxelAppConfig... appConfig) {
        	CreateSessionResponse resp = null;
        	
            try {
            	if (VoxelSDK.getApiClient() != null) {
            		// connect_delay_api covers only the createSession call.
            		mSessionStats.startTimerFor("connect_delay_api");
            		resp = VoxelSDK.getApiClient().createSession(appConfig[0]);
            	}
            } catch (IOException e) {
            	// On an IOException resp stays null, and onPostExecute moves the state to FAILED.
            	mPlayerEngine.dispatchSessionFailed(PlayerEngine.ErrorCode.API_CONNECT, "Could not connect to API server");
            }
            return resp;
        }
        
        @Override
        protected void onPostExecute(CreateSessionResponse resp) {
        	// A stop() while the request was in flight has left STARTING: that session is not
        	// started. A null or unsuccessful response moves the state to FAILED.
        	if (mState != State.STARTING) {
        		return;
        	}
        	if (resp != null && resp.isSuccess()) {
        		mSessionId = resp.getSessionId();
        		mSessionToken = resp.getSessionToken();
        		mSessionStats.finishTimerFor("connect_delay_api");
        		mSessionStats.startTimerFor("connect_delay_vm");

        		// Status is now considered started 
    			mState = State.STARTED;
    			// App info is set before connecting so that rotation and touch normalization have
    			// it.
    			mPlayerEngine.setAppInfo(resp.getAppInfo(), resp.getCampaignInfo());
    			mPlayerEngine.connectToVM(resp.getHost(), resp.getStartPort(), resp.getSessionToken()); 
        	} else {
        		mState = State.FAILED;
        		// Does nothing if an IOException has failed the session already.
        		mPlayerEngine.dispatchSessionFailed(PlayerEngine.ErrorCode.API_CONNECT, "Could not create session");
        	}
        }
	}
}
