/*
 * Fetches a URL with an HTTP GET on a background thread and keeps the body as text. The
 * constructor stores the URL; start() runs run(), which calls callRestfulWebService() and saves
 * its result in the public output field. Callers must wait for the thread to finish, for example
 * with join(), before reading output, which stays null until then and also when the request fails.
 */
package com.prirovik.schoolanalytics.Util;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

public class Webservice extends Thread {

    // Namespace of the Webservice - can be found in WSDL
    private static final String WSDL_TARGET_NAMESPACE = "http://www.webservices.example/webservices/WassupAndroidService/";
    // Webservice URL - WSDL File location
    private static final String SOAP_ADDRESS = "http://webservices.example/WassupAndroid.asmx";
    // SOAP Action URI again Namespace + Web method name
    private static final String SOAP_ACTION = "http://www.webservices.example/webservices/WassupAndroidService/todaysMessage";
    // Web service method name
    private static final String OPERATION_NAME = "todaysMessage";
    public String url;
    public Object output;

    public Webservice(String url) {
        this.url = url;
    }


    /**
     * Returns the response body as a String, or null on any exception; BasicResponseHandler throws
     * for status codes of 300 or more, so such replies also yield null, with the stack trace
     * printed.
     */
    public Object callRestfulWebService() {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // Prepare a request object
            HttpGet httpget = new HttpGet(url);

            // Execute the request
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = null;
            try {
                response = httpclient.execute(httpget, responseHandler);
            } finally {
                // Shutdown
                httpclient.getConnectionManager().shutdown();
            }

            if (response != null) {
                return response;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void run() {
        output = callRestfulWebService();
        super.run();
    }

}
