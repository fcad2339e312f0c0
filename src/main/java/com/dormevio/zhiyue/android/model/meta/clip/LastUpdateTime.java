/*
 * Holds a named timestamp that setTime only moves forward, and converts itself to and from JSON
 * through the project's object mapper and writer.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.IOException;

public class LastUpdateTime {

	String name;
	long time;

	public LastUpdateTime() {
	}

	public LastUpdateTime(String name, long time) {
		this.name = name;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Ignores values not greater than the current one: with time 100, setTime(50) and setTime(100)
	 * change nothing and setTime(200) stores 200; the two-argument constructor sets time without
	 * this check.
	 */
	public void setTime(long newtime) {
		if (newtime > this.time)
			time = newtime;
	}

	@Override
	public String toString() {
		return "更新于:" + DateUtils.format(time);
	}

	/**
	 * Returns null for a blank string, and also when parsing throws an IOException, after printing
	 * its stack trace.
	 */
	public static LastUpdateTime parserFromJsonString(String jsonString) {
		if (StringUtils.isNotBlank(jsonString)) {
			try {
				return JsonObjectMapper.getObjectMapper().readValue(jsonString, LastUpdateTime.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String toJsonString() throws JsonFormaterException {
		return JsonWriter.writeValue(this);
	}

}
