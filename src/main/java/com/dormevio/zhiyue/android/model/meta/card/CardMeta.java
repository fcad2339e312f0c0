/*
 * Ordered list of CardMetaAtom entries that forms the payload of one CardLink node; index
 * arguments follow ArrayList rules and throw when out of range.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import java.util.ArrayList;

public class CardMeta {

	ArrayList<CardMetaAtom> cardAtom;

	public CardMeta(int size) {
		cardAtom = new ArrayList<CardMetaAtom>(size);
	}

	public void remove(int num) {
		cardAtom.remove(num);
	}

	public int size() {
		return cardAtom.size();
	}

	public void add(CardMetaAtom atom) {
		cardAtom.add(atom);
	}

	public CardMetaAtom get(int index) {
		return cardAtom.get(index);
	}
}
