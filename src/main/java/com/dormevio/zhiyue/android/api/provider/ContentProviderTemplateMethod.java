/*
 * Implements one fetch policy for cached remote content. Subclasses supply four hooks: fetch a raw
 * string from the network, parse it into T, write it to the store, and read it back. execute maps
 * an ExcuteType to one of five private strategies built from two steps: executeRemote (check the
 * network, fetch, parse, then cache) and executeLocal (read, then parse). REMOTE_FIRST falls back
 * to the local step on network or parse errors, and LOCAL_FIRST falls back to the remote step on
 * read or parse errors. Only the raw string is cached, and only after it has parsed. Instances are
 * single use: providers create an anonymous subclass per call and call execute once.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpException;

public abstract class ContentProviderTemplateMethod<T> {

	private static final String TAG = ContentProviderTemplateMethod.class.getName();

	private SystemManagers systemManagers;

	public ContentProviderTemplateMethod(SystemManagers systemManager) {
		super();
		this.systemManagers = systemManager;
	}

	/**
	 * Records whether a given ExcuteType would touch the local store, the remote service, or
	 * neither; none of the execute paths here read these flags.
	 */
	public static class ExcuteTrace {

		public boolean excuteLocal = false;
		public boolean excuteRemote = false;
		public ExcuteType type;

		public void init(ExcuteType type) {
			this.type = type;
			// MEMORY leaves both flags false, LOCAL and LOCAL_FIRST set only the local flag, and
			// the three remote types set only the remote flag, even though REMOTE_FIRST can also
			// read locally.
			switch (this.type) {
			case MEMORY:
				break;
			case LOCAL_FIRST:
			case LOCAL:
				excuteLocal = true;
				break;
			case REMOTE:
			case REMOTE_FIRST:
			case REMOTE_ONLY:
				excuteRemote = true;
				break;
			}
		}
	}

	/**
	 * Creates a trace with only the remote flag set and leaves type null.
	 */
	public static ExcuteTrace genRemoteTrace() {
		ExcuteTrace trace = new ExcuteTrace();

		trace.excuteRemote = true;

		return trace;
	}

	public enum ExcuteType {

		/**
		 * 只从本地读取模板
		 */
		LOCAL,

		/**
		 * 只从远程读取模板，不会请求本地缓存数据
		 */
		REMOTE,

		/**
		 * 先从本地读取，失败后再从远程服务器读取模板
		 */
		LOCAL_FIRST,

		/**
		 * 先从远程读取，如果网络访问失败则从本地读取缓存模板
		 */
		REMOTE_FIRST,

		/**
		 * 只从远程读取模板，不会从磁盘存储读取，如果网络访问失败即抛出异常
		 */
		REMOTE_ONLY,

		MEMORY,
	}

	/**
	 * With no type given, the remote-first policy is used, so a reachable network returns fresh
	 * content and an unreachable one falls back to the cache.
	 */
	public T execute() throws DataParserException, HttpException, IOException, NetworkUnusableException {
		return execute(ExcuteType.REMOTE_FIRST);
	}

	public T execute(ExcuteType type) throws DataParserException, HttpException, IOException, NetworkUnusableException {
		T result;
		// A null type makes the switch throw NullPointerException. MEMORY has no branch of its own
		// and reaches default, so it behaves like LOCAL.
		switch (type) {
		case LOCAL:
			result = executeLocal();
			break;
		case REMOTE:
			result = executeRemote();
			break;
		case LOCAL_FIRST:
			result = executeLocalFirst();
			break;
		case REMOTE_FIRST:
			result = executeRemoteFirst();
			break;
		case REMOTE_ONLY:
			result = excuteRemoteOnly();
			break;
		default:
			result = executeLocal();
			break;
		}
		return result;
	}

	/**
	 * 存储内容(通常来说存储的内容是经过包装类解析的原始Json内容)
	 * 
	 * @param content
	 * @throws IOException
	 */
	protected abstract void storeContent(String content) throws IOException;

	/**
	 * 存储内容(通常来说存储的内容是经过包装类解析的原始Json内容)
	 * 
	 * @param content
	 * @throws IOException
	 */
	protected void storeContent(String content, T t) throws IOException {
		// executeRemote calls this two-argument form. The default ignores the parsed value, so
		// subclasses that need it override this overload.
		storeContent(content);
	}

	/**
	 * 从远程服务器获取内容(无缓存),包含了初步封装和处理
	 * 
	 * @throws HttpException
	 */
	protected abstract String getContentFromInternet() throws HttpException;

	/**
	 * 读取存储的内容
	 * 
	 * @return String 存储的内容(通常来说是加标签的Json)
	 * @throws IOException
	 */
	protected abstract String readContentFromStore() throws IOException;

	/**
	 * 解析内容
	 * 
	 * @param content
	 * @throws DataParserException
	 */
	protected abstract T parseContent(String content) throws DataParserException;

	/**
	 * A label passed to ZhiyueEventTrace when a cache write or read fails, so each provider's I/O
	 * errors can be told apart.
	 */
	protected abstract String getFileType();

	/**
	 * 只从远程获取内容，但不缓存
	 * 
	 * @throws DataParserException
	 * @throws HttpException
	 * @throws NetworkUnusableException
	 */
	private T excuteRemoteOnly() throws DataParserException, HttpException, NetworkUnusableException {
		// Checked before any request, so an offline device fails fast with
		// NetworkUnusableException and no HTTP call is made.
		if (!systemManagers.netWorkable()) {
			throw new NetworkUnusableException("Network unuseable!");
		}
		String content = getContentFromInternet();
		// A null or blank response counts as a failure and becomes an HttpException, so this path
		// never returns a result for empty content.
		if (StringUtils.isNotBlank(content)) {
			return parseContent(content);
		} else {
			throw new HttpException("getContentFromInternet() return null");
		}
	}

	private T executeRemote() throws HttpException, DataParserException, NetworkUnusableException, IOException {
		if (!systemManagers.netWorkable()) {
			throw new NetworkUnusableException("Network unuseable!");
		}
		String content = getContentFromInternet();
		if (StringUtils.isNotBlank(content)) {
			// Parsing happens before storing, so a response that throws DataParserException is
			// never cached and the previous cached copy is kept.
			T value = parseContent(content);
			try {
				storeContent(content, value);
			} catch (IOException e) {
				ZhiyueEventTrace.foundWriteProviderIOException(getFileType());
			}
			return value;
		} else {
			throw new HttpException("getContentFromInternet() return null");
		}
	}

	private T executeLocal() throws DataParserException, IOException {
		String content = readContentFromStore();
		// Empty or missing cached content gives null rather than an exception, and callers use
		// null to mean the cache is empty.
		if (StringUtils.isNotBlank(content)) {
			return parseContent(content);
		} else {
			return null;
		}
	}

	private T executeRemoteFirst() throws DataParserException, IOException {
		T value = null;
		try {
			// A remote result that parses to null also falls through to the cache, not only a
			// thrown error.
			value = executeRemote();
			if (value != null) {
				return value;
			}
		} catch (HttpException e) {
			Log.e(TAG, e);
		} catch (DataParserException e) {
			Log.e(TAG, e);
		} catch (NetworkUnusableException e) {
			Log.e(TAG, e);
		}

		// Errors from the local step propagate. For example, when the device is offline, the
		// NetworkUnusableException is logged, and the cached string is then parsed and returned,
		// or null if it is blank.
		return executeLocal();
	}

	private T executeLocalFirst() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		T value = null;
		try {
			value = executeLocal();
			if (value != null) {
				Log.d(TAG, "get local data");
				return value;
			} else {
				Log.d(TAG, "get local data failed");
			}
		} catch (DataParserException e) {
			Log.d(TAG, e.toString());
		} catch (FileNotFoundException e) {
			Log.d(TAG, e.toString());
		} catch (IOException e) {
			Log.d(TAG, e.toString());
			ZhiyueEventTrace.foundReadProviderIOException(getFileType());
		}
		// Remote errors here are not caught, so LOCAL_FIRST with an empty cache and no network
		// throws NetworkUnusableException to the caller.
		return executeRemote();
	}

}
