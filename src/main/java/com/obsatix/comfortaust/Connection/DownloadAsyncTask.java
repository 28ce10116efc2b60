/*
 * Fetches one URL with an HTTP GET on a background thread, turns the body into an object with
 * ParserHelper according to the request code, and delivers either that object or a user-facing
 * error message to a JsonCallback. The constructor checks connectivity first and either starts the
 * task or reports the offline error at once. Inside fetchData each exception type maps to a
 * message stored in errorMessage, which onPostExecute reads on the main thread to choose between
 * onSuccess and onError. The request code also sets the timeout and decides whether errors reach
 * the callback.
 */
package com.obsatix.comfortaust.Connection;

import android.content.Context;
import android.os.AsyncTask;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.SplashScreenActivity;
import com.obsatix.comfortaust.Utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadAsyncTask extends AsyncTask<String, String, Object> {

    private Context context;
    private DialogProgressBar progressDialog;
    private String errorMessage = "";
    private boolean showProgress;
    private JsonCallback callback;
    /**
     * Passed to the parser and the callback, and compared against APIConstants to pick the
     * timeout, the booking error text and silent error handling.
     */
    private int requestCode;
    private String url;

    public DownloadAsyncTask(Context context, String url, int requestCode,
            JsonCallback callback, boolean showProgress) {
        this.context = context;
        this.requestCode = requestCode;
        this.callback = callback;
        this.url = url;
        this.showProgress = showProgress;

        if (Utility.isNetworkAvailable(context)) {
            this.execute();
        } else {
            if (progressDialog != null && showProgress) {
                progressDialog.dismiss();
            }
            // This error is delivered synchronously, before the constructor returns, and even for
            // the silent request codes that onPostExecute filters out.
            if (callback != null) {
                this.callback.onError(
                        "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.",
                        requestCode);
            }
        }
    }

    /**
     * Builds a client that shares the given client's connection manager and parameters and
     * registers https on port 443 through MySSLSocketFactory, whose context is initialised with
     * the default key and trust managers. Any failure returns null, and fetchData's later
     * setParams call on it then throws, which the generic catch turns into the no-data message.
     */
    private DefaultHttpClient createHttpClient(HttpClient client) {

        DefaultHttpClient ret = null;

        try {

            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);

            SSLSocketFactory ssf = new MySSLSocketFactory(ctx);

            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            ClientConnectionManager ccm = client.getConnectionManager();

            SchemeRegistry sr = ccm.getSchemeRegistry();

            sr.register(new Scheme("https", ssf, 443));

            ret = new DefaultHttpClient(ccm, client.getParams());

        } catch (Exception ex) {
        }

        return ret;
    }

    public static void disableSslVerification() {
        System.setProperty("jsse.enableSNIExtension", "false");
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return null;
            }

            public void checkClientTrusted(
                    java.security.cert.X509Certificate[] certs, String authType) {
            }

            public void checkServerTrusted(
                    java.security.cert.X509Certificate[] certs, String authType) {
            }
        } };

        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {

        }

        // Create all-trusting host name verifier
        HostnameVerifier allHostsValid = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };

        // Install the all-trusting host verifier
        HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
    }

    /**
     * Lets the Apache HTTP client open sockets from a supplied SSLContext: both createSocket
     * overrides delegate to that context's socket factory.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        /**
         * The field's initial TLS context is replaced here by the one passed in, and socket
         * creation goes through that context rather than the store given to the superclass.
         */
        public MySSLSocketFactory(SSLContext context) throws KeyManagementException,
                NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
            super((KeyStore) null);
            sslContext = context;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }
    }

    /**
     * Returns the parsed object on success, and on any failure sets errorMessage and returns null.
     * The varargs are not read, because the URL comes from the field.
     */
    protected Object fetchData(String... urls) {

        BufferedReader reader = null;
        String myUrl = this.url;
        String exceptionToReport = "";
        String result = "";

        // The catch clauses run from specific to general: the two timeout types and
        // UnknownHostException are IOExceptions, so they must come before the IOException clause
        // to get their own messages.
        try {

            DefaultHttpClient httpclient = createHttpClient(new DefaultHttpClient());
            HttpGet httpPost = new HttpGet();

            // Timeout in milliseconds, used for both connecting and reading: 60000 by default and
            // 6000 for SHORT_TIMEOUT_REQUEST.
            int timeoutConnection = 60000;
            if (requestCode == APIConstants.SHORT_TIMEOUT_REQUEST)
                timeoutConnection = 6000;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
            // Replaces the parameters that createHttpClient copied from the fresh client.
            httpclient.setParams(httpParameters);

            httpPost.setURI(new URI(myUrl));

            HttpResponse response = httpclient.execute(httpPost);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer sb = new StringBuffer("");
            String line;
            // Every line, including the last, gets the platform separator appended, so the parser
            // sees uniform line endings and a trailing separator.
            String NL = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                sb.append(line + NL);
            }

            reader.close();
            result = sb.toString();

            // Parsing runs on the background thread, and any exception it throws falls into the
            // generic catch below.
            ParserHelper helper = new ParserHelper();
            return helper.parseResponse(context, result, requestCode);

        } catch (SocketTimeoutException ste) {
            exceptionToReport = ste.toString();
            errorMessage = "Sorry! Slow network detected. Please ensure good network connectivity before proceeding. Thanks";
        } catch (org.apache.http.conn.ConnectTimeoutException cto) {
            exceptionToReport = cto.toString();
            errorMessage = "Sorry! Slow network detected. Please ensure good network connectivity before proceeding. Thanks";
        } catch (UnknownHostException e) {
            exceptionToReport = e.toString();
            errorMessage = "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.";
        } catch (IOException e) {
            exceptionToReport = e.toString();
            // Booking submissions get a message pointing the user to booking status, and other
            // requests get a generic one.
            if (requestCode == APIConstants.BOOKING_SUBMISSION_REQUEST)
                errorMessage = "An error has occurred. Please view booking status to check on booking submission.";
            else
                errorMessage = "An error has occurred.";
        } catch (Exception e) {
            exceptionToReport = e.toString();
            errorMessage = "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.";
        } finally {
            // On the success path the reader is already closed, and closing a BufferedReader a
            // second time has no effect.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs only after a failure: the response text, which is empty unless the body was
            // fully read, is logged through the hosting activity when it is one of the two types
            // shown.
            if (!exceptionToReport.equals("")) {
                if (context instanceof SplashScreenActivity) {
                    ((SplashScreenActivity) context).logEvent("API CALLED RESPONSE " + result);
                } else if (context instanceof ComfortMainActivity) {
                    ((ComfortMainActivity) context).saveFeedbackMessage("API CALLED RESPONSE " + result);
                }
                // A refused connection raises HttpHostConnectException, a subclass of IOException,
                // so it first gets the IOException message and is then overwritten here. For
                // example, a server that is not listening yields "Server Error. Please try later."
                if (exceptionToReport.toString().contains(
                        "org.apache.http.conn.HttpHostConnectException:"))
                    errorMessage = "Server Error. Please try later.";

            }
        }

        // Reached only when an exception was caught, since the success path returns inside the
        // try.
        return null;
    }

    protected void onProgressStep(String... progress) {
    }

    @Override
    protected Object doInBackground(String... objects) {
        return fetchData(objects);
    }

    @Override
    protected void onPostExecute(Object results) {
        // Success is decided by errorMessage alone, not by results being non-null, and the third
        // argument is 0 here.
        if (errorMessage.equals("")) {
            callback.onSuccess(results, requestCode, 0);
        } else {
            // Errors of these requests are not reported to the callback
            if ((requestCode != APIConstants.SILENT_REQUEST_1 && requestCode != APIConstants.SILENT_REQUEST_2
                    && requestCode != APIConstants.SILENT_REQUEST_3 && requestCode != APIConstants.SILENT_REQUEST_4
                    && requestCode != APIConstants.SILENT_REQUEST_5 && requestCode != APIConstants.SILENT_REQUEST_6
                    && requestCode != APIConstants.SILENT_REQUEST_7 && requestCode != APIConstants.SILENT_REQUEST_8)) {
                // Only request codes outside the eight silent ones reach onError, so a failed
                // silent request produces no callback at all.
                callback.onError(errorMessage, requestCode);
            }
        }

        // The dialog is closed only after the callback has run.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog exists only when showProgress was passed as true, and it is not shown if the
        // task was cancelled before starting.
        if (showProgress) {
            if (progressDialog == null) {
                progressDialog = new DialogProgressBar(context);
                progressDialog.setCancelable(true);
            }
            if (!isCancelled())
                progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        onProgressStep(values);
    }

}
