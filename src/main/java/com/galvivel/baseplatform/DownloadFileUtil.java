/*
 * Fetches a URL's body as a stream and copies a stream into a named file. Passing getInputStream's
 * result to saveFileFromInput downloads a file, and the stream is closed there.
 */
package com.galvivel.baseplatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

public class DownloadFileUtil {
	/**
	 * @category GET请求url，返回应答内容的输入流；应答码为4xx、5xx时抛出IOException
	 */
	public static InputStream getInputStream(String pUrl) throws IOException {
		return new URL(pUrl).openStream();
	}

	/**
	 * @category 把输入流写入pDir/pName，写完关闭流
	 * @return 文件的绝对路径
	 */
	public static String saveFileFromInput(String pDir, String pName, InputStream pInput) throws IOException {
		File _File = new File(pDir, pName);
		// FileOutputStream replaces any existing file of that name. pDir must already exist.
		OutputStream _Output = new FileOutputStream(_File);
		try {
			byte[] _Buffer = new byte[8192];
			int _Len;
			while ((_Len = pInput.read(_Buffer)) != -1) {
				_Output.write(_Buffer, 0, _Len);
			}
		} finally {
			_Output.close();
			pInput.close();
		}
		return _File.getAbsolutePath();
	}
}
