/*
 * Wraps one pooled Apache HttpClient for the app's requests. Each public request method builds a
 * request (a GET query, a form, a JSON body, a stream or a hand-built multipart body) and passes
 * it through prepare. prepare sets the user agent, the extra headers, the AuthHandler headers and,
 * when a key is set, the sign header. execute then runs the request and reads the answer according
 * to a Mode. The user agent may change between requests, while the key and the client are fixed at
 * construction. I/O failures and statuses of 400 and above reach callers as HttpException.
 */
package com.dormevio.zhiyue.android.utils.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * The HTTP client under ContentFetcher. Every request carries the user agent, the headers of the
 * given AuthHandler and, when a signing key is set, a "sign" header computed by HttpSign over the
 * path and the parameters. Status codes of 400 and above and I/O failures are thrown as
 * HttpException (with the refusal's "message" when it sends one); other answers come back as a ServerResponse.
 */
public class HttpUtils {

	/**
	 * Charset used for form bodies, query strings and multipart text, and as the fallback charset
	 * of text answers.
	 */
	static final String CHARSET = "UTF-8";
	static final String HEADER_SIGN = "sign";
	/**
	 * Timeouts in milliseconds: 15 s to connect or to lease a pooled connection, and 30 s of
	 * silence on an open socket.
	 */
	static final int CONNECT_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 30000;

	/**
	 * Progress of a download: total length of the body (-1 when the server does not say) and the
	 * number of bytes read so far.
	 */
	public interface GetStreamCallback {
		void onUpdateProgress(int totalLength, int downloaded);
	}

	/**
	 * volatile, so a user agent set on one thread is seen by requests prepared on others.
	 */
	private volatile String userAgent;
	private final String skey;
	private final CloseableHttpClient client;

	public HttpUtils(String userAgent, String skey) {
		this.userAgent = userAgent;
		this.skey = skey;
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(READ_TIMEOUT).setConnectionRequestTimeout(CONNECT_TIMEOUT).build();
		// The connection manager gets its own socket factories: httpclient's SSL factory does not
		// load next to the older org.apache.http.conn.ssl classes of the Android framework.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new TlsSocketFactory()).build();
		// Pool holding at most 32 connections, with at most 8 to any one route.
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
		manager.setDefaultMaxPerRoute(8);
		manager.setMaxTotal(32);
		client = HttpClients.custom().setDefaultRequestConfig(config).setConnectionManager(manager).build();
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	// -------------------------------------------------------------------------------------------
	// requests

	public ServerResponse fetch(String url, List<NameValuePair> params, boolean isPost,
			AuthHandler authHandler) throws HttpException {
		HttpUriRequest request;
		// For a POST the params go in the URL-encoded body, and for a GET they go in the query. In
		// both cases they also reach prepare, so they are signed.
		if (isPost) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, Charset.forName(CHARSET)));
			request = post;
		} else {
			request = new HttpGet(withQuery(url, params));
		}
		prepare(request, params, null, authHandler);
		return execute(request, Mode.TEXT, null, null);
	}

	public ServerResponse fetchBinary(String url, AuthHandler authHandler) throws HttpException {
		HttpGet get = new HttpGet(url);
		prepare(get, null, null, authHandler);
		// The body is kept as raw bytes in the ServerResponse.
		return execute(get, Mode.BINARY, null, null);
	}

	public ServerResponse fetchBitmap(String url, AuthHandler authHandler) throws HttpException {
		HttpGet get = new HttpGet(url);
		prepare(get, null, null, authHandler);
		return execute(get, Mode.BITMAP, null, null);
	}

	/**
	 * Writes the body to os while reporting progress; the body is written only for a 200 answer.
	 * os is not closed.
	 */
	public ServerResponse fetchStream(String url, AuthHandler authHandler, OutputStream os,
			GetStreamCallback callback) throws HttpException {
		HttpGet get = new HttpGet(url);
		prepare(get, null, null, authHandler);
		// The content length is reported to the callback, so a server that sends none gives
		// totalLength -1 in every progress call.
		return execute(get, Mode.STREAM, os, callback);
	}

	/**
	 * Sends the stream as the body of a POST, the parameters in the query. headers are added to
	 * the request; contentType defaults to application/octet-stream. The stream is not closed.
	 */
	public ServerResponse postStream(String url, List<NameValuePair> params, Header[] headers,
			String contentType, AuthHandler authHandler, InputStream inputStream) throws HttpException {
		HttpPost post = new HttpPost(withQuery(url, params));
		ContentType type = contentType != null ? ContentType.parse(contentType)
				: ContentType.APPLICATION_OCTET_STREAM;
		// Length -1 tells HttpClient the stream's size is unknown.
		post.setEntity(new InputStreamEntity(inputStream, -1, type));
		prepare(post, params, headers, authHandler);
		return execute(post, Mode.TEXT, null, null);
	}

	public ServerResponse delete(String url, List<NameValuePair> params, Header[] headers,
			String contentType, AuthHandler authHandler) throws HttpException {
		HttpDelete delete = new HttpDelete(withQuery(url, params));
		// A DELETE carries no body here, so contentType only sets the header.
		if (contentType != null)
			delete.setHeader("Content-Type", contentType);
		prepare(delete, params, headers, authHandler);
		return execute(delete, Mode.TEXT, null, null);
	}

	public ServerResponse put(String url, List<NameValuePair> params, AuthHandler authHandler)
			throws HttpException {
		HttpPut put = new HttpPut(url);
		// With null params the PUT has no body, and only the AuthHandler's sign params are signed.
		if (params != null)
			put.setEntity(new UrlEncodedFormEntity(params, Charset.forName(CHARSET)));
		prepare(put, params, null, authHandler);
		return execute(put, Mode.TEXT, null, null);
	}

	/**
	 * Sends json as the body of a PUT (isPut) or a POST.
	 */
	public ServerResponse uploadJson(String url, String json, boolean isPut, AuthHandler authHandler)
			throws HttpException {
		HttpEntityEnclosingRequestBase request = isPut ? new HttpPut(url) : new HttpPost(url);
		// A null json is sent as an empty body. prepare gets no params, so the sign covers only
		// the path and the AuthHandler's sign params.
		request.setEntity(new StringEntity(json == null ? "" : json, ContentType.APPLICATION_JSON));
		prepare(request, null, null, authHandler);
		return execute(request, Mode.TEXT, null, null);
	}

	public ServerResponse uploadImage(String url, List<NameValuePair> params, AuthHandler authHandler)
			throws HttpException {
		return upload(url, params, "image/jpeg", authHandler);
	}

	public ServerResponse uploadAudio(String url, List<NameValuePair> params, AuthHandler authHandler)
			throws HttpException {
		return upload(url, params, "audio/amr", authHandler);
	}

	/**
	 * multipart/form-data POST: a parameter whose value names an existing file is sent as that
	 * file's content, the others as text fields.
	 */
	ServerResponse upload(String url, List<NameValuePair> params, String fileType,
			AuthHandler authHandler) throws HttpException {
		// Boundary is "----" followed by the 32 hex digits of a random UUID with its dashes
		// removed.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		// The whole multipart body, files included, is built in memory before sending.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		List<NameValuePair> textParams = new ArrayList<NameValuePair>();
		try {
			// params must be non-null here, since the loop iterates it directly.
			for (NameValuePair p : params) {
				String value = p.getValue();
				// A value counts as a file only if it names an existing regular file. For example,
				// an existing "/sdcard/a.jpg" is sent as its bytes with filename "a.jpg", while
				// "hello" becomes a text field.
				File file = value != null && value.length() > 0 ? new File(value) : null;
				body.write(("--" + boundary + "\r\n").getBytes(CHARSET));
				if (file != null && file.isFile()) {
					body.write(("Content-Disposition: form-data; name=\"" + p.getName() + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: " + fileType + "\r\n\r\n").getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, body, -1, null);
					} finally {
						in.close();
					}
				} else {
					// Only text fields are collected for signing, so file parts are left out of
					// the sign.
					textParams.add(p);
					body.write(("Content-Disposition: form-data; name=\"" + p.getName() + "\"\r\n\r\n")
							.getBytes(CHARSET));
					body.write((value == null ? "" : value).getBytes(CHARSET));
				}
				// CRLF that ends every part before the next boundary line.
				body.write("\r\n".getBytes(CHARSET));
			}
			// Closing boundary, marked by the trailing "--".
			body.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		} catch (IOException e) {
			throw new HttpException("upload: " + e.getMessage(), e);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new ByteArrayEntity(body.toByteArray(),
				ContentType.create("multipart/form-data", new BasicNameValuePair("boundary", boundary))));
		prepare(post, textParams, null, authHandler);
		return execute(post, Mode.TEXT, null, null);
	}

	// -------------------------------------------------------------------------------------------
	// helpers

	/** TLS over the platform's default SSL socket factory, checking the host name of the peer. */
	static class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			// Returns a plain unconnected socket; TLS is layered on only after connectSocket has
			// connected it.
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null)
				sock.bind(localAddress);
			sock.connect(remoteAddress, connectTimeout);
			// Passes the host name rather than the resolved address, so the TLS layer and the name
			// check below use the name the request asked for.
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			// autoClose true makes closing the SSL socket also close the plain socket beneath it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
					target, port, true);
			// The handshake must finish first so the session holds the peer certificate that the
			// verifier checks.
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException("host name " + target + " does not match the certificate");
			}
			return ssl;
		}
	}

	enum Mode {
		TEXT, BINARY, BITMAP, STREAM
	}

	static String withQuery(String url, List<NameValuePair> params) throws HttpException {
		if (params == null || params.isEmpty())
			return url;
		try {
			URIBuilder builder = new URIBuilder(url);
			builder.setCharset(Charset.forName(CHARSET));
			builder.addParameters(params);
			return builder.build().toString();
		} catch (Exception e) {
			throw new HttpException("bad url " + url, e);
		}
	}

	/**
	 * Steps run in a fixed order. The user agent comes first. The given headers are then added, so
	 * duplicates are kept. The AuthHandler may then set its own. The sign is last, because it
	 * covers the params plus getSignParams as read after handle ran. Only the URI path is signed
	 * directly, while query values count only through the params list.
	 */
	void prepare(HttpUriRequest request, List<NameValuePair> params, Header[] headers,
			AuthHandler authHandler) {
		if (userAgent != null)
			request.setHeader("User-Agent", userAgent);
		if (headers != null) {
			for (Header h : headers)
				request.addHeader(h);
		}
		if (authHandler != null)
			authHandler.handle(request, request.getMethod());
		if (skey != null) {
			List<NameValuePair> signParams = new ArrayList<NameValuePair>();
			if (params != null)
				signParams.addAll(params);
			if (authHandler != null && authHandler.getSignParams() != null)
				signParams.addAll(authHandler.getSignParams());
			URI uri = request.getURI();
			request.setHeader(HEADER_SIGN, HttpSign.sign(uri.getPath(), skey, signParams));
		}
	}

	ServerResponse execute(HttpUriRequest request, Mode mode, OutputStream os, GetStreamCallback callback)
			throws HttpException {
		HttpResponse response = null;
		try {
			response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			ServerResponse result = new ServerResponse(code, response.getAllHeaders());
			HttpEntity entity = response.getEntity();
			// Error answers throw before any Mode handling, so callers never get a ServerResponse
			// for them.
			if (code >= 400) {
				// a refusal in the app's error form carries its reason as "message"
				String message = null;
				try {
					message = new org.json.JSONObject(EntityUtils.toString(entity, "UTF-8")).optString("message", null);
				} catch (Exception ignored) {
				}
				throw new HttpException(StringUtils.isNotBlank(message) ? message : "HTTP " + code + " "
						+ response.getStatusLine().getReasonPhrase() + " for " + request.getURI());
			}
			// With no entity the result holds only the code and headers.
			if (entity == null)
				return result;
			InputStream in = entity.getContent();
			try {
				switch (mode) {
				case STREAM:
					// The body is written only for 200; other successful codes leave os untouched.
					if (code == 200)
						copy(in, os, (int) entity.getContentLength(), callback);
					break;
				case BITMAP:
					byte[] image = readAll(in);
					result.setBinary(image);
					// BitmapFactory returns null for bytes it cannot decode, so the bitmap may be
					// null while the binary is set.
					result.setBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
					break;
				case BINARY:
					result.setBinary(readAll(in));
					break;
				default:
					byte[] bytes = readAll(in);
					ContentType type = ContentType.get(entity);
					// Charset comes from the Content-Type when it names one, and is UTF-8
					// otherwise. An empty body is stored as null.
					Charset charset = type != null && type.getCharset() != null ? type.getCharset()
							: Charset.forName(CHARSET);
					String body = new String(bytes, charset);
					result.setBody(body.length() > 0 ? body : null);
					break;
				}
			} finally {
				in.close();
			}
			return result;
		} catch (IOException e) {
			throw new HttpException(request.getMethod() + " " + request.getURI() + ": " + e.getMessage(), e);
		} finally {
			// Closing the response releases its connection back to the pool, and this also runs
			// when an error was thrown.
			if (response instanceof java.io.Closeable) {
				try {
					((java.io.Closeable) response).close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out, -1, null);
		return out.toByteArray();
	}

	/**
	 * Copies in 8 KB chunks and reports the running count after each read. For example, 20000
	 * bytes arriving in full chunks give calls with 8192, 16384 and 20000. out is flushed but not
	 * closed.
	 */
	static void copy(InputStream in, OutputStream out, int total, GetStreamCallback callback)
			throws IOException {
		byte[] buf = new byte[8192];
		int done = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			done += n;
			if (callback != null)
				callback.onUpdateProgress(total, done);
		}
		out.flush();
	}
}
