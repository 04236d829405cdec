package com.lanmetra.thechurchapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogUtil;
import com.lanmetra.util.http.RtspURLStreamHandlerFactory;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An Application class is the best place to declare any objects that are
 * shared across the entire application, rather than one specific Activity.
 */
public class TheChurchApp extends Application {

    /** A Context object for accessing application-specific resources */
    private static TheChurchApp instance;

    public static String APP_LOCK_SYMBOL = "LOCK";
    private static boolean isLocked = false;

    /**
     * Stays true until appDidFinishLaunching.
     */
    private static boolean isLaunching = true;

    private static long lastActivityPause;
    private static long lastActivityResume;
    /**
     * Gap, in AppUtil.getTimestamp units, between the last pause and the next resume at or above
     * which a new analytics session starts.
     */
    private static final int NEW_SESSION_THRESHOLD = 15000;
    private static boolean newSessionLaunch = true;
    private static boolean blockSessionStart = false;
    
    private static boolean showingGlobalAlert = false;

    private Analytics sharedAnalytics;
    private ImageLoader imageLoader;

    /**
     * Set in the constructor; null before the Application object exists.
     */
    public static Context getContext() {
        return TheChurchApp.instance;
    }
    
    public static Analytics getSharedAnalytics() {
    	return ((TheChurchApp)getContext()).getAnalytics();
    }

    public static boolean inDebugMode() {
    	return false;
    }

    public static SharedPreferences getSharedPreferences() {

        // Get the shared preferences
        Context context = getContext();
        String prefsIdentifier = context.getString(R.string.preferences);
        return context.getSharedPreferences(prefsIdentifier, Context.MODE_PRIVATE);
    }


    public static void setAppIsLocked(boolean lock) {
        isLocked = lock;
    }

    public static boolean appIsLocked() {
        return isLocked;
    }

    public static void showLockedAlert(Context ctx) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String title = ctx.getString(R.string.error_could_not_launch);
                String message = ctx.getString(R.string.error_lock_message);
                AppUtil.showAlert(ctx, title, message);
            }
        }, 1000);
    }

    public static void appDidFinishLaunching() {
        isLaunching = false;

        // Seeded from the persisted pause, so the first resume is compared against the last pause
        // of the previous run.
        lastActivityPause = getSharedAnalytics().getLatestPause();
    }

    public static boolean appIsLaunching() {
        return isLaunching;
    }

    public static boolean isFirstRun() {
    	return getSharedAnalytics().getAppLaunches() < 1;
    }
    
    
    public static void registerPause() {
    	// Cleared so the next resume may schedule another session check.
    	blockSessionStart = false;
    	
    	lastActivityPause = AppUtil.getTimestamp();

    	getSharedAnalytics().storeLatestPause();
    }
    
    public static void registerResume(Context ctx) {

        // While locked, only the first resume shows the alert, and session tracking is skipped.
        // Unlocking resets the flag so a later lock alerts again.
        if (appIsLocked() && !showingGlobalAlert) {
        	showingGlobalAlert = true;
        	showLockedAlert(ctx);
        	return;
        } else if (!appIsLocked()) {
        	showingGlobalAlert = false;
        }
    	
    	/*
		 * Wait a small amount of time before checking whether to start a new
		 * session, blocking repeated attempts from activities that are
		 * resumed at nearly the same time.
		 */
		if (!blockSessionStart) {

			lastActivityResume = AppUtil.getTimestamp();

			// Stays set until registerPause, so activities resuming together schedule only one
			// check.
			blockSessionStart = true;
			
			final Timer t = new Timer();
			// Runs checkSessionDelta on the Timer's thread after 250 ms; the thread then ends.
			t.schedule(new TimerTask() {

				@Override
				public void run() {
					checkSessionDelta();
					t.cancel();
				}

			}, 250);
		}
    }
    
    
    private static void checkSessionDelta() {
		// Pause at 100000 and resume at 120000 gives a delta of 20000, which is at least 15000.
		// The old session then stops at the pause time and a new one starts.
		long delta = Math.abs(lastActivityResume - lastActivityPause);

		if (delta >= NEW_SESSION_THRESHOLD) {
			newSessionLaunch = false;
			getSharedAnalytics().stopSessionAt(lastActivityPause);
			getSharedAnalytics().startSession();
		}
		LogUtil.d("TCA", "delta="+delta);
	}
    
    public static void applicationMightClose() {
    	AudioPlayer.release();
    }
    
    
    public static void appIsClosing() {
    }
    
    public TheChurchApp() {

        // Set the application instance
        TheChurchApp.instance = this;

        // Register protocol handlers for special protocols (RTSP)
        try {
        	// Lets java.net.URL accept rtsp URLs. The factory can be set once per process: the Error
        	// thrown for a second Application, like any Exception here, is ignored.
        	URL.setURLStreamHandlerFactory(new RtspURLStreamHandlerFactory());
        } catch (Throwable ex) {
        	// fail silently
        }

        // Create a shared analytics object
        sharedAnalytics = new Analytics();
        imageLoader = new ImageLoader();
    }
    
    public Analytics getAnalytics() {
    	return sharedAnalytics;
    }
    
    public ImageLoader getImageLoader() {
    	return imageLoader;
    }
    
  
}
