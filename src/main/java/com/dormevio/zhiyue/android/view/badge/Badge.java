package com.dormevio.zhiyue.android.view.badge;

import android.view.View;

/**
 * One place that shows a badge count: the type (and item id, null for the whole type) whose count
 * it shows and the place it sits. The base shows its view as a dot while the count is above 0.
 */
public class Badge {

	BadgeType type;
	String id;
	BadgePositionType position;
	/**
	 * May be null; subclasses can find their view another way by overriding getView.
	 */
	private final View target;

	public Badge(View target) {
		this.target = target;
	}

	public Badge of(BadgeType type, String id, BadgePositionType position) {
		this.type = type;
		this.id = id;
		this.position = position;
		return this;
	}

	public BadgeType getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public BadgePositionType getPosition() {
		return position;
	}

	public View getView() {
		return target;
	}

	/**
	 * Shows the count; called on the main thread on registering and after every change.
	 */
	public void update(int count) {
		// A count of 0 or below hides the view; GONE also frees its layout space.
		setVisible(count > 0);
	}

	protected void setVisible(boolean visible) {
		View v = getView();
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Two registrations stand for the same place when they share the view, or the type, id and a
	 * given position.
	 */
	boolean samePlace(Badge other) {
		// The same view means the same place whatever the type, so a view reused for another count
		// drops its old registration.
		if (getView() != null && getView() == other.getView()) {
			return true;
		}
		// A null position never matches here. Such a badge replaces only one on the same view.
		return position != null && position == other.position && type == other.type
				&& (id == null ? other.id == null : id.equals(other.id));
	}
}
