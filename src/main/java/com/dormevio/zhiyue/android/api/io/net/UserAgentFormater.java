/*
 * Builds a user-agent string from the build and channel values the caller passes, plus the device
 * maker, model and Android release read from Build.
 */
package com.dormevio.zhiyue.android.api.io.net;

import android.os.Build;

public class UserAgentFormater {

	public static String format(String build, String channel) {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String androidVersion = Build.VERSION.RELEASE;
		StringBuilder sb = new StringBuilder();
		// For build "b", channel "c", maker "M", model "X" and release "9", the result is "b c
		// (M,X; Android 9; Dn/M-X)".
		sb.append(build).append(" ").append(channel).append(" (")
				.append(manufacturer).append(",").append(model)
				.append("; Android ").append(androidVersion).append("; Dn/")
				.append(manufacturer).append("-").append(model).append(")");
		return sb.toString();
	}

}
