package com.dormevio.zhiyue.android.utils;

/**
 * A text buffer with a fixed capacity. append refuses what no longer fits; with cut set, the part
 * of the text that still fits is kept before refusing.
 */
public class FixedStringBuffer {

	private final int capacity;
	private final boolean cut;
	private final StringBuilder sb;

	public FixedStringBuffer(int capacity, boolean cut) {
		this.capacity = capacity;
		this.cut = cut;
		this.sb = new StringBuilder(Math.max(capacity, 16));
	}

	/**
	 * True when the whole text was added, false when the buffer is now full.
	 */
	public boolean append(String s) {
		if (s == null)
			return true;
		int room = capacity - sb.length();
		if (s.length() <= room) {
			sb.append(s);
			return true;
		}
		if (cut && room > 0)
			sb.append(s, 0, room);
		return false;
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
