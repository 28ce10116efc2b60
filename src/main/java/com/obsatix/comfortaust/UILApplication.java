/*
 * Application subclass that sets up crash reporting and Universal Image Loader when the process
 * starts and lazily creates one shared analytics Tracker. It also holds static flags for the
 * location and call permissions. The flags start false and become true when a check method finds
 * the permission granted or a grant method is called; nothing here sets them back to false. The
 * request methods only ask the system, with request codes 1 and 2, so the calling activity must
 * handle the result and call the matching grant method.
 */
package com.obsatix.comfortaust;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.fabric.sdk.android.Fabric;

/**
 * Singleton application class extension
 *
 */
public class UILApplication extends Application {
	/**
	 * For google analytics
	 */
	private Tracker tracker;
			 			
	/**
	 * Static, so every activity in the process sees the same flag; it is false again after a
	 * process restart until checked.
	 */
	private static boolean locationPermissionGranted = false;
	private static boolean callPermissionGranted = false; 

	/**
	 * Only ever sets the flag to true, so a permission revoked later is still reported as granted
	 * until the process restarts.
	 */
	public static void checkLocationPermission(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				) {
			locationPermissionGranted = true;
		}
	}

	public static void requestLocationPermission(Activity activity) {
		// Request code 1 identifies this result in the activity's onRequestPermissionsResult.
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				1);
	}

	public static boolean isLocationPermissionGranted() {
		return locationPermissionGranted;
	}

	public static void grantLocationPermission() {
		locationPermissionGranted = true;
	}

	public static void checkCallPermission(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED
				) {
			callPermissionGranted = true;
		}
	}

	public static void requestCallPermission(Activity activity) {
		// Request code 2 distinguishes the call-permission result from the location one.
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.CALL_PHONE},
				2);
	}

	public static boolean isCallPermissionGranted() {
		return callPermissionGranted;
	}

	public static void grantCallPermission() {
		callPermissionGranted = true;
	}
	
	/**
	 * Synchronized so concurrent first calls create only one tracker; screens obtain it by casting
	 * getApplication().
	 */
	synchronized public Tracker getTracker() {
		if(tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.global_tracker);
		}
		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		
		// Three loader threads, a 150000-byte memory cache, one cached size per image, MD5 disk
		// file names and debug logging.
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(3)
				.memoryCacheSize(150000)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.writeDebugLogs()
				.build();
		// The loader must be initialised before first use, and Application.onCreate runs before
		// any activity.
		ImageLoader.getInstance().init(imageLoaderConfiguration);
		
	}

	
}
