/*
 * Buffers usage events as lines in files under the app cache's log directory and uploads those
 * files to the server. log appends one line through the current LoggerWriter. When a file passes
 * the line limit, or every ten minutes on the daemon timer, tryPost closes that file, uploads it
 * and opens a fresh writer. Files whose timestamp is positive and below the current writer's are
 * resent on a separate thread. The lock guards every read and replacement of loggerWriter.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.LoggerWriter;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpException;

public class LoggerProvider {
	/**
	 * Codes are written as ordinals, so reordering constants in any of these enums changes what
	 * the server receives; for example Action.share is sent as "7".
	 */
	public enum Type {
		unkown, app, column, article,
	}

	public enum Action {
		unkown, start, end, suspend, resume, enter, exit, share,
	}

	public enum Target {
		unkown, textmsg, email, weixin, weixinzone, qq, androidelse,
	}
	
	
	public enum Result{
		unkown,success
	}

	private final SystemManagers systemManagers;
	private final ZhiyueService zhiyueService;

	final File rootDir;

	final Object lock = new Object();
	
	/**
	 * log starts an upload only when the line count is strictly above this.
	 */
	static final int MAX_CACHE_LOG_LINE = 30;

	private LoggerWriter loggerWriter;
	final Timer postTimer;

	public LoggerProvider(SystemManagers systemManagers, ZhiyueService zhiyueService) {
		super();
		// A daemon thread, so pending upload tasks do not keep the process alive.
		this.postTimer = new Timer("log-uploader", true);
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		
		this.rootDir = new File(systemManagers.getAppCacheDir(), "log");
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}

		// The writer must exist before tryPostLegacy, whose cutoff comes from this writer's
		// timestamp, so the file just opened is not treated as legacy.
		swapWriter();

		tryPostLegacy();

		startBackgroundPost();
	}

	public void close() {
		// The timer stops before the writer closes; a cancelled Timer cannot be scheduled again,
		// so calling startBackgroundPost afterwards throws IllegalStateException.
		this.stopBackgroundPost();
		synchronized (lock) {
			if (loggerWriter != null) {
				try {
					loggerWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void  stopBackgroundPost(){
		if(postTimer != null){
			postTimer.cancel();
		}
	}

	public void startBackgroundPost(){
		// 延迟10分钟后开始首次尝试
		long period = 10 * 60 * 1000L;
		// The first run and each repeat are ten minutes apart. The line count is read under the
		// lock, but the upload runs outside it, and the legacy pass runs every time, even when the
		// current file is empty.
		postTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				int lineCount = 0;
				synchronized (lock) {
					if (loggerWriter == null) {
						return;
					}
					lineCount = loggerWriter.getLineCount();
				}

				if (lineCount > 0) {
					try {
						tryPost();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				tryPostLegacy();

			}

		}, period, period);
	}

	public void log(Type type, Action action, String did, Target target, Result result) {
		// A null target or result is passed on as null; type and action must not be null.
		String tg = target == null ? null : (target.ordinal() + "");

		String res = result == null ? null : (result.ordinal() + "");

		int lc = 0;
		synchronized (lock) {
			if (loggerWriter == null) {
				return;
			}
			try {
				loggerWriter.write(type.ordinal() + "", action.ordinal() + "", did, tg, res);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			}

			lc = loggerWriter.getLineCount();
		}

		// This is checked outside the lock so the upload does not hold it; for example, the 31st
		// logged line makes the count 31 and starts tryPost.
		if (lc > MAX_CACHE_LOG_LINE) {
			try {
				tryPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public boolean tryPost() throws FileNotFoundException, HttpException, DataParserException {
		// The writer is replaced whatever post returns, so a file whose upload fails stays on disk
		// for the legacy pass to resend later.
		boolean result = post();
		swapWriter();
		return result;
	}

	/** 遗留历史数据 */
	public void tryPostLegacy() {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					tryPostLegacyImpl();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Thread thread = new Thread(task);
		thread.start();
	}

	private void tryPostLegacyImpl() throws FileNotFoundException, HttpException, DataParserException {
		File[] files = rootDir.listFiles();
		if (files == null) {
			return;
		}

		long curTimeStamp = getCurTimeStamp();
		for (File file : files) {
			long ts = LoggerWriter.getTimeStamp(file);
			// Files without a positive timestamp are ignored; empty ones are deleted instead of
			// being sent.
			if (ts > 0 && ts < curTimeStamp) {
				// 遗留历史数据文件
				if (file.length() > 0) {
					post(file, ts, false);
				} else {
					file.delete();
				}
			}
		}

	}

	private long getCurTimeStamp() {
		synchronized (lock) {
			// Without a writer, the cutoff falls back to the current time in seconds.
			return loggerWriter != null ? loggerWriter.getTimeStamp() : (System.currentTimeMillis() / 1000l);
		}
	}

	private boolean post() throws FileNotFoundException, HttpException, DataParserException {
		boolean result = false;

		File file;
		long timeStamp;
		synchronized (lock) {
			if (loggerWriter == null) {
				return true;
			}

			try {
				loggerWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			file = loggerWriter.getFile();
			loggerWriter.getLineCount();

			// A missing or empty file has nothing to send and counts as success.
			if (!file.exists() || loggerWriter.getLineCount() <= 0) {
				return true;
			}

			timeStamp = loggerWriter.getTimeStamp();
		}

		result = post(file, timeStamp, true);
		return result;
	}

	private boolean post(final File file, final long timeStamp, boolean newthread) throws FileNotFoundException,
			DataParserException, HttpException {

		boolean result = false;

		// Without network nothing is sent and false is returned; with newthread true, a true
		// result only means the upload was started.
		if (!systemManagers.netWorkable()) {
			return result;
		}

		if (!newthread) {
			result = post(file, timeStamp);
		} else {
			Runnable task = new Runnable() {

				@Override
				public void run() {
					try {
						post(file, timeStamp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};

			Thread thread = new Thread(task);
			thread.start();

			result = true;
		}

		return result;
	}

	private boolean post(final File file, final long timeStamp) throws FileNotFoundException, DataParserException,
			HttpException {

		boolean result = true;

		if (file.exists()) {
			FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());

			ResultMessage msg = zhiyueService.postLog("0", "" + timeStamp, inputStream);
			// Success needs a non-null reply with result code 0, and then also a successful
			// delete; a file that no longer exists counts as success.
			result = msg != null ? msg.getResult() == 0 : false;
			if (result) {
				result = file.delete();
			}
		}

		return result;

	}

	private void swapWriter() {
		synchronized (lock) {
			try {
				loggerWriter = new LoggerWriter(rootDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
