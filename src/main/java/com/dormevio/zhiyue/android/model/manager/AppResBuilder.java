/*
 * Converts an AppResourceBvo into an AppResource, copying the navigation title image, splash,
 * splash time and ad unchanged. It turns each headline feed item into a HeadLine through the
 * application's CardMetaBuilder.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.util.ArrayList;
import java.util.List;

public class AppResBuilder {
	final ArticleAbstractTransform articleAbstractTransform;
    final HtmlParserImpl htmlParserImpl;
    final int maxArticleImageWidthPixels;
	
	public AppResBuilder( final ArticleAbstractTransform articleAbstractTransform, final HtmlParserImpl htmlParserImpl, final int maxArticleImageWidthPixels ) {
		this.articleAbstractTransform = articleAbstractTransform;
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
	}
	
	/**
	 * appResourceBvo is read without a null check, so it must be non-null.
	 */
	public AppResource build(AppResourceBvo appResourceBvo) {
		AppResource appResource = new AppResource();
		// The builder is looked up from the application-wide model on every call, so build depends
		// on the application and its model being available when it runs.
		CardMetaBuilder cardMetaBuilder = ZhiyueApplication.getApplication().getZhiyueModel().getCardMetaBuilder();
		appResource.setNaviTitleImg(appResourceBvo.getNaviTitleImg());
		appResource.setSplash(appResourceBvo.getSplash());
		appResource.setSplashTime(appResourceBvo.getSplashTime());
		appResource.setAd(appResourceBvo.getAd());
		List<MixFeedItemBvo> hl = appResourceBvo.getHl();
		// A null headline list leaves headLines unset. Items for which buildHeadLine returns null
		// are dropped, so 5 items with one unusable give 4 headlines.
		if(hl != null) {
			List<HeadLine> headLines = new ArrayList<>();
			for (MixFeedItemBvo mixFeedItemBvo : hl) {
				HeadLine headLine = cardMetaBuilder.buildHeadLine(mixFeedItemBvo);
				if(headLine != null) {
					headLines.add(headLine);
				}
			}
			appResource.setHeadLines(headLines);
		}
		return appResource;
	}
}
