/*
 * Sends one HTTP POST to the URL in an HttpServerConnectorDTO and returns the response body as a
 * string. communicateWithServer form-encodes the DTO's name-value pairs as the body when they are
 * present, runs the request on a new DefaultHttpClient, reads the entity through AppUtil and then
 * shuts the client down. Encoding and I/O failures are printed and become an empty string instead
 * of an exception.
 */
package com.ralmelix.serverconnector;

import com.ralmelix.dto.HttpServerConnectorDTO;
import com.ralmelix.util.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class is used to make connection with server through HTTP POST request.
 */
public class HttpPostServerConnector {
	private HttpServerConnectorDTO serverConnectorDTO;
	/**
	 * Result of the latest call; it is left unchanged when a response has no entity, so such a
	 * call returns null the first time and the earlier text after that.
	 */
	private String serverResponse;

	public HttpPostServerConnector(HttpServerConnectorDTO serverConnectorDTO) {
		this.serverConnectorDTO = serverConnectorDTO;
	}

	public String communicateWithServer() {
		HttpPost httpPostRequest = new HttpPost(
				serverConnectorDTO.getUrlToConnect());
		// Post Data
		if (serverConnectorDTO.getDataListWithNameValuePair() != null) {
			try {
				httpPostRequest
						.setEntity(new UrlEncodedFormEntity(serverConnectorDTO
								.getDataListWithNameValuePair()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// The request is still sent without a body, and this empty string is overwritten
				// if a response entity is read.
				serverResponse = "";
			}
		}
		// Execute HTTP Post Request
		HttpClient client = new DefaultHttpClient();

		try {
			HttpResponse httpResponse = client.execute(httpPostRequest);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				// Get Results as a String
				InputStream inStream = entity.getContent();
				serverResponse = AppUtil
						.convertInputStreamToString(inStream);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			serverResponse = "";
		} catch (IOException e) {
			e.printStackTrace();
			serverResponse = "";
		} finally {
			client.getConnectionManager().shutdown();
		}
		return serverResponse;
	}

}
