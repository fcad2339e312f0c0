/*
 * Serializable reply that lists recommended gifts along with a success flag and an error string.
 * success defaults to false and data to null, so an unfilled reply reads as unsuccessful and
 * carries no list.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class ScoreMallRecommend implements Serializable {

	public ScoreMallRecommend() {
		super();
	}

	private List<ScoreMallRecommendGift> data;
	private String error;
	private boolean success;

	public List<ScoreMallRecommendGift> getData() {
		return data;
	}

	public void setData(List<ScoreMallRecommendGift> data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
