/*
 * Shows an article in a WebView and sends taps on links inside it to native screens. The abstract
 * activity builds an inner ArticleView in init, which sets up the WebView, its chrome client and a
 * WebViewClient. setData turns the article content into HTML and loads it. When the page finishes,
 * the client applies the saved font size, starts fetching images in the background and calls the
 * page's video loader script. Each fetched image is swapped into the page by script and removed
 * from resetImageUrls, a set shared by the client callback and the resume path. onPause cancels
 * image tasks and pauses video, and onDestroy tears the WebView down.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.HtmlBuilder;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.FontSizeMap;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.JsApiController;
import com.dormevio.zhiyue.android.view.activity.chatting.GroupInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class ArticleActivityView extends ArticleActivityFrame {

	static final String INVALID_SLOT_ID_1 = "40813";
	static final String INVALID_SLOT_ID_2 = "2002915";
	static final String INVALID_SLOT_ID_3 = "6168";

	/**
	 * Item id from an 'f' link, stored when an anonymous user is asked to log in; it is assigned
	 * only inside shouldOverrideUrlLoading.
	 */
	private String orderId;

	protected ArticleJumper articleJumper;

	// views
	public ArticleView articleView = null;

	/**
	 * Image URLs of the current page that are not yet swapped to local files. onPageFinished fills
	 * it and each successful image callback shrinks it, so what remains is what loadRestImage
	 * retries.
	 */
	protected HashSet<String> resetImageUrls;

	static final String TAG = "ArticleActivityView";
	protected ArticleImageLoader imageLoader;

	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
	}

	/**
	 * Builds the view wrapper, the image loader over the inherited imageFetcher, and the jumper
	 * that opens linked articles, passing the need-ad flag read from the launching intent;
	 * articleView and imageLoader stay null until this runs.
	 */
	protected void init(View rootView) {
		articleView = new ArticleView(rootView);
		imageLoader = new ArticleImageLoader(imageFetcher);
		articleJumper = new ArticleJumper(this,
				ArticleActivityFactory.getInputNeedAd(getIntent()));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resume retries the images whose loads were cancelled in onPause or never finished.
		if (articleView != null) {
			articleView.loadRestImage();
		}

	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause(), cancel all image load task");
		// Pending image tasks are cancelled when leaving the foreground; their URLs stay in
		// resetImageUrls for the next resume.
		if (imageLoader != null) {
			imageLoader.cancelAll();
		}

		if (articleView != null) {
			articleView.pauseVideo();
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (articleView != null)
			articleView.destroy();
		super.onDestroy();
	}

	/**
	 * Holds the article WebView, the loading indicator and the link button, and owns all WebView
	 * settings and callbacks; the constructor ends by hiding the WebView until setData shows it.
	 */
	protected class ArticleView {

		public WebView webView;
		/**
		 * True until page progress reaches 100, when the chrome client turns automatic image
		 * loading on and clears the flag so this happens once per view.
		 */
		boolean blockLoadingNetworkImage = true;
		final Button articleLink;
		public View loadingView;
		private JsApiController jsApiController;

		@SuppressLint("SetJavaScriptEnabled")
		private ArticleView(final View contentView) {
			webView = (WebView) contentView
					.findViewById(R.id.article_content_field);
			loadingView = contentView.findViewById(R.id.article_content_loading);
			articleLink = (Button) contentView
					.findViewById(R.id.article_link_btn);

			// Runs jsapi URLs tapped in the page, using a scoped image fetcher and the
			// application's model and content transform.
			jsApiController = new JsApiController(getActivity(), webView,
					((ZhiyueApplication) getApplication())
							.createScopedImageFetcher(),
					((ZhiyueApplication) getApplication()).getZhiyueModel(),
					((ZhiyueApplication) getApplication())
							.getArticleContentTransform(), getActivity()
							.getLayoutInflater(), 100);

			if (showLink) {
				Log.d(TAG, "need link");
				articleLink.setVisibility(View.VISIBLE);
			} else {
				Log.d(TAG, "not need link");
			}

			webView.setPadding(0, 0, 0, 0);
			webView.setInitialScale(0);

			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			try {
				webView.getSettings().setSupportZoom(true);
			} catch (Exception e) {
			}
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setLoadsImagesAutomatically(true);

			// Removes an interface the platform WebView may register by default; reflection keeps
			// this working on API levels that lack the method.
			removeJavascriptInterface();

			// The hardware-acceleration window flag is set only from API 11, where it exists.
			if (SystemManagers.sdkVersion() >= 11) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}

			webView.getSettings().setDatabaseEnabled(true);// 开启 database storage
															// API功能
			webView.getSettings().setDomStorageEnabled(true);// 开启DOM storage api
																// 功能

			webView.getSettings().setAllowFileAccess(true);
			// Mixed content mode exists from API 21; always-allow lets http resources load inside
			// a page with an https base.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				webView.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}

			// The injecting chrome client exposes HostJsScope to page script under the name
			// video_play and is registered through the analytics agent's wrapper.
			VdsAgent.setWebChromeClient(webView,
					new CustomChromeClient("video_play", HostJsScope.class) {
						@Override
						public void onProgressChanged(WebView view,
								int newProgress) {
							super.onProgressChanged(view, newProgress);
							Log.d(TAG, "webView - newProgress = " + newProgress);
							// Runs once, after full load; the flag keeps later progress events
							// from repeating it.
							if (newProgress >= 100
									&& blockLoadingNetworkImage
									&& webView != null
									&& webView.getSettings() != null) {
								webView.getSettings().setLoadsImagesAutomatically(
										true);
								blockLoadingNetworkImage = false;
							}
						}
					});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onLoadResource(WebView webview, String url) {
					super.onLoadResource(webview, url);
					Log.d(TAG, "webView - onLoadResource - :" + url);
				}

				@Override
				public void onReceivedSslError(WebView webView,
						SslErrorHandler handler, SslError error) {
					// Any SSL error cancels that load rather than proceeding.
					handler.cancel();
				}

				@Override
				public void onPageFinished(WebView webview, String url) {
					super.onPageFinished(webview, url);
					Log.d(TAG, "webView - onPageFinished - :" + url);

					// The font script acts on the document that just loaded, so it is run again
					// after each page finish with the stored application size.
					setFontSizeViaJS(
							webview,
							getFontsizeIndex(zhiyueApplication
									.getArticleFontSize()));

					// Images of the current article are queued for background fetch; the set copy
					// lets each loaded URL be removed on its own.
					List<String> urls = curAtom.getArticle().getContent()
							.getImageUrls();
					if (urls != null && urls.size() > 0) {
						resetImageUrls = new HashSet<String>(urls);
						asyncLoadPageImage(urls);
					}

					// The page's ZY.load() is called only from API 11 and only when no video is
					// flagged as playing.
					if (SystemManagers.sdkVersion() >= 11) {
						articleView.loadVideo(webview);
					}
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Log.d(TAG, "webView - onPageStarted - :" + url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.d(TAG, "webView - shouldOverrideUrlLoading - :" + url);
					// Image links open the viewer at the tapped image; when images are turned off
					// the tap is still consumed and nothing opens.
					if (url.startsWith(ZhiyueUrl.viewImageUrlBase())) {
						boolean isNeedImage = ((ZhiyueApplication) getApplication())
								.isArticleNeedImage();
						if (isNeedImage) {

							// A grabbed article, when present, is used in place of the current
							// atom's article for both the share permission (share != 0) and the
							// image list.
							if (getGrabArticle() != null) {
								boolean canShare;
								if (getGrabArticle().getShare() != 0) {
									canShare = true;
								} else {
									canShare = false;
								}
								// The hint taken from the URL is matched against the content's
								// image infos to find the viewer's starting offset.
								String path = HtmlBuilder.getImageHint(url);
								int offset = HtmlBuilder.findPos(path,
										getGrabArticle().getContent()
												.getImageInfos());
								ImgViewerActivityFactory.start(getActivity(),
										getGrabArticle(), offset, canShare);

							} else {
								boolean canShare;
								if (curAtom.getArticle().getShare() != 0) {
									canShare = true;
								} else {
									canShare = false;
								}
								String path = HtmlBuilder.getImageHint(url);
								int offset = HtmlBuilder.findPos(path,
										curAtom.getArticle().getContent()
												.getImageInfos());
								ImgViewerActivityFactory.start(getActivity(),
										curAtom.getArticle(), offset, canShare);
							}
						}
						return true;
					} else if (url.startsWith("tel:")) {
						// 联系电话
						ViewUtils.startTelephone(getActivity(), url);
						// The number after "tel:" is reported as a click together with the article
						// id.
						String phoneNum = url
								.substring("tel:".length());
						UserClickCommiter commiter = new UserClickCommiter(zhiyueApplication);
						commiter.commitTel(phoneNum, getArticle().getId(), null);
						return true;
					} else if (url.startsWith("file://")) {
						// file://链接不处理
						return true;
					} else if (url.startsWith("local:")) {
						// 根据本地url启动webview
						String localUrl = url.substring("local:".length());
						InternalBrowserFactory.start(getActivity(), " ", localUrl, false, true,
								null, true);
						return true;
					} else if (url.startsWith(ZhiyueUrl.jsapi())) { // 点击引发jsapi调用
						// Strips the jsapi prefix and its slash so the controller gets only the
						// call; with prefix B, "B/share" becomes "share".
						String jsapiUrl = url.replace(ZhiyueUrl.jsapi() + "/",
								"");
						jsApiController.runJsApiUrl(jsapiUrl);
						return true;
					} else {
						// Domain links are read as base + type letter + '/' + id; for base +
						// "p/123/abc", c is 'p' and itemId ends up "123".
						String baseUrl = ZhiyueUrl.domain();
						// The length check makes sure both the letter and the character after it
						// exist before charAt is called.
						if (url.startsWith(baseUrl) && url.length() >= baseUrl.length() + 2) {
							char c = url.charAt(baseUrl.length());
							if (url.charAt(baseUrl.length() + 1) == '/') {
								String itemId = url
										.substring(baseUrl.length() + 2);
								int nextSlashPos = itemId.indexOf("/");
								// A slash at index 0 is not cut, so an id that starts with '/' is
								// kept whole.
								if (nextSlashPos > 0) {
									itemId = itemId
											.substring(0, nextSlashPos);
								}

								// Each known letter opens its native screen and consumes the URL.
								// 'f' consumes it only for anonymous users, and every other case
								// falls through to the internal-browser check below.
								switch (c) {
								// Both article cases record an entity jump from the current item
								// and differ only in the last argument to the jumper: 1 here and 0
								// for 'i'.
								case 'p':
									StatisticalUtil.articleViewCommit(ViewArticleCommiter
											.buildEntityJump(curAtom
													.getArticle().getItemId(),
													itemId,
													ViewArticleCommiter.EntryJumpPosition.ARTICLE_LINK));
									articleJumper.gotoArticleAction(itemId,
											false,
											1,
											1);
									return true;

                                case 'i':
                                    StatisticalUtil.articleViewCommit(ViewArticleCommiter
                                            .buildEntityJump(curAtom
                                                    .getArticle().getItemId(),
                                                    itemId,
                                                    ViewArticleCommiter.EntryJumpPosition.ARTICLE_LINK));
                                    articleJumper.gotoArticleAction(itemId,
                                            false,
                                            1,
                                            0);
                                    return true;

								case 'u':
									Map<String, User> users = getArticle()
											.getUsers();
									// A user cached on the article supplies avatar and name;
									// without one only the id is passed.
									if (users != null) {
										User user = users.get(itemId);
										if (user != null) {
											UserInfoActivityFactory
													.start(getActivity(),
															itemId,
															user.getAvatar(),
															user.getName(),
                                                            false);
										} else {
											UserInfoActivityFactory.start(
													getActivity(), itemId, false);
										}
									} else {
										UserInfoActivityFactory.start(
												getActivity(), itemId, false);
									}

									return true;

								case 'g':
									GroupInfoActivityFactory
											.start(getActivity(), itemId);
									return true;

								case 'f':
									// Anonymous users get a login prompt and the item id is kept
									// in orderId; logged-in users break out and reach the
									// internal-browser check.
									if (zhiyueModel.getUser().isAnonymous()) {
										orderId = itemId;
										CuttDialog
												.createConfirmDialog(
														getActivity(),
														getLayoutInflater(),
														getString(R.string.ask_login),
														getString(R.string.action_ask_login),
														getString(R.string.btn_login),
														true,
														new CuttDialog.ConfirmCallback() {
															@Override
															@Instrumented
															public void onClick(
																	View view) {
																VdsAgent.onClick(this, view);
																NBSEventTraceEngine.onClickEventEnter(view, this);
																// Login starts for a result with request code 10,
																// wrapped by the click-tracking enter and exit
																// calls.
																VipLoginActivity
																		.startForResult(
																				getActivity(),
																				10);
																NBSEventTraceEngine.onClickEventExit();
															}

														});
										return true;
									}
									break;

								default:
									break;
								}
							}

							// Reached by unmatched letters and by 'f' for logged-in users: any
							// domain URL with '/' right after the letter opens in the internal
							// browser and is reported.
							if (url.length() >= baseUrl.length() + 2) {
								c = url.charAt(baseUrl.length() + 1);
								if (c == '/') {
									// 内部url，本地webview打开
									InternalBrowserFactory.start(getActivity(), " ", url,
											false, true, null, true);

									UserClickCommiter commiter = new UserClickCommiter(zhiyueApplication);
									commiter.commitUrlClick(url, getArticle().getId());
									return true;
								}
							}
						}
					}

					Log.d(TAG, "webView - not need overrideUrlLoading - :"
							+ url);
					return false;
				}
			});

			hide();
		}
		
		/**
		 * Runs the page's ZY.load() script unless a video is flagged as playing or no WebView is
		 * given.
		 */
		public void loadVideo(WebView webview){
			if(!playingVideo && webview != null){
				String url = "javascript:ZY.load()";
				webview.loadUrl(url);
			}
		}

		boolean playingVideo = false;

		/**
		 * Pauses through the page's ZY.pause() and clears the flag, so a repeat call does nothing
		 * until playingVideo is set again.
		 */
		public void pauseVideo() {
			if (playingVideo && webView != null) {
				webView.loadUrl("javascript:ZY.pause()");
				playingVideo = false;
			}
		}

		/**
		 * Reflection failures are swallowed and leave the WebView unchanged; only unexpected
		 * exceptions print a stack trace.
		 */
		public void removeJavascriptInterface() {
			try {
				@SuppressWarnings("rawtypes")
				Class aClass = Class.forName("android.webkit.WebView");
				@SuppressWarnings("unchecked")
				Method method = aClass.getMethod("removeJavascriptInterface",
						new Class[] { String.class });
				method.invoke(webView, "searchBoxJavaBredge_");
			} catch (ClassNotFoundException e) {
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Stops and destroys the WebView and nulls the field, so later calls guarded by webView !=
		 * null do nothing and a second destroy is a no-op.
		 */
		public void destroy() {
			if (webView != null) {
				webView.getSettings().setBuiltInZoomControls(true);
				webView.stopLoading();
				webView.destroy();
			}
			webView = null;
		}

		boolean fontSizeSeted = false;

		/**
		 * Injecting chrome client whose overrides all delegate to the parent; the anonymous
		 * instance above adds its own onProgressChanged on top of it.
		 */
		public class CustomChromeClient extends InjectedChromeClient {

			public CustomChromeClient(String injectedName,
					@SuppressWarnings("rawtypes") Class injectedCls) {
				super(injectedName, injectedCls);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super
						.onJsPrompt(view, url, message, defaultValue, result);
			}

		}

		/**
		 * Maps a text size to a script index: SMALLER is 0, NORMAL 1, LARGER 2, and any other size
		 * 1.
		 */
		private int getFontsizeIndex(WebSettings.TextSize size) {
			int index = 1;
			switch (size) {
			case SMALLER:
				index = 0;
				break;
			case LARGER:
				index = 2;
				break;
			case NORMAL:
				index = 1;
				break;
			default:
				index = 1;
				break;
			}
			return index;
		}

		/**
		 * Runs the font script only when the new index differs from the stored application size;
		 * the new size is not saved here.
		 */
		public void setFontSize(WebSettings.TextSize size) {
			int oldsize = getFontsizeIndex(zhiyueApplication.getArticleFontSize());
			int newsize = getFontsizeIndex(size);
			if (oldsize != newsize) {
				if (oldsize > newsize) {
					setFontSizeViaJS(articleView.webView,
							getFontsizeIndex(size));
				} else {
					setFontSizeViaJS(articleView.webView,
							getFontsizeIndex(size));
				}
			}
		}

		/**
		 * FontSizeMap gives a script string for the index, which loadUrl runs against the current
		 * page.
		 */
		private void setFontSizeViaJS(WebView webView, int size) {
			String script = FontSizeMap.getScript(size);
			webView.loadUrl(script);
		}

		private void hide() {
			webView.setVisibility(View.GONE);
		}

		/**
		 * The link button is shown again when showLink is set; this method never hides it.
		 */
		private void visible() {
			if (showLink) {
				articleLink.setVisibility(View.VISIBLE);
			}
			webView.setVisibility(View.VISIBLE);
		}

		public void loadRestImage() {
			Log.d(TAG, "loadRestImage()");
			// The pending set is copied into a list because the load callbacks remove entries from
			// the set while loading.
			if (resetImageUrls != null && resetImageUrls.size() > 0) {
				Log.d(TAG, "loadRestImage() size = " + resetImageUrls.size());
				ArrayList<String> urls = new ArrayList<String>(
						resetImageUrls.size());
				urls.addAll(resetImageUrls);
				webView.getSettings().setLoadsImagesAutomatically(true);
				asyncLoadPageImage(urls);
			}
		}

		/**
		 * Schedules the fetch 100 ms later on the current thread's looper; each fetched file is
		 * swapped into the page by a src-change script tagged with the MD5 of its file URL.
		 */
		private void asyncLoadPageImage(final List<String> imageUrls) {
			Log.d(TAG, "asyncLoadPageImage");
			boolean isNeedImage = zhiyueApplication.isArticleNeedImage();
			// If the image setting is off or the list is empty, nothing is scheduled and the URLs
			// stay pending.
			if (isNeedImage && imageUrls != null && imageUrls.size() > 0) {
				Log.d(TAG, "asyncLoadPageImage size = " + imageUrls.size());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						imageLoader.load(imageUrls, new ArticleImageLoader.Callback() {

							@Override
							public void finished(boolean result, String url, File file) {
								if (result && webView != null) {
									webView.getSettings()
											.setLoadsImagesAutomatically(true);

									// Removal uses the remote URL before it is replaced by the
									// local file URL below; reversing the order would leave the
									// entry pending.
									resetImageUrls.remove(url);
									url = "file://" + file.getAbsolutePath();
									String tag = MD5String.getMD5(url);
									webView.loadUrl(HtmlBuilder
											.buildchangeImageSrcScript(tag, url));
								}
							}
						});

					}
				}, 100);

			} else {
				Log.d(TAG, "asyncLoadPageImage = " + imageUrls);
			}
		}

		/**
		 * Loads with the transform's image base so relative image paths resolve against it.
		 */
		private void loadArticle(String html_content) {
			webView.loadDataWithBaseURL(
					articleContentTransform.imageUrlBase(), html_content,
					"text/html", "UTF-8", null);
		}

		/**
		 * A null article or content returns before anything loads, without showing the WebView.
		 */
		public void setData(ArticleMeta article, ArticleContent artContent) {
			if (article == null || artContent == null) {
				return;
			}

			ArticleContent.Type type = artContent.getType();
			Log.d(TAG, "type: " + type);
			// Transformed HTML loads as is, raw content is turned into HTML first, and any other
			// type is rebuilt from HTML and loaded with the domain as base URL.
			switch (type) {
			case TRANSFORMED_HTML:
				loadArticle(artContent.getHtmlContent());
				break;
			case RAW_WITH_IMAGE:
			case RAW_WITH_NOIMAGE:
				tranformToHtml(artContent);
				loadArticle(artContent.getHtmlContent());
				break;
			default:
				transformFromHtml(artContent);
				if (webView != null) {
					webView.loadDataWithBaseURL(ZhiyueUrl.domain(),
							artContent.getHtmlContent(), "text/html", "UTF-8",
							null);
				}
				break;
			}
			// The WebView is shown as soon as loading starts, not when the page finishes.
			visible();
		}

		public void tranformToHtml(ArticleContent artContent) {
			ArrayList<String> images = new ArrayList<String>(artContent
					.getImages().size());
			ZhiyueApplication app = (ZhiyueApplication) getApplication();
			DisplayMetrics metrics = app.getDisplayMetrics();
			// Width in dp minus 40; for example, 1080 px at density 3.0 gives 360 - 40 = 320.
			int width = (int) (metrics.widthPixels / metrics.density);
			width -= 40;
			// The image list starts empty and is stored as the content's image URLs after
			// transform returns, together with the HTML.
			String html = articleContentTransform.transform(artContent, images,
					width);
			artContent.setImageUrls(images);
			artContent.setHtmlContent(html);
		}

		public void transformFromHtml(ArticleContent artContent) {
			List<String> imgUrls;
			imgUrls = artContent.getImageUrls();
			// Remote image URLs are built from the image infos only when none are set, so an
			// existing list is kept.
			if (imgUrls == null || imgUrls.size() == 0) {
				imgUrls = articleContentTransform.genRemoteImageUrls(artContent
						.getImageInfos());
				Log.d("articleContent", "remoteImageUrls.size = "
						+ imgUrls.size());
				artContent.setImageUrls(imgUrls);
			}
			String html = articleContentTransform.transformHtml(artContent);
			artContent.setHtmlContent(html);
		}

		/**
		 * Shows or hides the loading indicator without touching the WebView.
		 */
		public void setLoading(boolean isLoading) {
			if (isLoading) {

				loadingView.setVisibility(View.VISIBLE);
			} else {
				loadingView.setVisibility(View.GONE);
			}
		}
	}
}
