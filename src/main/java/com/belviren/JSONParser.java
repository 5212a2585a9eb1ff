/*
 * Fetches a URL with a plain GET and parses the whole response body as one JSON object, logging
 * and returning null when either the fetch or the parse fails.
 */
package com.belviren;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public class JSONParser {

	/**
	 * GETs url and returns its body as a JSONObject, or null on a network or JSON error.
	 */
	public JSONObject getJSONFromUrl(String url)
	{
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			StringBuilder sb = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
				String line;
				while ((line = reader.readLine()) != null)
				{
					// readLine strips line ends, so one is added back to keep the body's text as
					// received.
					sb.append(line).append('\n');
				}
			} finally {
				// In finally, so the connection is released even when reading the body throws.
				conn.disconnect();
			}
			return new JSONObject(sb.toString());
		} catch (IOException e) {
			Log.e("JSONParser", "Error fetching " + url + ": " + e);
		} catch (JSONException e) {
			Log.e("JSONParser", "Error parsing data " + e);
		}
		return null;
	}
}
