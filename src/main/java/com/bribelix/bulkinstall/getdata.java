/*
 * AsyncTask that sends one HTTP GET to a fixed tracking address with Apache HttpClient on its
 * background thread; the task yields no result.
 */
package com.bribelix.bulkinstall;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class getdata extends AsyncTask<String, Integer, Double> {

	@Override
	protected Double doInBackground(String... params) {
		try {
			System.out.println("Sk ----------test");
			postData();
			System.out.println("Sk ----------test1");
		} catch (JSONException e) {
			System.out.println("Sk ----------test2");
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}

	String response = "";

	/**
	 * Builds a fresh client on each call.
	 */
	public void postData() throws JSONException, URISyntaxException {
		System.out.println("Sk ----------test5");
		try {
			System.out.println("Sk ----------test6");
			HttpClient client = new DefaultHttpClient();
			URI website = new URI(
					"http://www.vendor.example/apptracking/index.php?appid=4");
			HttpGet request = new HttpGet();
			request.setURI(website);
			// The response status and body are not read; shutting the client down releases the
			// connection. Network errors are caught and only printed.
			HttpResponse rp = client.execute(request);
			rp.getStatusLine().getStatusCode();
			client.getConnectionManager().shutdown();
			System.out.println("Sk ----------test7");
		} catch (ClientProtocolException e) {
			System.out.println("Sk ----------test14");
		} catch (IOException e) {
			System.out.println("Sk ----------test15");
		}
	}

}
