/*
 * Static helpers used across the app: package version lookups, timestamps, a per-install ID kept
 * in shared preferences, soft-keyboard control, and launching toasts, dialogs, browser, dialer and
 * email intents. Helpers without a Context parameter reach one through getContext, which delegates
 * to TheChurchApp. The launch helpers catch any exception from starting an intent and answer with
 * a toast and an error log instead of throwing.
 */
package com.lanmetra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AppUtil {
	
	public static String getSDKVersion() {
		return Build.VERSION.SDK;
	}
	
	/**
	 * Looks up this app's own PackageInfo with no flags; on NameNotFoundException it logs and
	 * returns the string "Unavailable" instead of throwing.
	 */
	public static String getVersionCode() {
        PackageManager packageManager = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        String returnVal = "Unavailable";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            returnVal = Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("VersionCode", e.toString());
        }
        return returnVal;
    }
    
    /**
     * Same lookup as getVersionCode but returns versionName, with the same "Unavailable" fallback.
     */
    public static String getVersionName() {
        PackageManager packageManager = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        String returnVal = "Unavailable";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            returnVal = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("VersionCode", e.toString());
        }
        return returnVal;
    }
    
    public static String getApplicationPackageName() {
        return getContext().getPackageName();
    }
    
    public static Context getContext() {
    	return TheChurchApp.getContext();
    }
    
    public static Date now() {
    	Calendar calendar = Calendar.getInstance();
    	return calendar.getTime();
    }
    
    public static long getTimestamp() {
    	return now().getTime();
    }
    
    public static long getTimestampSeconds() {
    	return getSeconds(getTimestamp());
    }
    
    /**
     * Rounds to the nearest second rather than truncating: 1499 ms gives 1 and 1500 ms gives 2.
     */
    public static long getSeconds(long milliseconds) {
		return Math.round(milliseconds / 1000.0);
	}
    
    public static final String UNIQUE_ID_KEY = "app_install_uid";
    
    /**
     * Returns the same ID on every call after the first. A stored value below 1, including the
     * default 0 when the key is absent, counts as missing, so a new one is generated; commit()
     * writes synchronously, so the ID is saved before it is returned.
     */
    public static String getOrCreateUID() {
    	SharedPreferences preferences = TheChurchApp.getSharedPreferences();
    	long uid = preferences.getLong(UNIQUE_ID_KEY, 0);
    	if (uid < 1) {
    		uid = generateUID();
    		SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(UNIQUE_ID_KEY, uid);
			editor.commit();
    	}
    	return String.valueOf(uid);
    }
    
    /**
     * The absolute value of a random int, stored as a long but always drawn from int range.
     */
    private static long generateUID() {
    	Random random = new Random();
    	return Math.abs(random.nextInt());
    }
    
    /**
     * SHOW_IMPLICIT marks the request as not made directly by the user, so the system may decline
     * it; a null field is ignored.
     */
    public static void setFirstResponder(EditText fieldToFocus, Context context) {
  	   if (fieldToFocus != null) {
  	    InputMethodManager inputMethodManager= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  	    inputMethodManager.showSoftInput(fieldToFocus, InputMethodManager.SHOW_IMPLICIT);
  	   }
  	}  

  	public static void hideSoftKeyboard(EditText fieldToFocus,  Context context) {
  	   if (fieldToFocus != null){
  	    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  	    inputMethodManager.hideSoftInputFromWindow(fieldToFocus.getWindowToken(), 0);
  	    // TYPE_NULL stops the field from raising the soft keyboard again when touched; callers
  	    // must restore an input type before the field can be typed into.
  	    fieldToFocus.setInputType(InputType.TYPE_NULL);
  	   }
  	}
    
    public static void showToast(final Context context, String message) {
		final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
    
    public static void debugToast(String message) {
    	debugToast(TheChurchApp.getContext(), message);
    }
    
    public static void debugToast(Context context, String message) {
    }
    
    public static void showAlert(Context context, String title, String message) {
    	// Only a title and message are set, so the dialog has no buttons.
    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		AlertDialog alert = alertBuilder.create();
		alert.show();
    }
    
    /**
     * ACTION_VIEW lets whichever app handles the URL's scheme open it; a null URL or no handling
     * app lands in the catch block.
     */
    public static void launchBrowser(Context context, URL webPage) {
		try {
			Intent viewBrowserIntent = new Intent(Intent.ACTION_VIEW);
			viewBrowserIntent.setData(Uri.parse(webPage.toExternalForm()));
			context.startActivity(viewBrowserIntent);
		}
		catch(Exception e) {
			showToast(context, "Could not launch browser");
			Log.e("AppUtil", "Intent calling external browser failed", e);
		}
    }
    
    public static void launchBrowser(Context context, String webPage) {
    	// Stays null when the string is malformed; the other overload then fails on it inside its
    	// try block, so the user still sees the "Could not launch browser" toast.
    	URL url = null;
    	
    	try {
			url = new URL(webPage);
		} catch (MalformedURLException e) {
			Log.e("AppUtil", "Malformed URL", e);
		}
		
		launchBrowser(context, url);
    }
    
    /**
     * ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call to
     * the user. A null phoneNumber throws before the try block is reached.
     */
    public static void callPhoneNumber(Context context, String phoneNumber) {
		// Every character but the digits and "+" is stripped, so "+1 (555) 123-4567" becomes
		// "+15551234567".
		String plainPhoneNumber = phoneNumber.replaceAll("[^\\d+]", "");
		
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + plainPhoneNumber));
			context.startActivity(intent);
		}
		catch(Exception e) {
			showToast(context, context.getString(R.string.error_cannot_place_call));
			Log.e("AppUtil", "Call failed to " + plainPhoneNumber, e);
		}
	}
	
	/**
	 * The send intent is always wrapped in a chooser titled by R.string.email_chooser, so the user
	 * picks the app each time; a null subject or body is left off the intent.
	 */
	public static void shareEmail(Context context, String subject, String body) {
		try {
			  final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			  if (subject != null) {
				  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			  }
			  if (body != null) {
				  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);	
			  }
			  emailIntent.setType("plain/text");
			  context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email_chooser)));
			}
		catch(Exception e) {
			showToast(context, "Could not launch email application");
			Log.e("AppUtil", "Could not send email", e);
		}
	}
}
