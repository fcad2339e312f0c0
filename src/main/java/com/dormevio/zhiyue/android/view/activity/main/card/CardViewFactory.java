/*
 * A thin front over a CardViewBuilder that is built from the Activity; view release, image sizing
 * and card height all go straight to the builder. createView is the only method with its own
 * logic: the builder first picks or reuses a view template, then the ViewHolder stored in that
 * view's tag is filled with media and text.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CardViewFactory {

    private final String        TAG = "CardViewFactory";
    private CardViewBuilder cardViewBuilder;

    public CardViewFactory(Activity activity) {
        cardViewBuilder = new CardViewBuilder(activity);
    }

    public void releaseView(View convertView) {
        cardViewBuilder.releaseView(convertView);
    }

    public ImageUtils.ImageDrawInfo getFullPicDrawInfo(ImageInfo imageInfo) {
        return cardViewBuilder.getFullPicDrawInfo(imageInfo);
    }

    public ImageUtils.ImageDrawInfo getHalfPicDrawInfo(ImageInfo imageInfo) {
        return cardViewBuilder.getHalfPicDrawInfo(imageInfo);
    }

    public int getCardHeight() {
        return cardViewBuilder.getCardHeight();
    }

    public View createView(View convertView, CardMetaAtom cardAtom, boolean isHeadLine,
            CardViewBuilder.CardTypeDecider cardTypeDecider, SimpleImageLoadingListener loadListener) {
        View view = cardViewBuilder.selectViewTemplate(convertView, cardAtom, isHeadLine,
                cardTypeDecider, loadListener);
        // The cast relies on selectViewTemplate returning a view whose tag is a
        // CardViewBuilder.ViewHolder. Filling must come after template selection, because the
        // holder comes from that view.
        CardViewBuilder.ViewHolder holder = (CardViewBuilder.ViewHolder) view.getTag();
        cardViewBuilder.setArticleVideoImage(cardAtom, holder);
        cardViewBuilder.setViewText(cardAtom, holder);
        return view;
    }
}
