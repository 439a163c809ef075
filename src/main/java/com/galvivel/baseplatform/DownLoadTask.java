/*
 * Downloads one URL into one file. A first GET reads the length and sizes the file. If no length
 * is given, the body is streamed whole on the calling thread. Otherwise mThreadCount threads each
 * request a byte range and write it at its own offset, and run waits for all of them before
 * reporting. Listener calls come from whichever thread is working, with update calls serialized on
 * this task.
 */
package com.galvivel.baseplatform;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @info 多线程分段下载：先取得文件长度，再把文件分成pThreadCount段，每段用Range请求同时下载到文件中各自的位置。
 *       服务端不给长度时整个文件一次下载。监听器在下载线程中回调。
 */
public class DownLoadTask implements Runnable {
	/** 连接失败，或者一次下载整个文件失败 */
	public static final int ERROR_CONNECT = 1;
	/** 某一段下载失败 */
	public static final int ERROR_PART = 2;

	public interface DownlaodListener {
		/** pLen：线程pThreadId刚写入的字节数；pTotal：文件总长度 */
		public void update(int pTotal, int pLen, int pThreadId);

		/** 分段下载时pTotalSuccess是成功的段数；失败时也会回调(false, 成功的段数) */
		public void downLoadFinish(boolean pIsSingleThread, int pTotalSuccess);

		public void downLoadError(int pType);
	}

	private String mUrl;
	private String mFilePath;
	private int mThreadCount;
	private int mTotal;
	private int mSuccessCount;
	private DownlaodListener mListener;

	public DownLoadTask(String pUrl, String pFilePath, int pThreadCount) {
		mUrl = pUrl;
		mFilePath = pFilePath;
		mThreadCount = pThreadCount;
	}

	public void setListener(DownlaodListener pListener) {
		mListener = pListener;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection _Conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// Only a plain 200 is accepted for the length probe; any other code takes the
			// ERROR_CONNECT path below.
			if (_Conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + _Conn.getResponseCode() + " " + mUrl);
			}
			// getContentLength is -1 when the server sends no length, which selects the
			// single-stream path.
			mTotal = _Conn.getContentLength();
			RandomAccessFile _File = new RandomAccessFile(mFilePath, "rw");
			// Pre-sizing lets each part seek to its offset in a file of the final size. An
			// existing file is truncated or extended to that size, or to 0 when the length is
			// unknown.
			_File.setLength(Math.max(mTotal, 0));
			_File.close();
			if (mTotal <= 0) {
				// Here update receives mTotal as the total, so it is -1 or 0 on this path.
				save(_Conn.getInputStream(), 0, 0);
				mListener.downLoadFinish(true, 1);
				return;
			}
			// The probe connection is used only for its headers, and its body is never read.
			_Conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			mListener.downLoadError(ERROR_CONNECT);
			mListener.downLoadFinish(false, 0);
			return;
		}
		// Integer division puts the remainder on the last part. For 10003 bytes over 4 threads the
		// block is 2500, so the ranges are 0-2499, 2500-4999, 5000-7499 and 7500-10002 (2503
		// bytes).
		int _BlockSize = mTotal / mThreadCount;
		Thread[] _Threads = new Thread[mThreadCount];
		for (int i = 0; i < mThreadCount; i++) {
			final int _ThreadId = i;
			final int _Start = i * _BlockSize;
			final int _End = (i == mThreadCount - 1) ? mTotal - 1 : _Start + _BlockSize - 1;
			_Threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					downloadPart(_ThreadId, _Start, _End);
				}
			});
			_Threads[i].start();
		}
		try {
			for (Thread _Thread : _Threads) {
				_Thread.join();
			}
		} catch (InterruptedException e) {
			// If interrupted, waiting stops early and the flag is restored. The finish report
			// below then counts only the parts that had succeeded so far.
			Thread.currentThread().interrupt();
		}
		// This call is made whether or not every part succeeded. The listener tells success from
		// failure by comparing the count with the number of parts.
		mListener.downLoadFinish(false, mSuccessCount);
	}

	private void downloadPart(int pThreadId, int pStart, int pEnd) {
		try {
			HttpURLConnection _Conn = (HttpURLConnection) new URL(mUrl).openConnection();
			_Conn.setRequestProperty("Range", "bytes=" + pStart + "-" + pEnd);
			// The || short-circuits, so nothing is written unless the server answers 206. A part
			// also fails unless it writes exactly pEnd - pStart + 1 bytes, for example 2500 for
			// 0-2499.
			if (_Conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL
					|| save(_Conn.getInputStream(), pStart, pThreadId) != pEnd - pStart + 1) {
				throw new IOException("part " + pThreadId + " incomplete");
			}
			// Parts finish concurrently, so the counter is only changed under the task's lock.
			synchronized (this) {
				mSuccessCount++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// This fires once per failed part, so one download can report ERROR_PART several
			// times.
			mListener.downLoadError(ERROR_PART);
		}
	}

	/** 把流写到文件的pStart处，返回写入的字节数 */
	private int save(InputStream pInput, int pStart, int pThreadId) throws IOException {
		// Each call opens its own RandomAccessFile, so the threads never share a file pointer
		// while seeking and writing.
		RandomAccessFile _File = new RandomAccessFile(mFilePath, "rw");
		int _Written = 0;
		try {
			_File.seek(pStart);
			byte[] _Buffer = new byte[8192];
			int _Len;
			while ((_Len = pInput.read(_Buffer)) != -1) {
				_File.write(_Buffer, 0, _Len);
				_Written += _Len;
				// Synchronizing on the task keeps update calls from different parts from
				// overlapping.
				synchronized (this) {
					mListener.update(mTotal, _Len, pThreadId);
				}
			}
		} finally {
			_File.close();
			pInput.close();
		}
		return _Written;
	}
}
