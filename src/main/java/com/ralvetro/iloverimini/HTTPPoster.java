/*
 * Sends a map of string pairs as a UTF-8 URL-encoded form POST and returns the response as
 * received. Each call builds a new DefaultHttpClient, and the response body is left for the caller
 * to consume.
 */
package com.ralvetro.iloverimini;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HTTPPoster {

	/*
	 * Invia le coppie chiave-valore come form URL-encoded all'indirizzo
	 * @param url, kvPairs
	 * @return HttpResponse
	 */
	public static HttpResponse doPost(String url, Map<String, String> kvPairs)
			throws ClientProtocolException, IOException {
		// The pairs follow the map's iteration order, and an empty map posts an empty form body.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> pair : kvPairs.entrySet()) {
			pairs.add(new BasicNameValuePair(pair.getKey(), pair.getValue()));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		// Network and protocol errors reach the caller as the declared exceptions.
		return new DefaultHttpClient().execute(post);
	}
}
