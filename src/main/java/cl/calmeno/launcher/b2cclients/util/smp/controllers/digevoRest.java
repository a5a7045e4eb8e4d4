/*
 * Form-encodes the collected parameters as UTF-8 in the background, then sends them in the URL for
 * GET or as the request body for POST. URLConstants.server turns the path given to execute into
 * the full address. The whole response body is read and decoded as UTF-8.
 */
package cl.calmeno.launcher.b2cclients.util.smp.controllers;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;

/**
 * Sends the collected parameters to the push platform's URL and returns the response body
 * (null when the call fails).
 */
public class digevoRest extends AsyncTask<String, Void, String> {

	public enum RequestMethod { GET, POST }

	/** Base URL of the push platform's API. */
	public static String API_URL;

	/**
	 * Keeps the order parameters were added; adding a name again replaces its value but keeps its
	 * first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private RequestMethod method = RequestMethod.GET;

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public void setMethod(RequestMethod method) {
		this.method = method;
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0) query.append('&');
				// A null value is sent as an empty one, e.g. apid= before a push id is known.
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			}
			String url = URLConstants.server(urls[0]);
			if (method == RequestMethod.GET && query.length() > 0) {
				// Adds & when the URL already has a query, e.g. ...?x=1 becomes ...?x=1&key=...,
				// and otherwise starts one with ?.
				url += (url.contains("?") ? "&" : "?") + query;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method.name());
			if (method == RequestMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			// An error status also lands here, since getInputStream throws for 4xx and 5xx
			// responses.
			Log.e("digevoRest", "request failed: " + e);
			return null;
		} finally {
			// Runs on success and failure alike; connection is null only if the failure came
			// before it was opened.
			if (connection != null) connection.disconnect();
		}
	}
}
