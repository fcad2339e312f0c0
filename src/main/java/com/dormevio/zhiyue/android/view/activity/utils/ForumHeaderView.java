/*
 * Fills a card header layout either for an article's owner or for one of its replies. The
 * constructor looks up the header's child views once. setDataOwner or setDataReplayer then sets
 * the avatar, truncated name, time, location, level tag and gender icon. The owner path also wires
 * a contact button: a click opens a private chat, sends an anonymous user to login, or shows a
 * creator-info dialog. It also wires a group product strip that opens the product detail and
 * records statistics. The card atom given to the constructor supplies the article, creator and
 * clip that both click handlers read.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleCreatorInfo;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.ArticleCreatorInfoDialog;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ViewProductCommiter;

import java.util.List;

public class ForumHeaderView {
	final ImageView avatar;
	final TextView name;
	final TextView owner;
	final TextView time;
	final TextView loc;
	final TextView ownerLevel;
	final TextView commentNo;
	final ImageView sex;
	View btnCallOwner;
	/**
	 * Holds "0" until setContact finds a creator on the card's article; the contact button's
	 * visibility check and its click listener both read it.
	 */
	String creatorUserId = "0";
	final View root;

	/**
	 * Filled from the ArticleCreatorInfo at click time whenever the contact button is clicked with
	 * non-null creator info, then handed to the info dialog.
	 */
	String userName, userPhone, userAddr, tip;
	static final String KEY_USER_NAME = "name";
	static final String KEY_USER_PHONE = "phone";
	static final String KEY_USER_ADDR = "address";
	/**
	 * May be null; every use in setContact, its listener and the product listener checks for that
	 * before reading the article, creator or clip.
	 */
	final CardMetaAtom curAtom;
	/**
	 * Taken from the application in the constructor; setContact and its listener use this field,
	 * not the model passed to setDataOwner.
	 */
	ZhiyueModel zhiyueModel;

	/**
	 * Looks up each child view once from the header root; the setters then use these views without
	 * null checks, so the layout must contain every id.
	 */
	public ForumHeaderView(View v, CardMetaAtom card) {
		this.root = v;
		this.curAtom = card;
		this.zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
		this.name = (TextView) v.findViewById(R.id.creatorName);
		this.avatar = (ImageView) v.findViewById(R.id.creatorAvatar);
		this.owner = (TextView) v.findViewById(R.id.creatorFlag);
		this.time = (TextView) v.findViewById(R.id.publish_date);
		this.commentNo = (TextView) v.findViewById(R.id.text_comment_no);
		this.loc = (TextView) v.findViewById(R.id.creatorLoc);
		this.sex = (ImageView) v.findViewById(R.id.img_user_sex);
		this.ownerLevel = (TextView) v.findViewById(R.id.owner_user_level);
		this.btnCallOwner = v.findViewById(R.id.lay_call_creator);
	}

	/**
	 * Renders the header for the article owner and hides the comment number. The zhiyueModel
	 * parameter is only handed on to setGroupProduct.
	 */
	public void setDataOwner(Activity activity, ZhiyueModel zhiyueModel,
			String userName, String userAvatarid, boolean isUrl, String time,
			PortalRegion region, String addr, int ownerLevel2,
			String roleTitle2, boolean isAdmin2, List<OrderProductMeta> ops,
			String gender, final ArticleCreatorInfo creatorInfo,
			LinearLayout layout_owner_group_product) {
		commentNo.setVisibility(View.GONE);
		// isUrl chooses between loading the id as a full URL and loading it through the portrait
		// loader; a blank id loads a fixed drawable URI through the portrait loader.
		if (StringUtils.isNotBlank(userAvatarid)) {
			if (isUrl) {
				ImageLoaderZhiyue.getInstance().displayImage(userAvatarid,
						avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
			} else {
				ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
						userAvatarid, avatar,
						ImageLoaderZhiyue.getUserAvatarImageOptions());
			}
		} else {
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
					"drawable://2130837990", avatar,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		}

		// Names longer than six characters keep their first five plus an ellipsis, e.g. "abcdefg"
		// shows as "abcde..."; a six-character name is shown whole.
		if ((userName.length()) > 6) {
			String minNameStr = userName.substring(0, 5);
			name.setText(minNameStr + "...");
		} else {
			name.setText(userName);
		}

		this.time.setText(time);

		setRegion(region, addr);
		// A level of zero hides the tag; otherwise a non-blank role title wins over the formatted
		// level, e.g. level 3 with a blank title fills R.string.level_text with "3".
		if (ownerLevel2 != 0) {
			this.ownerLevel.setVisibility(View.VISIBLE);
			this.ownerLevel.setText(!StringUtils.isNotBlank(roleTitle2)
					? String.format(root.getContext().getString(R.string.level_text),
							String.valueOf(ownerLevel2))
					: roleTitle2);
		} else {
			this.ownerLevel.setVisibility(View.GONE);
		}
		setContact(activity, creatorInfo);

		setSex(gender);
		// Only the first product of ops is shown; a null or empty list hides the strip, and a null
		// layout skips the product step entirely.
		if (layout_owner_group_product != null) {
			if (ops == null || ops.size() <= 0) {
				layout_owner_group_product.setVisibility(View.GONE);
			} else {
				layout_owner_group_product.setVisibility(View.VISIBLE);
				setGroupProduct(activity, zhiyueModel, ops.get(0),
						layout_owner_group_product);
			}
		}
	}

	/**
	 * Gender "1" and "2" pick the man and woman icons; any other non-blank value makes the icon
	 * visible without setting an image here, and a blank value hides it.
	 */
	private void setSex(String gender) {
		if (StringUtils.isNotBlank(gender)) {
			sex.setVisibility(View.VISIBLE);
			if (StringUtils.equals(gender, "1")) {
				sex.setImageResource(R.drawable.ico_article_user_man);
			} else if (StringUtils.equals(gender, "2")) {
				sex.setImageResource(R.drawable.ico_article_user_woman);
			}
		} else {
			sex.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the region name and address as "region-addr" and shows the row only when the region
	 * has a non-blank name. Results longer than five characters keep four plus an ellipsis, e.g.
	 * "Xi-Main" (7 characters) becomes "Xi-M...".
	 */
	public void setRegion(PortalRegion region, String addr) {
		if (region != null && StringUtils.isNotBlank(region.getName())) {
			String locStr = "";
			locStr += region.getName();
			if (StringUtils.isNotBlank(addr)) {
				locStr += "-" + addr;
			}

			if (locStr.length() > 5) {
				String minLocStr = locStr.substring(0, 4);
				loc.setText(minLocStr + "...");
			} else {
				loc.setText(locStr);
			}
			root.findViewById(R.id.createor_loc).setVisibility(View.VISIBLE);
		} else {
			root.findViewById(R.id.createor_loc).setVisibility(View.GONE);
		}
	}

	public void setContact(final Activity activity,
			final ArticleCreatorInfo creatorInfo) {
		// Re-reads the creator id from the card on each call; without a creator it keeps its
		// previous value, which is "0" at first.
		if (curAtom != null && curAtom.getArticle() != null
				&& curAtom.getArticle().getCreator() != null) {
			creatorUserId = curAtom.getArticle().getCreator().getUserId();
		}
		// The button appears only outside ArticleForumNewActivity and ArticleSecondHandActivity,
		// and only when the creator is not the current user.
		if (!(activity instanceof ArticleForumNewActivity || activity instanceof ArticleSecondHandActivity)
				&& !StringUtils.equals(creatorUserId, zhiyueModel.getUserId())) {
			btnCallOwner.setVisibility(View.VISIBLE);
		} else {
			btnCallOwner.setVisibility(View.GONE);
		}
		// The listener reads creatorUserId and curAtom when clicked, not when it is attached, so a
		// later setContact call changes what a click does.
		btnCallOwner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without creator info the click goes to the chat flow. Anonymous users are sent
				// to VIP login tagged with the creator id, and the user's own id shows a notice. A
				// card lacking an article or creator does nothing, and so does a null model.
				if (creatorInfo == null) {
					if (zhiyueModel != null) {

						if (zhiyueModel.isUserAnonymous()) {
							VipLoginActivity
									.start(activity,
											TraceActionCommiterBuilder.RegEntryType.MESSAGE,
											creatorUserId);
						} else {
							String myid = zhiyueModel.getUser().getId();
							if (StringUtils.equals(creatorUserId, myid)) {
								// 不能和自己聊天
								Notice.notice(activity,
										R.string.error_dont_send_to_self);
							} else if (curAtom == null || curAtom.getArticle() == null
									|| curAtom.getArticle().getCreator() == null) {
								return;
							} else {
								// The meta defaults to "0" when the card has no clip or the clip
								// has no meta; otherwise its string form is passed to the chat.
								String meta = "0";
								if (curAtom.getClip() != null && curAtom.getClip().getMeta() != null){
									meta = String.valueOf(curAtom.getClip().getMeta());
								}
								ChattingActivityFactory.startPrivateChatting(
										activity, creatorUserId,
										curAtom.getArticle().getCreator()
												.getName(), curAtom
												.getArticle().getItemId(), meta);
								// The private-message click is recorded only after the chat
								// activity has been started.
								new UserClickCommiter(
										ZhiyueApplication.getApplication())
										.commitPrivateMessage(curAtom
												.getArticle().getCreater(),
												null);
							}
						}
					}
				} else {
					// Creator info with both a name and a phone opens the info dialog instead of a
					// chat; if either is blank, the same chat flow as above runs.
					userName = creatorInfo.getName();
					userPhone = creatorInfo.getPhone();
					userAddr = creatorInfo.getAddress();
					tip = creatorInfo.getTip();
					if (StringUtils.isBlank(userName)
							|| StringUtils.isBlank(userPhone)) {
						if (zhiyueModel != null) {

							if (zhiyueModel.isUserAnonymous()) {
								VipLoginActivity.start(activity,
										TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
							} else {
								String myid = zhiyueModel.getUser().getId();
								if (StringUtils.equals(creatorUserId, myid)) {
									// 不能和自己聊天
									Notice.notice(activity,
											R.string.error_dont_send_to_self);
								} else if (curAtom == null
										|| curAtom.getArticle() == null
										|| curAtom.getArticle().getCreator() == null) {
									return;
								} else {
									String meta = "0";
									if (curAtom.getClip() != null
											&& curAtom.getClip().getMeta() != null)
										meta = String.valueOf(curAtom
												.getClip().getMeta());
									ChattingActivityFactory
											.startPrivateChatting(
													activity,
													creatorUserId,
													curAtom.getArticle()
															.getCreator()
															.getName(),
													curAtom.getArticle()
															.getItemId(), meta);
									new UserClickCommiter(
											ZhiyueApplication.getApplication())
											.commitPrivateMessage(curAtom
													.getArticle().getCreater(),
													null);
								}
							}
						}
					} else {
						ArticleCreatorInfoDialog infodialog = new ArticleCreatorInfoDialog(
								activity);
						infodialog.show(userName, userPhone, userAddr, tip);
					}
				}
			}
		});
	}

	/**
	 * Loads the product image only when it has an image id, and attaches one click listener to the
	 * whole strip; a null product leaves the strip without an image or a listener.
	 */
	private void setGroupProduct(final Activity activity, final ZhiyueModel zhiyueModel,
			final OrderProductMeta orderProductMeta,
			LinearLayout layout_owner_group_product) {
		if (orderProductMeta != null) {
			if (StringUtils.isNotBlank(orderProductMeta.getImageId())) {
				ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
						orderProductMeta.getImageId(),
						(ImageView) layout_owner_group_product
								.findViewById(R.id.image_group_product),
						ImageLoaderZhiyue.getSquareLoadingImageOptions());
			}

			layout_owner_group_product
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Clip clip = null;
							Article article = null;
							if (curAtom != null) {
								clip = curAtom.getClip();
								article = curAtom.getArticle();
								if (clip != null && article != null) {
									String clip_id = "";
									if (clip.getMeta() != null) {
										clip_id = clip.getMeta().getItemId();
									}
									// A product view is recorded only when the card has a clip and an article.
									// The clip id stays empty when the clip has no meta.
									new ViewProductCommiter("c",
											clip_id, article.getId(),
											orderProductMeta.getProductId(),
											zhiyueModel).execute();
								}
							}

							// When the card has an article, the statistic's current article is set
							// before the detail activity starts and before the jump is committed.
							if (article != null)
							ZhiyueApplication
									.instance
									.getDataStatistic()
									.setCurrentArticle(
											"article_top_group_entrance",
											article.getItemId());
							// The detail activity starts on every click. When the card has no
							// article, no statistics are recorded.
							OrderProductDetailInfoActivity.start(activity,
									orderProductMeta.getProductId(), false,
									false);
							// The jump is recorded with the article item id, the product id and a
							// category derived from the product type.
							if (article != null)
							StatisticalUtil
									.articleViewCommit(ViewArticleCommiter
											.buildEntityJump(
													article
															.getItemId(),
													orderProductMeta
															.getProductId(),
													ViewArticleCommiter.EntryJumpPosition.ARTICLE_OTHERS,
													ViewArticleCommiter
															.getCatByProductType(orderProductMeta
																	.getType())));
						}
					});
		}
	}

	/**
	 * Renders a reply header. The comment number is shown and set from no, and the contact button
	 * is always hidden. The author flag is shown only when a non-blank userId equals creatorId.
	 */
	public void setDataReplayer(Activity activity, String userId,
			String creatorId, String replyername, String userAvatarid,
			String time, String no, PortalRegion region, String addr,
			int ownerLevel2, boolean isAdmin2, String roleTitle2, String gender,
			int grabStatus) {
		commentNo.setVisibility(View.VISIBLE);
		if (!StringUtils.isBlank(userId) && StringUtils.equals(userId, creatorId)) {
			owner.setVisibility(View.VISIBLE);
		} else {
			owner.setVisibility(View.GONE);
		}
		btnCallOwner.setVisibility(View.GONE);
		if (StringUtils.isNotBlank(userAvatarid)) {
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
					userAvatarid, avatar,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		} else {
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
					"drawable://2130837990", avatar,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		}
		// Uses the same five-plus-ellipsis cut as the owner name, but a blank or null name is set
		// as it is.
		if (StringUtils.isNotBlank(replyername)
				&& (replyername.length()) > 6) {
			String minNameStr = replyername.substring(0, 5);
			name.setText(minNameStr + "...");
		} else {
			name.setText(replyername);
		}
		// grab status 3: details of this reply are hidden in the forum article view
		if (activity instanceof ArticleForumNewActivity
				&& grabStatus == 3) {
			// The time text is not written in this branch, so the hidden time view keeps its
			// earlier text.
			root.findViewById(R.id.lay_time).setVisibility(View.GONE);
			root.findViewById(R.id.line_addr).setVisibility(View.GONE);
			root.findViewById(R.id.ico_loc).setVisibility(View.GONE);
		} else {
			this.time.setText(time);
			root.findViewById(R.id.lay_time).setVisibility(View.VISIBLE);
			root.findViewById(R.id.line_addr).setVisibility(View.VISIBLE);
			root.findViewById(R.id.ico_loc).setVisibility(View.VISIBLE);
		}
		commentNo.setText(no);

		setSex(gender);
		// Uses the same region-address join and four-plus-ellipsis cut as setRegion, written
		// inline.
		if (region != null && StringUtils.isNotBlank(region.getName())) {
			String locStr = "";
			locStr += region.getName();
			if (StringUtils.isNotBlank(addr)) {
				locStr += "-" + addr;
			}

			if (locStr.length() > 5) {
				String minLocStr = locStr.substring(0, 4);
				loc.setText(minLocStr + "...");
			} else {
				loc.setText(locStr);
			}
			root.findViewById(R.id.createor_loc).setVisibility(View.VISIBLE);
		} else {
			root.findViewById(R.id.createor_loc).setVisibility(View.GONE);
		}
		// The grabStatus 3 rule in ArticleForumNewActivity also hides the level tag; here the
		// level text comes from the activity rather than from the root's context.
		if (ownerLevel2 != 0) {
			if (activity instanceof ArticleForumNewActivity
					&& grabStatus == 3) {
				this.ownerLevel.setVisibility(View.GONE);
			} else {
				this.ownerLevel.setVisibility(View.VISIBLE);
				this.ownerLevel.setText(!StringUtils.isNotBlank(roleTitle2)
						? String.format(
								activity.getString(R.string.level_text),
								String.valueOf(ownerLevel2))
						: roleTitle2);
			}
		} else {
			this.ownerLevel.setVisibility(View.GONE);
		}
	}
}
