/*
 * Tracks the players that are currently playing in a concurrent map keyed by file path. recycle
 * goes over every entry, closes the player, and tells its callback that playback completed.
 */
package com.dormevio.zhiyue.android.utils.audio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioPlayMap {

	/**
	 * This is only the initial capacity of the map. Nothing stops the map from holding more than
	 * three entries.
	 */
	public static final int MAX = 3;
	Map<String, AudioPlayer> data;

	public AudioPlayMap() {
		data = new ConcurrentHashMap<String, AudioPlayer>(MAX);
	}

	public void recycle() {
		// The map is a ConcurrentHashMap, so its weakly consistent iteration tolerates close()
		// removing the entry from the map that player was built with during the loop.
		for (AudioPlayer audioPlayer : data.values()) {
			if (audioPlayer != null) {
				audioPlayer.close();
				if (audioPlayer.callback != null)
					audioPlayer.callback.onCompleted();
			}
		}
	}

	public AudioPlayer get(String samplef) {
		return data.get(samplef);
	}

	public void put(String samplef, AudioPlayer audioPlayer) {
		data.put(samplef, audioPlayer);
	}

	public void remove(String samplef) {
		data.remove(samplef);
	}

	public int size() {
		return data.size();
	}
}
