/*
 * Serializable page of portal cards: a list of CardMetaAtom, an inform string, a next string and a
 * pin count, with clear() to empty it.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppPortalItems implements Serializable {

	public AppPortalItems() {
		super();
	}

	/**
	 * Starts as an empty ArrayList, so getAppPortalItems() and clear() work before any setter
	 * runs; setAppPortalItems replaces this list by reference.
	 */
	private List<CardMetaAtom> appPortalItems = new ArrayList<CardMetaAtom>();
	private String inform;
	private String next;
	private int pinCount;

	public List<CardMetaAtom> getAppPortalItems() {
		return appPortalItems;
	}

	public void setAppPortalItems(List<CardMetaAtom> appPortalItems) {
		this.appPortalItems = appPortalItems;
	}

	public String getInform() {
		return inform;
	}

	public void setInform(String inform) {
		this.inform = inform;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public int getPinCount() {
		return pinCount;
	}

	public void setPinCount(int pinCount) {
		this.pinCount = pinCount;
	}

	/**
	 * Empties the cards and resets the pin count; next and inform stay.
	 */
	public void clear() {
		// Empties the list in place, so a caller still holding the list from getAppPortalItems
		// sees it empty as well.
		appPortalItems.clear();
		pinCount = 0;
	}
}
