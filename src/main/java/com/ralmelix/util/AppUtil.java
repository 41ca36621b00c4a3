package com.ralmelix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Helpers shared by the screens and the server controllers.
 */
public class AppUtil {

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True only for a JSON reply whose "status" is "success"; an empty, null or
	 * non-JSON reply (the connector's answer when the server can't be reached)
	 * is a failure.
	 */
	public static boolean isOperationSuccess(String serverResponse) {
		try {
			return "success".equals(new JSONObject(serverResponse).getString("status"));
		} catch (Exception e) {
			return false;
		}
	}

	public static String convertInputStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count;
		while ((count = inputStream.read(data)) != -1) {
			output.write(data, 0, count);
		}
		inputStream.close();
		return output.toString("UTF-8");
	}
}
