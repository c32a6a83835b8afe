package com.fenvetix.mpos.sdk.connect;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * SDK共用的HttpClient，连接池可多线程使用。https 用系统信任的证书，并校验主机名
 */
public class HttpClientFactory {

	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			registry.register(new Scheme("https", 443, new TlsSocketFactory()));
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(registry));
		}
		return httpClient;
	}

	/**
	 * TLS连接：系统默认的信任证书，握手时按 HTTPS 规则校验证书中的主机名
	 */
	static class TlsSocketFactory implements SchemeLayeredSocketFactory {
		private javax.net.ssl.SSLSocketFactory factory;

		private synchronized javax.net.ssl.SSLSocketFactory factory() throws IOException {
			if (factory == null) {
				try {
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(null, null, null);
					factory = context.getSocketFactory();
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			return factory;
		}

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
				throws IOException {
			Socket socket = sock != null ? sock : new Socket();
			if (local != null) {
				socket.bind(local);
			}
			socket.connect(remote, params.getIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 0));
			socket.setSoTimeout(params.getIntParameter(CoreConnectionPNames.SO_TIMEOUT, 0));
			String host = remote instanceof HttpInetSocketAddress
					? ((HttpInetSocketAddress) remote).getHttpHost().getHostName() : remote.getHostString();
			return createLayeredSocket(socket, host, remote.getPort(), params);
		}

		@Override
		public boolean isSecure(Socket sock) {
			return sock instanceof SSLSocket;
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
			SSLSocket ssl = (SSLSocket) factory().createSocket(socket, target, port, true);
			SSLParameters p = ssl.getSSLParameters();
			p.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(p);
			ssl.startHandshake();
			return ssl;
		}
	}
}
