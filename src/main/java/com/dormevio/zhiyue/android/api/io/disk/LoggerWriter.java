/*
 * Appends space-separated event lines to a log file named after the epoch milliseconds at which it
 * was created. Each line begins with the seconds elapsed since creation, and blank fields are left
 * out. The FileWriter opens in the constructor and is flushed after every write, so close must be
 * called when logging ends.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoggerWriter {

	final File file;
	/**
	 * Creation time in seconds, matching the value the static getTimeStamp recovers from the file
	 * name.
	 */
	final long timeStamp;
	final FileWriter fileWriter;

	int lineCount = 0;

	public LoggerWriter(File loggingRoot) throws IOException {
		long timestamp = System.currentTimeMillis();
		file = new File(loggingRoot, "" + timestamp);
		this.timeStamp = timestamp / 1000;
		fileWriter = new FileWriter(getFilename());
	}

	/**
	 * Turns a log file's millisecond name back into seconds; a name that is not a number gives 0.
	 */
	public static long getTimeStamp(File f) {
		long timestamp = 0;
		String filename = f.getName();
		try {
			timestamp = Long.parseLong(filename) / 1000;
		} catch (Exception ex) {
		}
		return timestamp;
	}

	public String getFilename() {
		return file.getAbsolutePath();
	}

	public File getFile() {
		return file;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void write(String type, String action,
			String id, String target, String result)
			throws IOException {
		// Example: a write 5 seconds after creation of ("a", "b", null, "t", "ok") produces "5 a b
		// t ok " followed by a newline.
		long interval = System.currentTimeMillis() / 1000 - timeStamp;
		String line = formatLine("" + interval, type, action,
				id, target, result);
		fileWriter.write(line);
		flush();
		// Counts writes, not physical lines, so it grows by one even when every field is blank.
		++lineCount;
	}

	public void flush() throws IOException {
		fileWriter.flush();
	}

	public void close() throws IOException {
		fileWriter.close();
	}

	private String formatLine(String interval, String type,
			String action, String id, String target,
			String result) {
		StringBuilder sb = new StringBuilder();
		append(sb, interval);
		append(sb, type);
		append(sb, action);
		append(sb, id);
		append(sb, target);
		append(sb, result);
		sb.append("\n");
		return sb.toString();
	}

	private void append(StringBuilder sb, String s) {
		if (StringUtils.isNotBlank(s))
			sb.append(s + " ");
	}
}
