/*
 * Adapts one CardLink to two row layouts. In the card layout each headline is its own row ahead of
 * the atoms, so getCardCount and getCardAtom count both. In the list layout all headlines collapse
 * into a single row, so getListCount adds at most one, while getListAtom reads atoms by raw index.
 * The count methods treat a null cardLink or a null headline list as empty.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

public class CardLinkWrapper {

    CardLink cardLink;

    public CardLinkWrapper(CardLink cardLink) {
        this.cardLink = cardLink;
    }

    public CardLink getCardLink() {
        return cardLink;
    }

    public void setCardLink(CardLink cardLink) {
        this.cardLink = cardLink;
    }

    /**
     * Offsets below the headline count resolve through that headline's item id. Later offsets
     * shift past the headlines, e.g. with 3 headlines offset 5 reads atom 2.
     */
    public AtomWrapper getCardAtom(int itemOffset) {
        boolean headlineFlag = false;
        CardMetaAtom cardMetaAtom = null;
        int headLineCount = getHeadLineCount();
        if (itemOffset < headLineCount && headLineCount > 0) {
            HeadLine headLine = cardLink.getHeadLines().get(itemOffset);
            cardMetaAtom = cardLink.getAtom(headLine.getItemId());
            headlineFlag = true;
        } else {
            cardMetaAtom = cardLink.getAtom(itemOffset - headLineCount);
        }
        return new AtomWrapper(cardMetaAtom, headlineFlag);
    }

    public int getCardCount() {
        int count = 0;
        if (cardLink != null) {
            count += cardLink.atomSize();
            if (cardLink.getHeadLines() != null) {
                count += cardLink.getHeadLines().size();
            }
        }
        return count;
    }

    /**
     * Indexes atoms directly, with no offset for the headline row that getListCount adds, and
     * returns null past the last atom.
     */
    public CardMetaAtom getListAtom(int position) {
        if (cardLink != null && cardLink.atomSize() > position) {
            return cardLink.getAtom(position);
        } else {
            return null;
        }
    }

    /**
     * With 10 atoms and 3 headlines this returns 11, while getCardCount returns 13.
     */
    public int getListCount() {
        int count = 0;
        if (cardLink != null) {
            count += cardLink.atomSize();
            if (cardLink.getHeadLines() != null && cardLink.getHeadLines().size() > 0) {
                count++;
            }
        }
        return count;
    }

    public int getListAtomCount() {
        int count = 0;
        if (cardLink != null) {
            count += cardLink.atomSize();
        }
        return count;
    }

    public int getHeadLineCount() {
        return cardLink != null && cardLink.getHeadLines() != null ?
                cardLink.getHeadLines().size() :
                0;
    }

    public boolean hasHeadLine() {
        return getHeadLineCount() > 0;
    }

    /**
     * Pairs a resolved atom with whether it came from the headline list;
     * CardViewFactory.createView takes the same flag when choosing a template.
     */
    public class AtomWrapper {
        public CardMetaAtom cardMetaAtom;
        public boolean isHeadLine;

        public AtomWrapper(CardMetaAtom cardMetaAtom, boolean isHeadLine) {
            super();
            this.cardMetaAtom = cardMetaAtom;
            this.isHeadLine = isHeadLine;
        }

    }
}
