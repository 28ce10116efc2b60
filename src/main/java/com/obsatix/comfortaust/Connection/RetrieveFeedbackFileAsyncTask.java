/*
 * Writes the given feedback lines to a timestamped text file on a background thread, preceded by
 * the app version, device model and OS version, then reports the file's relative path through
 * JsonCallback. The constructor builds the dialog and starts the task, so each instance runs once.
 * onPreExecute cancels the task and reports an error when no network is active. writeFeedbackFile
 * records write failures in errorMessage, and onPostExecute checks that field together with the
 * returned path.
 */
package com.obsatix.comfortaust.Connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.obsatix.comfortaust.Dialog.DialogProgressBar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class RetrieveFeedbackFileAsyncTask extends AsyncTask<String, String, Object>{
	
	private static final MediaScannerConnection.MediaScannerConnectionClient scannerClient = null;
	   private JsonCallback callback;
	   private boolean showProgress;
	   private DialogProgressBar progressDialog;
	   private Context context;
	   private int requestCode;
	   private String errorMessage = "";
	   private String statusMessage = "";
	   /**
	    * A null or empty list produces an empty file with no header lines, and that is still
	    * reported as success.
	    */
	   private List<String> feedbackLines = null;
	   
	   /**
	    * execute is called here, so creating the object starts the work. The dialog is built now
	    * but shown in onPreExecute only when showProgress is true.
	    */
	   public RetrieveFeedbackFileAsyncTask(Context ctx,List<String> feedbackLines,int reqCode,JsonCallback cb, boolean showProgress)
	   {
	      context = ctx;
	      requestCode = reqCode;
	      callback = cb;
	      this.feedbackLines = feedbackLines;
	      this.showProgress = showProgress;
	      progressDialog = new DialogProgressBar(context);
	      progressDialog.setCancelable(true);
	      this.execute();
	   }
	   
	   /**
	    * Returns a path relative to the storage root, e.g. /Comfort/Feedback_1000.txt for millis
	    * 1000, or null if anything outside the inner IOException catch throws. An IOException
	    * while writing still returns the path but sets errorMessage.
	    */
	   @SuppressLint("NewApi") protected Object writeFeedbackFile(String... params) {
		   Object data = null;
		   try {
			   String resultFilePath = "";
			   // Relaxes StrictMode for the current worker thread so the disk access below raises
			   // no policy violations.
			   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			   StrictMode.setThreadPolicy(policy);
			   File file;
			   // The target is a Comfort folder on external storage when it is mounted, and the
			   // system data directory otherwise.
			   Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

				if(isSDPresent)
					file = new File(Environment.getExternalStorageDirectory(), "Comfort"); 
				else
					file = Environment.getDataDirectory();
				
			   file.mkdirs();
			   // The name comes from the current time in milliseconds, so two files created in the
			   // same millisecond share a name.
			   resultFilePath = "Feedback_" + Calendar.getInstance().getTimeInMillis() + ".txt";
			   File destFile = new File(file, resultFilePath);
			   String destinationPath = destFile.getAbsolutePath();
			   BufferedWriter wr = null;
			    try {
			        wr = new BufferedWriter(new FileWriter(destinationPath));
			        if(feedbackLines!=null && feedbackLines.size()>0){
			        	// A NameNotFoundException here is not an IOException. It skips the inner
			        	// catch, the finally still closes the writer, and the outer catch makes
			        	// the method return null.
			        	String appVersion = "Android App version:  v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + " (" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + ")\n";
						String deviceModel = "Device model: " + android.os.Build.MODEL + " (" + android.os.Build.MANUFACTURER + ")\n";
						String OSVersion = "Android OS Version: " + android.os.Build.VERSION.RELEASE + "\n";
						wr.write(appVersion);
						wr.write(deviceModel);
						wr.write(OSVersion);
			            for (int i = 0; i < feedbackLines.size(); i++) {
			                wr.write(feedbackLines.get(i) + "\n");
			            }
			        }
			    }
			    catch (IOException sch) {
			    	// The path is still returned after a write failure, but the non-empty
			    	// errorMessage makes onPostExecute report failure.
			    	errorMessage = sch.toString();
			    }
			    finally {
			        if (wr != null) {
			            try {
			                wr.close();
			            }
			            catch (IOException ee) {
			            }
			        }
			    }
			    resultFilePath = "/Comfort/"+resultFilePath;
		      return resultFilePath;
		   } catch (Exception e) {
		      String result = e.toString();
		   }
		   return data;
	   }
	   
	   /**
	    * True only when an active network exists and is connected or connecting.
	    */
	   public boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		}
	   
	@Override
	@SuppressLint("NewApi") protected Object doInBackground(String... params) {
		return writeFeedbackFile(params);
	}
	   
	@Override 
	protected void onPostExecute(Object result) {
		// No null check is needed because the constructor always creates the dialog.
		progressDialog.dismiss();
		// Success needs both an empty errorMessage and a non-null path. The failure message is
		// fixed text whatever the cause.
		if(errorMessage.equals("")&&result!=null)
		{
			callback.onSuccess((String) result, requestCode, 0);
		}
		else
			callback.onError("Fail to save photo", requestCode);
		
	}
	   
	@Override
	protected void onPreExecute() {
		if(showProgress){
			progressDialog.show();
		}
		// cancel(true) means onPostExecute is not called for this task, so the caller receives
		// only this error.
		if(!isNetworkAvailable()){
			if(progressDialog!=null && showProgress)
				progressDialog.dismiss();
			callback.onError("NO INTERNET CONNECTION", requestCode);
			cancel(true);
		}
	}
	   
	@Override 
	protected void onProgressUpdate(String... values) {
		handleProgress(values);
	}
	
	/**
	 * Empty hook called from onProgressUpdate; this class never calls publishProgress.
	 */
	protected void handleProgress(String... values) {
   	 
	}
}
