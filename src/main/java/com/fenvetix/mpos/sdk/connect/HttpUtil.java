/*
 * Sends form and multipart POST requests to the front system and turns each JSON reply into either
 * its data object or a BusinessException. postRequest adds session, device and sequence fields
 * from AppState to the caller's pairs, posts them through the client from HttpClientFactory and
 * passes the body to parseStatus. upload does the same for multipart bodies. parseStatus is the
 * shared step: it records the status code and message in AppState and, on failure, copies arpc,
 * batchno and billno from the reply into AppState.param before throwing. A connectivity check and
 * a trust manager that defers to the platform trust store sit beside them.
 */
package com.fenvetix.mpos.sdk.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralero.mpos.util.LogUtil;
import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.sdk.util.AppState;
import com.fenvetix.mpos.sdk.util.UuidUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	private static String TAG = "HttpUtil";

	/**
	 * 信任所用Manager
	 */
	static TrustManager[] trustManagers = new SystemTrustManager[0];
	static HostnameVerifier hostnameVerifier = new HttpHostnameVerifier();

	/**
	 * Returns true only when the connectivity service exists, there is an active network, and that
	 * network reports both isConnected and state CONNECTED. In every other case it returns false.
	 */
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Expects a top-level "status" object, and getJSONObject throws JSONException if it is
	 * missing; a missing code or msg becomes "". The code and msg go into AppState.errorCode and
	 * errorMsg even on success, so they always reflect the latest reply.
	 */
	public static JSONObject parseStatus(JSONObject jObj) throws JSONException,
			BusinessException {
		JSONObject objStatus = jObj.getJSONObject("status");
		String code = "";
		String msg = "";
		if (objStatus.has("code")) {
			code = objStatus.getString("code");
		}
		if (objStatus.has("msg")) {
			msg = objStatus.getString("msg");
		}
		AppState.errorCode = code;
		AppState.errorMsg = msg;
		// "C00000" is the only success code. The reply's data object is returned, or null when it
		// has none, so callers must allow a null result.
		if (code.equals("C00000")) {
			if (jObj.has("data")) {
				return jObj.getJSONObject("data");
			} else {
				return null;
			}

		}
		LogUtil.d(TAG, "错误" + msg);
		if (jObj.has("data")) {
			JSONObject objResult = jObj.getJSONObject("data");
			if (objResult.has("arpc")) {
				AppState.param.arpc = objResult.getString("arpc");
			} else {
				// arpc is cleared when the failed reply lacks it, so a value left by an earlier
				// reply is not reused; batchno and billno keep their old values instead.
				AppState.param.arpc = "";
			}
			if (objResult.has("batchno")) {
				AppState.param.trade.batchno = objResult.getString("batchno");
			}
			if (objResult.has("billno")) {
				AppState.param.trade.billno = objResult.getString("billno");
			}
		}

		throw new BusinessException(msg, code);
	}

	/**
	 * 普通Post请求
	 */
	public static JSONObject postRequest(String URL,
			List<NameValuePair> nameValuePairs, String requestCode, boolean upgrade)
			throws ClientProtocolException, IOException, JSONException,
			BusinessException {
		// Adds common fields straight into the caller's list, so the list grows by five entries on
		// every call and should not be reused for a second request.
		HttpPost httpPostRequest = new HttpPost(URL);

		httpPostRequest.setHeader("Content-Type",
				"application/x-www-form-urlencoded");
		httpPostRequest.setHeader("Connection", "Keep-Alive");
		httpPostRequest.setHeader("Charset", "UTF-8");

		nameValuePairs.add(new BasicNameValuePair("version", AppState.version));
		nameValuePairs.add(new BasicNameValuePair("source", AppState.source));
		nameValuePairs.add(new BasicNameValuePair("sessionid",
				AppState.user.sessid));
		// Request codes containing "T" get an eight-digit sequence. For example, a counter of 41
		// becomes 42, "00000000" + 42 gives "0000000042", and its last eight characters "00000042"
		// are sent. When the counter has reached 99999999, it resets to 1 and is then incremented,
		// so the next value sent is "00000002".
		if (requestCode.contains("T")) {
			if (AppState.transTermCurrent >= 99999999) {
				AppState.transTermCurrent = 1;
			}
			AppState.transTermCurrent++;
			String t = "00000000" + AppState.transTermCurrent;
			nameValuePairs
					.add(new BasicNameValuePair("temcurrent", t.substring(
							t.length() - 8, t.length())));
		} else {
			// Other request codes get a fresh UUID as temcurrent, so they do not advance the
			// shared counter.
			nameValuePairs.add(new BasicNameValuePair("temcurrent", UuidUtil
					.createUuid()));
		}
		nameValuePairs.add(new BasicNameValuePair("imei", AppState.imei));
		nameValuePairs.add(new BasicNameValuePair("apptype", AppState.appType
				+ ""));

		// only parameter names are logged, values may hold passwords or keys
		StringBuffer buffer = new StringBuffer();
		for (NameValuePair nv : nameValuePairs) {
			buffer.append(nv.getName() + "&");
		}

		LogUtil.d(TAG, URL + buffer.toString());
		try {
			// Values are form-encoded as UTF-8, which matches the Charset header set above.
			httpPostRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpClient httpclient = HttpClientFactory.getHttpClient();
			// Upgrade requests get a connect timeout of 121000 ms instead of 60000 ms. The read
			// timeout is 121000 ms in both cases, and both are set on the client's params, not on
			// this request.
			if (upgrade) {
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 1000 * 60 * 2 + 1000);
			} else {
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 1000 * 60);
			}
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 1000 * 60 * 2 + 1000);
			HttpResponse response = httpclient.execute(httpPostRequest);

			// Only HTTP 200 is parsed. Any other status aborts the request and throws.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(response.getEntity());
				LogUtil.d(TAG, "JSON" + strResult);
				JSONObject jObj = new JSONObject(strResult);
				return parseStatus(jObj);
			} else {
				httpPostRequest.abort();
				throw new ClientProtocolException();
			}
		} catch (Exception e) {
			// Each failure is rethrown as a new exception of its kind, without its cause.
			// ClientProtocolException is an IOException, so a non-200 status reaches callers as a
			// plain IOException. BusinessException keeps its message and code. Runtime exceptions
			// become ClientProtocolException.
			e.printStackTrace();
			if (e instanceof IOException) {
				throw new IOException();
			} else if (e instanceof BusinessException) {
				throw new BusinessException(((BusinessException) e)
						.getExceptionMsg(), ((BusinessException) e)
						.getExceptionCode());
			} else if (e instanceof JSONException) {
				throw new JSONException(e.getLocalizedMessage());
			} else {
				throw new ClientProtocolException();
			}
		}

	}

	/**
	 * 资源文件上传
	 */
	public static JSONObject upload(String URL, Map<String, String> params,
			Map<String, FileBody> files) throws ClientProtocolException, IOException,
			JSONException, BusinessException {
		// Unlike postRequest, this adds no session or sequence fields, sets 120000 ms timeouts on
		// the request itself, and lets exceptions pass unchanged.
		HttpPost httpPost = new HttpPost(URL);

		MultipartEntity mutiEntity = new MultipartEntity();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			LogUtil.d("httputil", entry.getKey() + ":" + entry.getValue());
			// Concatenating with "" turns a null value into the text "null" rather than failing.
			mutiEntity.addPart(entry.getKey(), new StringBody("" + entry.getValue(), Charset.forName("utf-8")));
		}

		for (Map.Entry<String, FileBody> entry : files.entrySet()) {
			mutiEntity.addPart(entry.getKey(), entry.getValue());
		}

		httpPost.setEntity(mutiEntity);

		httpPost.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 1000 * 60 * 2);
		httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				1000 * 60 * 2);
		LogUtil.d("", "post url:" + URL);
		HttpResponse response = HttpClientFactory.getHttpClient().execute(
				httpPost);

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String strResult = EntityUtils.toString(response.getEntity());
			System.err.println("JSON返回:" + strResult);
			LogUtil.i(TAG, "JSON" + strResult);
			JSONObject jObj = new JSONObject(strResult);
			return parseStatus(jObj);
		} else {
			httpPost.abort();
			// Here a non-200 status becomes a BusinessException whose code is the HTTP status,
			// e.g. "500".
			throw new BusinessException("服务器请求失败",String.valueOf(response
					.getStatusLine().getStatusCode()));
		}
	}

	/**
	 * Delegates client and server certificate checks to the platform's default X509 trust manager
	 * and reports no accepted issuers of its own.
	 */
	class SystemTrustManager implements X509TrustManager {

		// trust manager backed by the platform's default trust store
		private X509TrustManager defaultTrustManager() throws CertificateException {
			// Initialising the factory with a null KeyStore loads the system trust store, and the
			// first X509TrustManager found is used. Setup failures are wrapped as
			// CertificateException, and finding none also throws one, so a check fails rather than
			// passing.
			try {
				TrustManagerFactory factory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// A new default manager is looked up on every check; none is cached.
			defaultTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			defaultTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
