/*
 * Stand-in for the ad service (AutoApkSys) that BasePlatform asks; the real service is not rebuilt.
 * Serves a folder on loopback with the JDK's HttpServer:
 *   /AutoApkSys/advert_api?id=ID        the file ID.json (404 when there is none)
 *   /AutoApkSys/down_num?id=ID&type=T   "1", and prints the report
 *   /AutoApkSys/NAME                    the file NAME, honouring "Range: bytes=a-b" with 206
 * Run: java stubs/adserver/adserver/AdServer.java PORT FOLDER
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AdServer {
	private static final String ROOT = "/AutoApkSys/";

	public static void main(String[] pArgs) throws IOException {
		start(Integer.parseInt(pArgs[0]), new File(pArgs[1]));
	}

	public static HttpServer start(int pPort, final File pFolder) throws IOException {
		HttpServer _Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 0);
		_Server.createContext(ROOT, new HttpHandler() {
			@Override
			public void handle(HttpExchange pExchange) throws IOException {
				serve(pExchange, pFolder);
			}
		});
		_Server.start();
		System.out.println("AdServer: http://127.0.0.1:" + _Server.getAddress().getPort() + "/AutoApkSys serving " + pFolder);
		return _Server;
	}

	private static void serve(HttpExchange pExchange, File pFolder) throws IOException {
		String _Name = pExchange.getRequestURI().getPath().substring(ROOT.length());
		Map<String, String> _Query = new HashMap<String, String>();
		String _RawQuery = pExchange.getRequestURI().getQuery();
		for (String _Pair : _RawQuery == null ? new String[0] : _RawQuery.split("&")) {
			String[] _KeyValue = _Pair.split("=", 2);
			_Query.put(_KeyValue[0], _KeyValue.length > 1 ? _KeyValue[1] : "");
		}
		if ("down_num".equals(_Name)) {
			System.out.println("AdServer: install report id=" + _Query.get("id") + " type=" + _Query.get("type"));
			send(pExchange, 200, "1".getBytes("UTF-8"));
			return;
		}
		File _File = new File(pFolder, "advert_api".equals(_Name) ? _Query.get("id") + ".json" : _Name);
		if (!_File.isFile()) {
			send(pExchange, 404, ("no " + _File.getName()).getBytes("UTF-8"));
			return;
		}
		byte[] _Bytes = Files.readAllBytes(_File.toPath());
		String _Range = pExchange.getRequestHeaders().getFirst("Range");
		if (_Range == null || !_Range.startsWith("bytes=")) {
			send(pExchange, 200, _Bytes);
			return;
		}
		String[] _Bounds = _Range.substring("bytes=".length()).split("-", 2);
		int _Start = Integer.parseInt(_Bounds[0]);
		int _End = _Bounds[1].isEmpty() ? _Bytes.length - 1 : Math.min(Integer.parseInt(_Bounds[1]), _Bytes.length - 1);
		pExchange.getResponseHeaders().set("Content-Range", "bytes " + _Start + "-" + _End + "/" + _Bytes.length);
		send(pExchange, 206, Arrays.copyOfRange(_Bytes, _Start, _End + 1));
	}

	private static void send(HttpExchange pExchange, int pCode, byte[] pBody) throws IOException {
		pExchange.sendResponseHeaders(pCode, pBody.length);
		OutputStream _Output = pExchange.getResponseBody();
		_Output.write(pBody);
		_Output.close();
	}
}
