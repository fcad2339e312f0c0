/*
 * Drives a list footer through four states: has more, loading, no more, and no data. The outer
 * class stores optional custom texts and delegates to the inner `FooterHolder`, which owns the
 * current `FooterStat` and the visibility of the prompt text, loading text, GIF and finish image.
 * `setMore`, `setNoMoreData` and `setNoData` each call `reset` first and then apply their own
 * views, so the result does not depend on the previous state.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;

import pl.droidsonroids.gif.GifImageView;

public class LoadMoreListFooterView {

	public final View footer;
	final FooterHolder footerHolder;
	String loadMoreText;
	String noDataText;
	String noMoreText;

	public LoadMoreListFooterView(Context context, int resource, ViewGroup root) {

		// With a non-`null` root, `View.inflate` attaches the layout and returns the root itself,
		// so `footer` and its visibility calls then act on that root.
		footer = View.inflate(context, resource, root);

		// The layout must contain all five ids. The holder constructor dereferences the prompt,
		// loading and finish views, so a missing id fails there.
		footerHolder = new FooterHolder(
				(TextView) footer.findViewById(R.id.load_more),
				(ProgressBar) footer.findViewById(R.id.load_more_img),
				(TextView) footer.findViewById(R.id.text_loading),
				(ImageView) footer.findViewById(R.id.iv_loadmore_null),
				(GifImageView) footer.findViewById(R.id.giv_clm));
	}

	public void setOnClickListener(View.OnClickListener l) {
		footer.setOnClickListener(l);
	}

	public void setLoadMoreText(String loadMoreText) {
		this.loadMoreText = loadMoreText;
	}

	public void setNoDataText(String noDataText) {
		this.noDataText = noDataText;
	}

	public void setNoMoreText(String noMoreText) {
		this.noMoreText = noMoreText;
	}

	public void setLoadingMore() {
		footerHolder.setLoadingMore();
	}

	public void setLoadingData() {
		footerHolder.setLoadingData();
	}

	public void reset() {
		footerHolder.reset();
	}

	public void setNoData() {
		footerHolder.setNoData();
	}

	public void setMore() {
		footerHolder.setMore();
	}

	public void setNoMoreData() {
		footerHolder.setNoMoreData();
	}

	public View getRouteView() {
		return footer;
	}

	/**
	 * `true` only in the `LOADING` state, which only `setLoadingMore` sets.
	 */
	public boolean isLoading() {
		return footerHolder.isLoadingMore();
	}

	public FooterStat getStat() {
		return footerHolder.getStat();
	}

	/**
	 * Each state maps to its setter, which both updates the views and records the state.
	 */
	public void setStat(FooterStat stat) {
		switch (stat) {
		case NODATA:
			setNoData();
			break;
		case HAS_MORE:
			setMore();
			break;
		case NO_MORE:
			setNoMoreData();
			break;
		case LOADING:
			setLoadingMore();
			break;
		default:
			break;
		}
	}

	public void setFooterVisiable(boolean flag) {
		footer.setVisibility(flag ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Changes only the image, not the state; the next `reset` hides it again.
	 */
	public void setNoDataImageVisible (boolean isVisible) {
		footerHolder.loadFinishImageView.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}

	public enum FooterStat {
		NODATA, HAS_MORE, NO_MORE, LOADING
	}

	private class FooterHolder {

		/**
		 * Starts as `NODATA` even though the constructor shows the "more" text.
		 */
		FooterStat stat = FooterStat.NODATA;
		final TextView loadMoreTextView;
		final ProgressBar loadMoreProgress;
		final TextView loadingTextView;
		final ImageView loadFinishImageView;
		GifImageView gifImageView;

		public FooterHolder(TextView loadMoreTextView,
				ProgressBar loadMoreProgress, TextView loadingTextView,
				ImageView loadFinishImageView, GifImageView gifImageView) {
			super();
			this.gifImageView = gifImageView;
			this.loadMoreTextView = loadMoreTextView;
			this.loadMoreTextView.setText(R.string.more);
			this.loadMoreProgress = loadMoreProgress;
			this.loadingTextView = loadingTextView;
			this.loadFinishImageView = loadFinishImageView;
			this.loadingTextView.setVisibility(View.GONE);
			this.loadFinishImageView.setVisibility(View.GONE);

		}

		public void reset() {
			footer.setVisibility(View.VISIBLE);
			stat = FooterStat.NODATA;

			loadMoreTextView.setVisibility(View.VISIBLE);
			loadingTextView.setVisibility(View.GONE);
			gifImageView.setVisibility(View.GONE);
			loadFinishImageView.setVisibility(View.GONE);
		}

		public void setLoadingMore() {
			footer.setVisibility(View.VISIBLE);
			stat = FooterStat.LOADING;
			loadMoreTextView.setVisibility(View.GONE);
			loadingTextView.setVisibility(View.VISIBLE);
			gifImageView.setVisibility(View.VISIBLE);
			loadFinishImageView.setVisibility(View.GONE);
		}

		/**
		 * Hides only the prompt text and leaves the state unchanged, so `isLoading` stays as it
		 * was.
		 */
		public void setLoadingData() {
			loadMoreTextView.setVisibility(View.GONE);
		}

		public boolean isLoadingMore() {
			return stat == FooterStat.LOADING;
		}

		public FooterStat getStat() {
			return stat;
		}

		public void setMore() {
			reset();
			stat = FooterStat.HAS_MORE;
			// A `null` or blank custom text falls back to the default "more" string.
			if (StringUtils.isBlank(loadMoreText)) {
				loadMoreTextView.setText(R.string.more);
			} else {
				loadMoreTextView.setText(loadMoreText);
			}
		}

		public void setNoMoreData() {
			reset();
			stat = FooterStat.NO_MORE;

			loadMoreTextView.setVisibility(View.VISIBLE);
			loadingTextView.setVisibility(View.GONE);
			gifImageView.setVisibility(View.GONE);
			loadFinishImageView.setVisibility(View.VISIBLE);
			// Shows the finish image with an empty prompt, for example at the end of a paged list.
			loadMoreTextView.setText("");
		}

		public void setNoData() {
			reset();
			stat = FooterStat.NODATA;

			loadMoreTextView.setVisibility(View.VISIBLE);
			loadingTextView.setVisibility(View.GONE);
			gifImageView.setVisibility(View.GONE);
			loadFinishImageView.setVisibility(View.GONE);
			// Only `null` selects the default message; an empty custom string shows an empty
			// prompt.
			if (noDataText == null) {
				loadMoreTextView.setText(R.string.no_article_message);
			} else {
				loadMoreTextView.setText(noDataText);
			}
		}
	}

}
