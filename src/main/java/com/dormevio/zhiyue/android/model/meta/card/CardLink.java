/*
 * Linked list of CardMeta nodes, each holding a list of CardMetaAtom entries, that makes up one
 * paged card feed with its id, next-page cursor, headlines, subjects and tag filter. Lookup and
 * removal walk the nodes from first() and then each node's atoms, so positions count across nodes
 * as one flat sequence. splitHeadline ties headlines to atoms found by getAtom and drops those
 * atoms through removeAtom, which also unlinks a node once its last atom is gone.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.link.Link;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CardLink extends Link<CardMeta> {

	/**
	 * Fixed at construction; CardLinkMap stores the link under this key.
	 */
	final String id;
	String next;
	List<HeadLine> headLines;
	List<MixFeedItemBvo> subject;
	ClipTagFilterMeta tagInfos;

	public CardLink(String id, List<CardMeta> cardMetas, String next) {
		this.id = id;
		this.next = next;
		this.append(cardMetas);
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getNext() {
		return next;
	}

	/**
	 * A cursor of "-1", in any case, marks the last page; a null cursor counts as more to come.
	 */
	public boolean noMore() {
		return this.next != null && this.next.equalsIgnoreCase("-1");
	}

	public List<HeadLine> getHeadLines() {
		return headLines;
	}

	public void setHeadLines(List<HeadLine> headLines) {
		this.headLines = headLines;
	}

	public List<MixFeedItemBvo> getSubject() {
		return subject;
	}

	public void setSubject(List<MixFeedItemBvo> subject) {
		this.subject = subject;
	}

	/**
	 * 将外层头条在CardMetaAtom中的信息分出来放到HeadLine的atom字段上
	 * 
	 * @param keepPinItem
	 *            是否保留置顶的内容
	 */
	public void splitHeadline(boolean keepPinItem) {
		// Atoms are matched by atom id against the headline's item id. An atom already attached to
		// the headline is kept. The found atom is removed from the feed unless keepPinItem is set
		// and the atom is pinned, so with keepPinItem false every matched atom leaves the feed.
		if (this.headLines != null) {
			for (HeadLine headLine : headLines) {
				CardMetaAtom atom = this.getAtom(headLine.getItemId());
				if (headLine.getAtom() == null) {
					headLine.setAtom(atom);
				}
				if (!keepPinItem || (atom != null && !atom.isPin())) {
					this.removeAtom(headLine.getItemId());
				}
			}
		}
	}

	public int atomSize() {
		return this.size();
	}

	public boolean check() {
		int sum = 0;
		LinkNode<CardMeta> head = this.first();
		if (head == null)
			return true;
		while (head.hasNext()) {
			CardMeta meta = head.getData();
			for (int i = 0; i < meta.size(); i++) {
				CardMetaAtom atom = meta.get(i);
				atom.getArticleId();
			}
			sum += meta.size();
			head = head.getNext();
		}
		if (head != null) {
			CardMeta meta = head.getData();
			for (int i = 0; i < meta.size(); i++) {
				CardMetaAtom atom = meta.get(i);
				atom.getArticleId();
			}
			sum += meta.size();
		}
		return true;
	}

	/**
	 * Returns the first atom in list order whose atom id equals atomId, or null for a blank id or
	 * no match; nodes with null data are skipped.
	 */
	public CardMetaAtom getAtom(String atomId) {
		if (StringUtils.isBlank(atomId))
			return null;
		LinkNode<CardMeta> head = this.first();
		while (head != null) {
			CardMeta cardMeta = head.getData();
			if (cardMeta != null) {
				for (int i = 0; i < cardMeta.size(); i++) {
					CardMetaAtom atom = cardMeta.get(i);
					if (StringUtils.equals(atom.getAtomId(), atomId)) {
						return atom;
					}
				}
			}
			head = head.getNext();
		}
		return null;
	}

	/**
	 * Removes only the first atom whose id matches and lowers the inherited size by one. When that
	 * leaves the node empty, the node is unlinked: with no predecessor the list head moves to the
	 * following node, otherwise its neighbours are joined.
	 */
	public void removeAtom(String itemId) {
		if (StringUtils.isBlank(itemId))
			return;
		LinkNode<CardMeta> head = this.first();
		// find atom
		while (head != null) {
			CardMeta cardMeta = head.getData();
			int i;
			for (i = 0; i < cardMeta.size(); i++) {
				CardMetaAtom atom = cardMeta.get(i);
				if (StringUtils.equals(atom.getAtomId(), itemId)) {
					break;
				}
			}
			// The inner loop ran off the end, so this node holds no match; move on to the next
			// node.
			if (i == cardMeta.size()) {
				head = head.getNext();
				continue;
			}
			size--;
			cardMeta.remove(i);
			if (cardMeta.size() == 0) {
				LinkNode<CardMeta> pre = head.getPre();
				LinkNode<CardMeta> next = head.getNext();
				if (pre == null) {
					this.head = next;
					return;
				}
				pre.setNext(next);
				if (next != null) {
					next.setPre(pre);
				}
			}
			return;
		}
		return;
	}

	/**
	 * Treats index as a position across all nodes. With nodes of 3 and 2 atoms, index 4 skips the
	 * first node (4 - 3 = 1) and returns the second atom of the second node. Negative indexes and
	 * indexes past the last atom give null.
	 */
	public CardMetaAtom getAtom(int index) {
		LinkNode<CardMeta> head = this.first();
		if (head == null) {
			return null;
		}
		int i = index;
		do {
			if (i < 0) {
				return null;
			}
			CardMeta cardMeta = head.getData();
			if (i < cardMeta.size()) {
				return cardMeta.get(i);
			}
			i -= cardMeta.size();
			head = head.getNext();
		} while (head != null);
		return null;
	}

	public CardLink(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public LinkNode<CardMeta> reset() {
		return super.reset();
	}

	public LinkNode<CardMeta> first() {
		return this.firstNode();
	}

	@Override
	public void addBeforeHead(List<CardMeta> cardMetas) {
		super.addBeforeHead(cardMetas);
	}

	@Override
	public void append(List<CardMeta> cardMetas) {
		super.append(cardMetas);
	}

	/**
	 * Collects the article id of every atom in list order; every atom needs a direct article,
	 * since getArticleId reads it without a check.
	 */
	public ArrayList<String> articleIds() {
		ArrayList<String> ids = new ArrayList<String>(this.size() + 20);
		LinkNode<CardMeta> head = this.first();
		while (head != null) {
			CardMeta cardMeta = head.getData();
			for (int i = 0; i < cardMeta.size(); i++) {
				CardMetaAtom atom = cardMeta.get(i);
				ids.add(atom.getArticleId());
			}
			head = head.getNext();
		}
		return ids;
	}

	public enum ShowType {
		CARD, LIEFTPIC_LIST, RIGHTPIC_LIST, SPTOPIC, GRID, GRID_NO_TITLE, COMMUNITY, FORUM, TRADE_FORUM, SECOND_HAND,MAX;

		/**
		 * Maps a template number to the enum by ordinal, with MAX as the exclusive bound: 4 gives
		 * GRID, while -1, 10 (MAX itself) or more give deafultType.
		 */
		public static ShowType getType(int template, ShowType deafultType) {
			if (template < 0 || template >= ShowType.MAX.ordinal()) {
				return deafultType;
			} else {
				return values()[template];
			}
		}
	}

	public ClipTagFilterMeta getTagInfos() {
		return tagInfos;
	}

	public void setTagInfos(ClipTagFilterMeta tagInfos) {
		this.tagInfos = tagInfos;
	}

}
