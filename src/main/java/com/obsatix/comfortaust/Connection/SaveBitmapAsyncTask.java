/*
 * Compresses a bitmap to a JPEG file on a background thread, asks the media scanner to index the
 * file, and reports its relative path through JsonCallback. The constructor builds the dialog and
 * starts the task, so each instance runs once. saveBitmapToFile records failures in errorMessage,
 * and onPostExecute turns a non-empty message or a null path into an onError call. scanMediaFile
 * is static and works on its own for any file path.
 */
package com.obsatix.comfortaust.Connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;

import com.obsatix.comfortaust.Dialog.DialogProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class SaveBitmapAsyncTask extends AsyncTask<String, String, Object>{
	
	private static final MediaScannerConnection.MediaScannerConnectionClient scannerClient = null;
	   private JsonCallback callback;
	   private boolean showProgress;
	   private DialogProgressBar progressDialog;
	   private Context context;
	   private int requestCode;
	   private String errorMessage = "";
	   private String statusMessage = "";
	   private Bitmap bitmap = null;
	   
	   /**
	    * A null bitmap throws inside saveBitmapToFile; the exception is caught there and the
	    * caller gets onError.
	    */
	   public SaveBitmapAsyncTask(Context ctx,Bitmap bitmap,int reqCode,JsonCallback cb, boolean showProgress)
	   {
	      context = ctx;
	      requestCode = reqCode;
	      callback = cb;
	      this.bitmap = bitmap;
	      this.showProgress = showProgress;
	      progressDialog = new DialogProgressBar(context);
	      progressDialog.setCancelable(true);
	      this.execute();
	   }
	   
	   /**
	    * The connection and the client refer to each other. connect() triggers
	    * onMediaScannerConnected, which starts the scan, and onScanCompleted disconnects. A null
	    * mimeType lets the scanner infer the type from the file extension.
	    */
	   public static void scanMediaFile(final Context context, final String filePath,
				final String mimeType) {
			final class Client implements MediaScannerConnection.MediaScannerConnectionClient {
				private final String filePath;
				private final String mimeType;

				MediaScannerConnection scanner;

				public Client(final String filePath, final String mimeType) {
					this.filePath = filePath;
					this.mimeType = mimeType;
				}

				@Override
				public void onMediaScannerConnected() {
					scanner.scanFile(filePath, mimeType);
				}

				@Override
				public void onScanCompleted(final String path, final Uri uri) {
					scanner.disconnect();
				}
			}
			final Client client = new Client(filePath, mimeType);
			// scanner must be set before connect(), because the connected callback dereferences
			// it.
			client.scanner = new MediaScannerConnection(context, client);
			client.scanner.connect();
		}
	   
	   @SuppressLint("NewApi") protected Object saveBitmapToFile(String... params) {
    	String resultFilePath = null; 
      try {
         StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
         StrictMode.setThreadPolicy(policy);
         File file;
         Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

			// External storage is used when it is mounted, and the system data directory
			// otherwise.
			if(isSDPresent)
				file = new File(Environment.getExternalStorageDirectory(), "Comfort"); 
			else
				file = Environment.getDataDirectory();
			
         file.mkdirs();
         // The name starts with a slash and uses the current milliseconds, so for millis 1000 the
         // returned path is /Comfort//ComfortReceipt1000.jpeg.
         String fileName = "/ComfortReceipt" + Calendar.getInstance().getTimeInMillis() + ".jpeg";
         File destFile = new File(file, fileName);
         String destinationPath = destFile.getAbsolutePath();
         FileOutputStream out = new FileOutputStream(destFile);
         // Quality 50 on the 0 to 100 JPEG scale trades image quality for a smaller file.
         bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
         SaveBitmapAsyncTask.scanMediaFile(context, destinationPath.toString(), null);
         resultFilePath = "/Comfort/" + fileName;
         out.flush();
         out.close();
         return resultFilePath;
      } catch (Exception e) {
         // If flush or close fails, resultFilePath is already set and is returned, but the stored
         // message still makes onPostExecute report failure.
         errorMessage = e.toString();
      }
      return resultFilePath;
   }
   
   public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // True only when an active network exists and is connected or connecting.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
   
	@Override
	@SuppressLint("NewApi") protected Object doInBackground(String... params) {
		return saveBitmapToFile(params);
	}
   
	@Override 
	protected void onPostExecute(Object result) {
		progressDialog.dismiss();
		// Success needs both an empty errorMessage and a non-null path; otherwise a fixed failure
		// message is sent.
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
		// Without a network this only hides the dialog; the save still runs and its result is
		// reported.
		if(!isNetworkAvailable()){
			if(progressDialog!=null && showProgress)
				progressDialog.dismiss();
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
