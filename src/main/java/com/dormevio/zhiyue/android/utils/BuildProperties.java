/*
 * Loads build.prop from the system root directory once, in the constructor, so lookups after that
 * read only the in-memory Properties. Creation throws IOException when the file cannot be opened
 * or read.
 */
package com.dormevio.zhiyue.android.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build properties, read from build.prop.
 */
public class BuildProperties {

	private final Properties properties = new Properties();

	private BuildProperties() throws IOException {
		InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	public static BuildProperties newInstance() throws IOException {
		return new BuildProperties();
	}

	public String getProperty(String name, String defaultValue) {
		// Gives defaultValue for a name the file lacks.
		return properties.getProperty(name, defaultValue);
	}
}
