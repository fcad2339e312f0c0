/*
 * Reports a product view through ZhiyueModel.viewProduct in a background task and turns the
 * outcome into a status code.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import org.apache.http.HttpException;

public class ViewProductCommiter extends AsyncTask<Void, Void, Integer>{

	/**
	 * Captured once in the constructor and sent unchanged when the task runs.
	 */
	final String type, source, articleId, productId;
	final ZhiyueModel zhiyueModel;
	
	/**
	 * 提交商品查看
	 * @param type 频道种类
	 * @param source 频道来源
	 * @param articleId 住贴id，可选
	 * @param productId 商品id，必传
	 * @param zhiyueModel 模型类
	 */
	public ViewProductCommiter(String type , String source, String articleId, String productId, ZhiyueModel zhiyueModel) {
		this.type = type;
		this.source = source;
		this.articleId = articleId;
		this.productId = productId;
		this.zhiyueModel = zhiyueModel;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		// The status code is 0 when the call returns, -1 for an HttpException and -2 for a
		// DataParserException; other exceptions are not caught here.
		try {
			zhiyueModel.viewProduct(type, source, articleId, productId);
			return 0;
		} catch (HttpException e) {
			return -1;
		} catch (DataParserException e) {
			return -2;
		}
	}

}
