/*
 * Posts URL-encoded form parameters to one URL on a background thread, passes the response body
 * and request type to ParserHelper, and reports the outcome through a JsonCallback on the UI
 * thread. The constructors start the task themselves when Utility.isNetworkAvailable returns true,
 * and otherwise report an error before they return. sendPostRequest records each failure in the
 * errorMessage field, and onPostExecute reads that field to choose between onSuccess and onError.
 * Failures are also written to the hosting activity's event log or feedback messages when the
 * context is SplashScreenActivity or ComfortMainActivity.
 */
package com.obsatix.comfortaust.Connection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.SplashScreenActivity;
import com.obsatix.comfortaust.Utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class DownloadPostAsyncTask extends AsyncTask<String, String, Object>{
	   
	   private JsonCallback callback;
	   private DialogProgressBar progressDialog;
	   private Context context;
	   /**
	    * Target of the POST. sendPostRequest reads this field rather than its varargs, which are
	    * empty because the constructors call execute() with no arguments.
	    */
	   public String url="";
	   /**
	    * Passed to the parser, used to pick the log prefix for failures, and checked against the
	    * silent request types before onError is called.
	    */
	   private int requestType;
	   private boolean showProgress;
	   /**
	    * An empty string means success. Every failure branch in sendPostRequest sets a non-empty
	    * message, and onPostExecute tests it with equals("").
	    */
	   private String errorMessage = "";
	   private List<? extends NameValuePair> params;
	   /**
	    * Applied to the dialog when onPreExecute creates it; nothing in this class sets it to
	    * false.
	    */
	   private boolean cancelable = true;
	   /**
	    * Echoed unchanged to onSuccess; it stays zero when the six-argument constructor is used.
	    */
	   private int extra = 0;
	
	   /**
	    * Building the object sends the request, so callers only construct it, and because an
	    * AsyncTask can execute once, each request needs a new instance. Without a network, onError
	    * runs synchronously before the constructor returns and nothing is posted.
	    */
	   public DownloadPostAsyncTask(Context context,List<? extends NameValuePair> params,
			   String url,JsonCallback callback,int requestType,boolean showProgress)
	   {
		      this.url = url;
		      this.callback = callback;
		      this.params = params;
		      this.requestType = requestType;
		      this.showProgress = showProgress;
		      this.context = context;
		      if(Utility.isNetworkAvailable(context))
	    		  execute();
	    	  else
	    	  {
	    		  if(progressDialog!=null)
	    			  progressDialog.dismiss();
	    		  // With a null callback the offline error is dropped silently.
	    		  if(callback!=null)
	    			  callback.onError("Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.",requestType);
	    	  }
	   }
	   
	   /**
	    * Same flow as the constructor above, but it also stores extra, which comes back in
	    * onSuccess so a caller can tell apart several requests of the same type.
	    */
	   public DownloadPostAsyncTask(Context context,List<? extends NameValuePair> params,
			   String url,JsonCallback callback,int requestType,boolean showProgress,int extra)
	   {
		      this.url = url;
		      this.callback = callback;
		      this.params = params;
		      this.requestType = requestType;
		      this.showProgress = showProgress;
		      this.context = context;
		      this.extra = extra;
		      if(Utility.isNetworkAvailable(context))
	    		  execute();
	    	  else
	    	  {
	    		  if(progressDialog!=null)
	    			  progressDialog.dismiss();
	    		  if(callback!=null)
	    			  callback.onError("Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.",requestType);
	    	  }
	   }
	   
	   private DefaultHttpClient createTrustingClient(HttpClient httpClient) {
		   // create instance

		   DefaultHttpClient ret = null;
		   try {
		      
		          X509TrustManager tm = new X509TrustManager() { 
		              public void checkClientTrusted(X509Certificate[] xcs, String string){
		              }
		              public void checkServerTrusted(X509Certificate[] xcs, String string){
		              }
		              public X509Certificate[] getAcceptedIssuers() {
		                  return null;
		              }
		          };
		          SSLContext ctx = SSLContext.getInstance("TLS");
		          ctx.init(null, new TrustManager[]{tm}, null);
		          SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
		          ssf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		          ClientConnectionManager ccm = httpClient.getConnectionManager();
		          SchemeRegistry sr = ccm.getSchemeRegistry();
		          sr.register(new Scheme("https", ssf, 443));
		          ret = new DefaultHttpClient(ccm, httpClient.getParams());
		      
		   } catch (Exception ex) {
		      ret = null;
		   }
		   return ret;
		}
	   
	   public static void trustAllCertificates() {
	        System.setProperty("jsse.enableSNIExtension", "false");
	        // Create a trust manager that does not validate certificate chains
	        TrustManager[] trustAllCerts = new TrustManager[] { 
	            new X509TrustManager() {
	                public X509Certificate[] getAcceptedIssuers() {
	                    return null;
	                }

	                public void checkClientTrusted(X509Certificate[] certs, String authType) {
	                }

	                public void checkServerTrusted(X509Certificate[] certs, String authType) {
	                }
	            } 
	        };

	        // Install the all-trusting trust manager
	        try {
	            SSLContext sc = SSLContext.getInstance("SSL");
	            sc.init(null, trustAllCerts, new SecureRandom());
	            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	        } catch (final Exception e) {
	        }

	        // Install the all-trusting host verifier
	        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

	            @Override
	            public boolean verify(String hostname, SSLSession session) {
	                return true;
	            }
	        });
	    }
	   
	   public class MySSLSocketFactory extends SSLSocketFactory {
		   SSLContext sslContext = SSLContext.getInstance("TLS");

		   public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
		      super((KeyStore) null);
		      sslContext = context;
		   }

		   @Override
		   public Socket createSocket() throws IOException {
		      return sslContext.getSocketFactory().createSocket();
		   }

		   @Override
		   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		      return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		   }

		}

	   /**
	    * Runs on the worker thread. It builds a POST with 60-second connect and read timeouts,
	    * sends params as the form body, reads the whole response as a string and parses it. It
	    * returns the parsed object, or null when an exception occurs, with errorMessage set.
	    */
	   protected Object sendPostRequest(String... url) {
		   String errorEventCode = "";
		   // Stays null whenever an exception is thrown before the parser returns.
		   Object result = null;
		   BufferedReader rd=null;

		   try {       
			  
		      
		       
		      HttpPost httppost = new HttpPost(this.url);
		      HttpParams httpParameters = new BasicHttpParams();
		      
		      //set timeout to 60 secs
		      int timeoutSocket = 60000;
		      int timeoutConnection = 60000;
		      // The connection timeout bounds the TCP connect and the socket timeout bounds each
		      // wait for data; they surface as ConnectTimeoutException and SocketTimeoutException
		      // in the catches below.
		      HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		      HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			  
			  DefaultHttpClient httpClient = new DefaultHttpClient();
		      httpClient.setParams(httpParameters);         
		      // With null params the POST is sent with no body.
		      if(params != null){
		            httppost.setEntity(new UrlEncodedFormEntity(params));
		            Log.e("11111", params.toString() + " ; " + this.url);
		      }
		      HttpResponse response = httpClient.execute(httppost);
		      
		      String respContent = EntityUtils.toString(response.getEntity());
		      // Parse failures are handled apart from transport failures. They set their own
		      // message but leave errorEventCode empty, so the logging after the finally block is
		      // skipped, and the raw response is logged here instead.
		      try{
			      ParserHelper parserHelper = new ParserHelper();
			      result = parserHelper.parseResponse(context, respContent, requestType);
			
		      }catch(Exception epar){
		    	  this.errorMessage = "Error in data parsing."; 
		    	  
		    	  // Booking creation (normal or advance) and booking status get their own
		    	  // prefixes, and other types share "API CALLED RESPONSE". SplashScreenActivity
		    	  // receives logEvent, ComfortMainActivity receives saveFeedbackMessage, and any
		    	  // other context logs nothing.
		    	  if(requestType==APIConstants.REQUEST_CREATE_BOOKING || requestType==APIConstants.REQUEST_CREATE_ADVANCE_BOOKING){
						if(context instanceof SplashScreenActivity){
							((SplashScreenActivity)context).logEvent("ERROR_IN_CREATE_BOOKING  RESPONSE " + respContent);
						}else if(context instanceof ComfortMainActivity){
							((ComfortMainActivity)context).saveFeedbackMessage("ERROR_IN_CREATE_BOOKING  RESPONSE " + respContent);
						}
					}else if(requestType==APIConstants.REQUEST_BOOKING_STATUS){
						if(context instanceof SplashScreenActivity){
							((SplashScreenActivity)context).logEvent("ERROR_IN_BOOKING_STATUS  RESPONSE " + respContent);
						}else if(context instanceof ComfortMainActivity){
							((ComfortMainActivity)context).saveFeedbackMessage("ERROR_IN_BOOKING_STATUS  RESPONSE " + respContent);
						}
					}else{
						if(context instanceof SplashScreenActivity){
							((SplashScreenActivity)context).logEvent("API CALLED RESPONSE " + respContent);
						}else if(context instanceof ComfortMainActivity){
							((ComfortMainActivity)context).saveFeedbackMessage("API CALLED RESPONSE " + respContent);
						}
					}
					
					
		      }
		   }
		   catch(SocketTimeoutException et){
			   // The catch order is required. This type and the next two are IOException
			   // subclasses, so putting the general IOException catch first would not compile.
			   errorEventCode = et.toString();
			   this.errorMessage = "Sorry! Slow network detected. Please ensure good network connectivity before proceeding. Thanks";
		   }
		   catch(ConnectTimeoutException et){
			   errorEventCode = et.toString();
			   this.errorMessage = "Sorry! Slow network detected. Please ensure good network connectivity before proceeding. Thanks";
		   }
		    
		   catch (UnknownHostException et) {
			   errorEventCode = et.toString();
			   this.errorMessage = "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.";
		      
		   } 
		   catch(IOException el)
		   {
			  errorEventCode = el.toString();
		      // Booking-status requests get a message that points the user to the booking status
		      // view; all other types get a generic one.
		      if(requestType==APIConstants.REQUEST_BOOKING_STATUS)
		      {
		    	  this.errorMessage = "An error has occurred. Please view booking status to check on booking submission.";    		  
		      }
		      else
		      this.errorMessage = "An error has occurred.";
		   }
		   catch (Exception e) {
			   // Any other exception, runtime ones included, is reported to the user with the
			   // no-network message.
			   errorEventCode = e.toString();
			   this.errorMessage = "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.";
		}finally
		   {
		      if(rd!=null)
		      {
		         try {
		            System.gc();
		            rd.close();
		         } catch (IOException e) {
		            e.printStackTrace();
		         }
		      }
		   }
		   // errorEventCode is non-empty only when one of the catch blocks above ran. The
		   // exception's toString (class name plus message) is saved only when the context is
		   // ComfortMainActivity.
		   if(!errorEventCode.equals("")){
				if(requestType==APIConstants.REQUEST_CREATE_BOOKING || requestType==APIConstants.REQUEST_CREATE_ADVANCE_BOOKING){
					if(context instanceof ComfortMainActivity){
						((ComfortMainActivity)context).saveFeedbackMessage("SERVER_ERROR_IN_CREATE_BOOKING  RESPONSE " + errorEventCode);
					}
				}else if(requestType==APIConstants.REQUEST_BOOKING_STATUS){
					if(context instanceof ComfortMainActivity){
						((ComfortMainActivity)context).saveFeedbackMessage("SERVER_ERROR_IN_BOOKING_STATUS  RESPONSE " + errorEventCode);
					}
				}else{
					if(context instanceof ComfortMainActivity){
						((ComfortMainActivity)context).saveFeedbackMessage("API CALLED RESPONSE " + errorEventCode);
					}
				}
			}
		   // This can also be null on success if the parser returns null. onPostExecute still
		   // calls onSuccess in that case, because errorMessage is empty.
		   return result;
	   }
	   
	@Override
	protected Object doInBackground(String... params) {
		// The execute() arguments are forwarded here, but sendPostRequest does not read them.
		return sendPostRequest(params);
	}
	   
	@Override 
	protected void onPostExecute(Object result) {
		// Runs on the UI thread and dismisses only a dialog that onPreExecute created and that is
		// still showing.
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Success is decided by errorMessage alone, not by result, so a null result is still
		// delivered through onSuccess.
		if(errorMessage.equals(""))
		{
			callback.onSuccess(result, requestType,extra);
		}
		else
		{
			// Errors for the eight silent request types are dropped: neither callback method is
			// called, so callers of those types get no notice of a failure.
			if(requestType!=APIConstants.REQUEST_SILENT_ONE&&requestType!=APIConstants.REQUEST_SILENT_TWO&&requestType!=APIConstants.REQUEST_SILENT_THREE
					&&requestType!=APIConstants.REQUEST_SILENT_FOUR&&requestType!=APIConstants.REQUEST_SILENT_FIVE&&requestType!=APIConstants.REQUEST_SILENT_SIX
					&&requestType!=APIConstants.REQUEST_SILENT_SEVEN&&requestType!=APIConstants.REQUEST_SILENT_EIGHT)
					callback.onError(errorMessage,requestType);
		}
	}
	   
	@Override
	protected void onPreExecute() {
		// The dialog is created once per task, and only when showProgress is set; if the task is
		// already cancelled it is created but not shown.
		if(showProgress){
			if(progressDialog==null)
			{
				progressDialog = new DialogProgressBar(context);
				progressDialog.setCancelable(cancelable);
			}
			if(!isCancelled())
			progressDialog.show();
		}
	}
}
