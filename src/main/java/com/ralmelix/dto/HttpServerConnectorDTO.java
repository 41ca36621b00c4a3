/*
 * Holds the target URL and the form fields for one HTTP POST; HttpPostServerConnector reads both
 * when it builds its request, so set them before calling communicateWithServer.
 */
package com.ralmelix.dto;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * This class encapsulate information to make connection with server through
 * HTTP POST request.
 */
public class HttpServerConnectorDTO {
	private String urlToConnect;
	/**
	 * May be left null, in which case the POST is sent with no body.
	 */
	private List<NameValuePair> dataListWithNameValuePair;

	public String getUrlToConnect() {
		return urlToConnect;
	}

	public void setUrlToConnect(String urlToConnect) {
		this.urlToConnect = urlToConnect;
	}

	public List<NameValuePair> getDataListWithNameValuePair() {
		return dataListWithNameValuePair;
	}

	public void setDataListWithNameValuePair(
			List<NameValuePair> dataListWithNameValuePair) {
		this.dataListWithNameValuePair = dataListWithNameValuePair;
	}

}
