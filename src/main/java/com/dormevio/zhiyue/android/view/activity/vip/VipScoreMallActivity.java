/*
 * Shows the user's current points and a list of recommended points-mall gifts, and opens the mall
 * detail page for a tapped gift. Two independent background loads start from onCreate: loadScore
 * fills the score text, and loadGifts fills both the gifts list and the adapter's row strings. The
 * click handler relies on gifts and the adapter rows staying index-aligned, so a tapped row
 * position selects the matching gift.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommendGift;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分：当前积分和积分商城推荐的礼品，点礼品打开商城详情页。
 */
public class VipScoreMallActivity extends ZhiyueActivity {
	/**
	 * Number of recommended gifts asked for in the mall request.
	 */
	static final int RECOMMEND_COUNT = 15;

	ZhiyueModel zhiyueModel;
	TextView tvScore;
	ArrayAdapter<String> adapter;
	/**
	 * Holds the gift objects behind the adapter's display strings, in the same order, so a list
	 * position indexes both.
	 */
	final List<ScoreMallRecommendGift> gifts = new ArrayList<ScoreMallRecommendGift>();

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipScoreMallActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared model is taken before either load starts, because both background calls read
		// it.
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		setContentView(R.layout.vip_score_mall);
		tvScore = (TextView) findViewById(R.id.tv_vsm_score);
		ListView list = (ListView) findViewById(R.id.lv_vsm_gifts);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into gifts; this holds only while
				// loadGifts adds to gifts and the adapter in the same order.
				ScoreMallRecommendGift gift = gifts.get(position);
				// The detail address is the gift's prefix followed by its product id; a null
				// prefix is replaced so the product id alone is passed rather than the text
				// "null".
				ScoreMallBrowserFactory.start(getActivity(), gift.getName(),
						(gift.getJifen_detail_prefix() == null ? "" : gift.getJifen_detail_prefix())
								+ gift.getProduct_id());
			}
		});
		// The score and gift loads run independently, and either may finish first.
		loadScore();
		loadGifts();
	}

	private void loadScore() {
		new UserScore(zhiyueModel).userSignInfo(new GenericAsyncTask.Callback<VoUserSign>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, VoUserSign result, int count) {
				// The score is shown only when there is no exception, a result, code 0 and a score
				// object. Otherwise the server message is shown if it is non-blank, and an
				// exception with no result leaves the text unchanged with no notice.
				if (e == null && result != null && result.getCode() == 0 && result.getUserScore() != null) {
					tvScore.setText(String.valueOf(result.getUserScore().getScore()));
				} else if (result != null && StringUtils.isNotBlank(result.getMessage())) {
					notice(result.getMessage());
				}
			}
		});
	}

	private void loadGifts() {
		new GenericAsyncTask<ScoreMallRecommend>() {
			@Override
			protected void query(Result result) throws Exception {
				// Runs off the main thread and asks for up to RECOMMEND_COUNT gifts for the
				// current user and app id.
				result.result = zhiyueModel.getScoreMallRecommend(zhiyueModel.getUserId(), RECOMMEND_COUNT,
						((ZhiyueApplication) getApplication()).getAppId());
			}
		}.setCallback(new GenericAsyncTask.Callback<ScoreMallRecommend>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ScoreMallRecommend result, int count) {
				// Both lists are cleared first, on success and on failure alike, so a failed
				// reload leaves an empty list rather than stale rows next to the previous gifts.
				gifts.clear();
				adapter.clear();
				if (result != null && result.isSuccess() && result.getData() != null) {
					for (ScoreMallRecommendGift gift : result.getData()) {
						gifts.add(gift);
						// Each row is built from the gift's name and its points price through a
						// format string resource.
						adapter.add(getString(R.string.vip_score_mall_gift, gift.getName(), gift.getJifen_price()));
					}
				} else {
					notice(R.string.error_query_score_product_failed);
				}
				// Called after both branches, so clearing on failure is also redrawn.
				adapter.notifyDataSetChanged();
			}
		}).execute();
	}
}
