/*
 * Performs a GET with optional Cookie and Referer headers and the same connect and read timeout.
 * It reads the whole body into memory and returns it as a UTF-8 string, disconnecting afterwards.
 */
package com.galvivel.baseplatform;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * @category GET请求url，返回应答的内容
	 * @param pCookie
	 *            请求头Cookie，null时不带
	 * @param pReferer
	 *            请求头Referer，null时不带
	 * @param pTimeoutMinutes
	 *            连接和读取的超时，单位分钟
	 * @throws Exception
	 *             请求失败，或者应答码不是2xx、3xx
	 */
	public static String getResponse(String pUrl, String pCookie, String pReferer, int pTimeoutMinutes)
			throws Exception {
		HttpURLConnection _Conn = (HttpURLConnection) new URL(pUrl).openConnection();
		try {
			// The unit is minutes, so pTimeoutMinutes 1 gives 60000 ms, and 0 means no timeout for
			// HttpURLConnection.
			_Conn.setConnectTimeout(pTimeoutMinutes * 60 * 1000);
			_Conn.setReadTimeout(pTimeoutMinutes * 60 * 1000);
			_Conn.setRequestProperty("Cookie", pCookie);
			_Conn.setRequestProperty("Referer", pReferer);
			// getInputStream sends the request, and it throws for error status codes.
			InputStream _Input = _Conn.getInputStream();
			ByteArrayOutputStream _Output = new ByteArrayOutputStream();
			byte[] _Buffer = new byte[4096];
			int _Len;
			while ((_Len = _Input.read(_Buffer)) != -1) {
				_Output.write(_Buffer, 0, _Len);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return _Output.toString("UTF-8");
		} finally {
			// This runs on success and on every exception, so the connection is always released.
			_Conn.disconnect();
		}
	}
}
