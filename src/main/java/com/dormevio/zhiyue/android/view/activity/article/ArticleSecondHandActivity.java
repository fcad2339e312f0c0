/*
 * Builds the footer of a second-hand trade article screen and runs its three footer buttons.
 * initFooterView inflates the footer, writes the formatted sale price into two price views, and
 * labels the status button from the trade's closed flag, its trade type and whether the viewer is
 * the poster. It also sets the collect icon from the starred state. onClick sends taps to the
 * status, reply and collect handlers; the poster gets an option dialog that flips the closed flag
 * through TradeForum, while other users are sent to a private chat with the creator. The view
 * fields are assigned only in initFooterView, so handleFooterStatus and the click handlers rely on
 * it having run first, and isStar carries the collect state between initFooterView and the collect
 * callbacks.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.likeview.StarController;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ImitateIOSOptionDialog;
import com.dormevio.zhiyue.android.view.activity.utils.OptionMeta;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.TradeForum;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ArticleSecondHandActivity extends ArticleForumActivity implements View.OnClickListener {

    /**
     * Tag of the only entry in the poster's option dialog; the dialog callback compares the tapped
     * view's tag with it before calling doClose.
     */
    public static final int OPTION_TAG_SELL_OUT = 0;
    TextView tvSecondHandPriceActivity;
    RelativeLayout ll_affshoi_sencond_hand_owner_item;
    TextView btnCollect;
    Button btnChangeStataus;
    TextView tv_affshoi_reply;
    TextView tvSecondHandPriceItem;
    /**
     * Collect state as this screen knows it: read from the article's user stat in initFooterView
     * and flipped only by the success callbacks in doCollect.
     */
    boolean isStar;

    @Override
    protected void initFooterView() {

        // Clearing first keeps a repeated call from stacking a second footer layout on top of the
        // first one.
        footerView.removeAllViews();
        View footerRoot = getLayoutInflater().inflate(R.layout.article_forum_footer_second_hand, null);
        footerView.addView(footerRoot);
        footerView.findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);

        ll_affshoi_sencond_hand_owner_item = (RelativeLayout) footerRoot.findViewById(R.id.ll_affshoi_sencond_hand_owner_item);
        btnCollect = (TextView) ll_affshoi_sencond_hand_owner_item.findViewById(R.id.btn_collect_in_bottom);
        tv_affshoi_reply = (TextView) ll_affshoi_sencond_hand_owner_item.findViewById(R.id.btn_comment_in_bottom);
        btnChangeStataus = (Button) ll_affshoi_sencond_hand_owner_item.findViewById(R.id.btn_chang_status);
        // The price id is looked up twice, once inside the article item view and once through the
        // activity, and every branch below writes the same text to both.
        tvSecondHandPriceItem = (TextView) articleViewItem.findViewById(R.id.tv_article_second_hand_price);
        tvSecondHandPriceActivity = (TextView) findViewById(R.id.tv_article_second_hand_price);
        //显示价格
        if (article != null && article.getSecondHand() != null) {
            // The sale price is turned into text and parsed back as a double, so the branches
            // below work on a double whatever type getSalePrice returns.
            double price = Double.valueOf("" + article.getSecondHand().getSalePrice());
            // Positive prices are shown as an amount, zero as the free label and negative values
            // as the negotiable label.
            if (price > 0) {
                if (price < 10000) {
                    // Below 10000 the amount keeps at most two decimals with DecimalFormat's
                    // default HALF_EVEN rounding, so 12.5 shows as 12.5 and 99.999 shows as 100.
                    NumberFormat decimalFormat = new DecimalFormat("##.##");
                    String priceFormat = decimalFormat.format(price);
                    int tradeType = getArticle().getSecondHand().getTradeType();
                    // A trade type that is neither sell nor buy writes no text here, but the views
                    // are still made visible after the branches.
                    if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_SELL) {
                        tvSecondHandPriceItem.setText(priceFormat + getString(R.string.pay_account_unit));
                        tvSecondHandPriceActivity.setText(priceFormat + getString(R.string.pay_account_unit));
                    } else if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_BUY) {
                        // For buy posts the price is an upper limit, so the 以下 suffix is appended
                        // after the unit.
                        tvSecondHandPriceItem.setText(priceFormat + getString(R.string.pay_account_unit) + "以下");
                        tvSecondHandPriceActivity.setText(priceFormat + getString(R.string.pay_account_unit) + "以下");
                    }
                } else if (price >= 10000) {
                    // Amounts of 10000 or more are shown in units of ten thousand with the 万
                    // suffix and rounding DOWN; for example 123456 becomes 12.3456 and displays as
                    // 12.34万, and 10000 displays as 1万.
                    price = price / 10000;
                    NumberFormat decimalFormat = new DecimalFormat("##.##");
                    decimalFormat.setRoundingMode(RoundingMode.DOWN);
                    String priceFormat = decimalFormat.format(price);
                    int tradeType = getArticle().getSecondHand().getTradeType();
                    if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_SELL) {
                        tvSecondHandPriceItem.setText(priceFormat + "万");
                        tvSecondHandPriceActivity.setText(priceFormat + "万");
                    } else if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_BUY) {
                        tvSecondHandPriceItem.setText(priceFormat + "万" + "以下");
                        tvSecondHandPriceActivity.setText(priceFormat + "万" + "以下");
                    }
                }
            } else if (price == 0) {
                tvSecondHandPriceItem.setText(getString(R.string.free));
                tvSecondHandPriceActivity.setText(getString(R.string.free));
            } else if (price < 0) {
                tvSecondHandPriceItem.setText(getString(R.string.negotiable));
                tvSecondHandPriceActivity.setText(getString(R.string.negotiable));
            }
            tvSecondHandPriceItem.setVisibility(View.VISIBLE);
            tvSecondHandPriceActivity.setVisibility(View.VISIBLE);
        } else {
            // With no article or no second-hand data, both price views are hidden.
            tvSecondHandPriceItem.setVisibility(View.GONE);
            tvSecondHandPriceActivity.setVisibility(View.GONE);
        }
        // A closed trade shows a final label chosen by trade type, and the button is made both
        // unclickable and disabled so no status change can start.
        if (getArticle().isTradeClosed()) {//当前交易已关闭
            btnChangeStataus.setBackgroundResource(R.drawable.shape_c_4);
            // The trade type defaults to sell when the article has no second-hand data;
            // doChangStatus, the open-trade branch and doClose use the same default.
            int tradeType = ArticleBvo.SecondHand.TRADE_TYPE_SELL;
            if (getArticle().getSecondHand() != null) {
                tradeType = getArticle().getSecondHand().getTradeType();
            }
            if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_SELL) {
                btnChangeStataus.setText(getString(R.string.second_hand_btn_text_sell_out));
            } else if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_BUY) {
                btnChangeStataus.setText(getString(R.string.second_hand_btn_text_buy));
            }
            btnChangeStataus.setClickable(false);//不可点击
            btnChangeStataus.setEnabled(false);//按钮不可用
        } else {//当前交易未关闭
            btnChangeStataus.setClickable(true);
            btnChangeStataus.setBackgroundResource(R.drawable.shape_f0_3);
            // Open trade: the poster sees the status-change label, while other users see a want or
            // contact label depending on the trade type.
            if (userInfo != null && StringUtils.equals(zhiyueModel.getUserId(), userInfo.getUserId())) {
                btnChangeStataus.setText(getString(R.string.second_hand_btn_text));
            } else {
                int tradeType = ArticleBvo.SecondHand.TRADE_TYPE_SELL;
                if (getArticle().getSecondHand() != null) {
                    tradeType = getArticle().getSecondHand().getTradeType();
                }
                if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_SELL) {
                    btnChangeStataus.setText(getString(R.string.second_hand_btn_text_want));
                } else if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_BUY) {
                    btnChangeStataus.setText(getString(R.string.service_user_call_owner));
                }
            }
        }
        //初始化收藏状态。
        isStar = getArticle().getUserStat() != null && getArticle().getUserStat().isStarred();
        // moreActions gets the same star state so that its entry matches the footer icon; the down
        // icon marks a collected article.
        if (isStar) {
            moreActions.resetStar(isStar);
                btnCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_collect_article_second_hand_down, 0, 0, 0);
        } else {
            moreActions.resetStar(isStar);
                btnCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_collect_article_second_hand_up, 0, 0, 0);
        }


        // The activity is the single listener for all three footer buttons, and onClick tells them
        // apart by view id.
        tv_affshoi_reply.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        btnChangeStataus.setOnClickListener(this);
    }

    private void setReExpostBtnStatus() {
    }

    @Override
    protected void handleFooterStatus(boolean isShow) {
        // After the base handling, the footer bar is hidden when isShow is true and shown when it
        // is false; the placeholder keyboard stays hidden in both cases.
        super.handleFooterStatus(isShow);
        if (isShow) {
            ll_affshoi_sencond_hand_owner_item.setVisibility(View.GONE);
            findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);
        } else {
            findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);
            ll_affshoi_sencond_hand_owner_item.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Both analytics agents are notified before dispatch, and the trace exit call runs after
        // every branch, including ids that match no case.
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_chang_status:
                doChangStatus();
                break;
            case R.id.btn_comment_in_bottom:
                showReply();
                // The placeholder keyboard is hidden again after showReply runs.
                findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);
                break;

            case R.id.btn_collect_in_bottom:
                doCollect();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void doChangStatus() {
        // The poster check compares the signed-in user id with userInfo's id. The poster gets the
        // dialog whatever the closed state, while other users reach the chat only while the trade
        // is open.
        if (userInfo != null && StringUtils.equals(zhiyueModel.getUserId(), userInfo.getUserId())) {//用户自己
            List<OptionMeta> optsForMe = new ArrayList<OptionMeta>();
            String closeText = "";
            int tradeType = ArticleBvo.SecondHand.TRADE_TYPE_SELL;
            if (getArticle().getSecondHand() != null) {
                tradeType = getArticle().getSecondHand().getTradeType();
            }
            if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_SELL) {
                closeText = getString(R.string.second_hand_btn_text_sell_out_option);
            } else if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_BUY) {
                closeText = getString(R.string.second_hand_btn_text_buy_option);
            }

            OptionMeta close = new OptionMeta(closeText,
                    OPTION_TAG_SELL_OUT);
            optsForMe.add(close);

            ImitateIOSOptionDialog.createOptionDialog(getActivity(), optsForMe, new ImitateIOSOptionDialog.DoActionActivityCallback() {
                @Override
                public void onBackActivityDo(View v) {
                    Integer tag = (Integer) v.getTag();

                    int tagInt = tag.intValue();

                    // Only the close entry triggers doClose; any other tag is ignored.
                    if (tagInt == OPTION_TAG_SELL_OUT) {
                        doClose();
                    }
                }
            });
        } else if (!getArticle().isTradeClosed()) {//未关闭,联系发布者
            doContactCreator();
        }
    }

    private void doContactCreator() {
        if (zhiyueModel != null) {
            // Anonymous users are sent to the login screen instead of to a chat.
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                String senderId = zhiyueModel.getUser().getId();
                // The self check runs only when curAtom, the article and its creator are present.
                if (curAtom != null && curAtom.getArticle() != null && curAtom.getArticle().getCreator() != null
                        && StringUtils.equals(curAtom.getArticle().getCreator().getUserId(), senderId)) {
                    Notice.notice(getActivity(), R.string.error_dont_send_to_self);
                    return;
                }

                if (curAtom != null && curAtom.getArticle() != null && curAtom.getArticle().getCreator() != null) {
                    // The category id falls back to "0" when the atom has no clip meta; otherwise
                    // the meta's String.valueOf text is used.
                    String categoryId = "0";
                    if (curAtom.getClip() != null && curAtom.getClip().getMeta() != null) {
                        categoryId = String.valueOf(curAtom.getClip().getMeta());
                    }
                    ChattingActivityFactory.startPrivateChatting(getActivity(), curAtom.getArticle().getCreator().getUserId(), curAtom.getArticle().getCreator().getName(), curAtom.getArticle().getItemId(), categoryId);
                    // After the chat opens, the private-message click is recorded through
                    // UserClickCommiter with getCreater's value.
                    UserClickCommiter userClickCommiter = new UserClickCommiter(ZhiyueApplication.getApplication());
                    userClickCommiter.commitPrivateMessage(curAtom.getArticle().getCreater(), null);
                }
            }
        }

    }

    private void doCollect() {

        // Each branch passes starArticle a listener that flips isStar and syncs moreActions on
        // success, and on failure puts back the icon the button had before the tap.
        if (isStar) {
            starArticle(new StarController.OnStarListener() {
                @Override
                public void success() {
                    isStar = false;
                    moreActions.resetStar(isStar);
                    // Result code 11 is set only after a successful uncollect; a successful
                    // collect sets no result.
                    setResult(11);
                        btnCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_collect_article_second_hand_up, 0,
                                0, 0);
                }

                @Override
                public void fail() {
                    btnCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_collect_article_second_hand_down, 0, 0, 0);
                }
            });
        } else {
            starArticle(new StarController.OnStarListener() {
                @Override
                public void success() {
                    isStar = true;
                    moreActions.resetStar(isStar);
                        btnCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_collect_article_second_hand_down, 0,
                                0, 0);
                }

                @Override
                public void fail() {
                    btnCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_collect_article_second_hand_up, 0, 0, 0);
                }
            });
        }
    }

    private void doClose() {
        // The second argument asks for the opposite of the current closed flag, so the same call
        // closes an open trade or reopens a closed one.
        new TradeForum(zhiyueModel).tradeArticle(getArticle(), !getArticle().isTradeClosed(), new GenericAsyncTask.Callback<ArticleBvo>() {

            @Override
            public void onBegin() {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);

            }

            @Override
            public void handle(Exception ex, ArticleBvo data, int statusCode) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                if (ex != null) {
                    Notice.noticeException(getActivity(), ex);
                } else if (data == null) {
                    notice(R.string.error_unknown);
                } else {
                    // If the server returns the same closed flag as before, nothing changed, so an
                    // unknown-error notice is shown and the button is left as it is.
                    if (getArticle().isTradeClosed() == data.isTradeClosed()) {
                        notice(R.string.error_unknown);
                        return;
                    }

                    // The local flag is still the old value here because it is updated only at the
                    // end, so true means the trade was closed and has just been reopened.
                    if (getArticle().isTradeClosed()) {
                        notice(R.string.forum_trade_opened);
                        btnChangeStataus.setClickable(true);
                        btnChangeStataus.setBackgroundResource(R.drawable.shape_f0_3);
                        btnChangeStataus.setText(getString(R.string.second_hand_btn_text));
                    } else {
                        notice(R.string.forum_trade_closed);
                        btnChangeStataus.setBackgroundResource(R.drawable.shape_c_4);
                        int tradeType = ArticleBvo.SecondHand.TRADE_TYPE_SELL;
                        if (getArticle().getSecondHand() != null) {
                            tradeType = getArticle().getSecondHand().getTradeType();
                        }
                        if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_SELL) {
                            btnChangeStataus.setText(getString(R.string.second_hand_btn_text_sell_out));
                        } else if (tradeType == ArticleBvo.SecondHand.TRADE_TYPE_BUY) {
                            btnChangeStataus.setText(getString(R.string.second_hand_btn_text_buy));
                        }
                        btnChangeStataus.setClickable(false);
                        btnChangeStataus.setEnabled(false);
                    }
                    // The local article takes the server's closed value only after the button has
                    // been updated, which keeps the checks above reading the previous state.
                    getArticle().setClosed(data.getClosed());
                }
            }
        });
    }

    /**
     * 滞更
     */
    private void doReExposed() {
        // A closed trade cannot be re-exposed; an alert says so and no request is sent.
        if (getArticle().isTradeClosed()) {//已关闭,不能滞更
            CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(), getString(R.string.second_seller_isclosed), "", getString(R.string.msg_ok), false, false, null);
            return;
        }
        // Re-exposure is requested only when second-hand data exists and canReExpose allows it;
        // otherwise a notice says it cannot be re-exposed yet.
        if (getArticle().getSecondHand() != null && canReExpose(getArticle().getSecondHand().getEsposureTime())) {
            new TradeForum(zhiyueModel).secondHandReExposed(getArticle().getItemId(), new GenericAsyncTask.Callback<VoActionResult>() {
                @Override
                public void onBegin() {
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);

                }

                @Override
                public void handle(Exception ex, VoActionResult result, int statusCode) {
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    if (ex != null) {
                        Notice.noticeException(getActivity(), ex);
                    } else if (result == null) {
                        notice(R.string.error_unknown);
                    } else {
                        // Result code "0" counts as success, and the exposure time is then set to
                        // now locally so that canReExpose blocks another attempt for six hours.
                        // Any other code shows the server's message.
                        if (StringUtils.equals(result.getCode(), "0")) {
                            if (getArticle().getSecondHand() != null) {
                                getArticle().getSecondHand().setEsposureTime(System.currentTimeMillis());
                            }
                            CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(), getString(R.string.second_seller_reexposed), "", getString(R.string.msg_ok), false, false, null);

                        } else {
                            notice(result.getMessage());
                        }
                    }
                }
            });

        } else {
            notice(R.string.second_seller_can_not_reexpose);
        }
    }

    /**
     * 跟上次曝光时间比较，没到设定的时间不能滞更
     *
     * @param lastExposureTime 文章最近一次曝光时间
     */
    private boolean canReExpose(long lastExposureTime) {
        long curTime = System.currentTimeMillis();
        // Six hours is 21,600,000 ms; for example, a last exposure at 1,000,000 ms allows
        // re-exposure from 22,600,000 ms onward, and the >= check includes that exact moment.
        long canReExposureTime = lastExposureTime + 6 * 60 * 60 * 1000;
        return curTime >= canReExposureTime;
    }
}
