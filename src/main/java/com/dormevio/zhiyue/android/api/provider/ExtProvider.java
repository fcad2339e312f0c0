/*
 * Provides score rules and app payment items, each fetched through a ContentProviderTemplateMethod
 * run with the caller's ExcuteType. The hooks get JSON from ZhiyueService, parse it with the meta
 * parser, and store or read it in an ExtStorage under the cache's "ext" folder, with a limit of 30
 * items. The two store methods let a caller serialize a list it already holds with JsonWriter and
 * write it to the same storage entry the template reads. Each hook logs its step under TAG, so the
 * log shows which hooks a call ran.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.ExtStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class ExtProvider {

	private static final String TAG = "ExtProvider";

	private final SystemManagers systemManagers;

	private final ExtStorage extStorage;

	public ExtProvider(SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		this.extStorage = new ExtStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(), "ext");
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 30;
			}
		});
	}

	/**
	 * Logs the requested mode, then returns whatever the template produces for it; each hook logs
	 * as the template calls it.
	 */
	public List<ScoreRuleItem> getScoreRules(final ExcuteType type)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		Log.d(TAG, "getScoreRules " + type);
		return new ContentProviderTemplateMethod<List<ScoreRuleItem>>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				return ZhiyueService.getInstance().getScoreRules();
			}

			@Override
			protected List<ScoreRuleItem> parseContent(String content)
					throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser()
						.toScoreRules(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent");
				extStorage.storeScoreRules(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return extStorage.readScoreRules();
			}

			@Override
			protected String getFileType() {
				return "ext-score-rules";
			}
		}.execute(type);
	}

	/**
	 * Writes to the same entry that readScoreRules reads, so a later getScoreRules call that reads
	 * from storage returns these items. A JsonWriter failure throws JsonFormaterException before
	 * anything is written.
	 */
	public void storeScoreRules(List<ScoreRuleItem> extras)
			throws JsonFormaterException, IOException {
		String content = JsonWriter.writeValue(extras);
		extStorage.storeScoreRules(content);
	}

	/**
	 * Same flow as getScoreRules, using the appPay call and the app-pay storage entry.
	 */
	public List<AppPayItem> getAppPay(final ExcuteType type)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		Log.d(TAG, "getScoreRules " + type);
		return new ContentProviderTemplateMethod<List<AppPayItem>>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				return ZhiyueService.getInstance().appPay();
			}

			@Override
			protected List<AppPayItem> parseContent(String content)
					throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser()
						.toAppPay(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent");
				extStorage.storeAppPay(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return extStorage.readAppPay();
			}

			@Override
			protected String getFileType() {
				return "ext-score-rules";
			}
		}.execute(type);
	}

	/**
	 * Counterpart to storeScoreRules for app-pay items; a serialization failure throws before the
	 * write.
	 */
	public void storeAppPay(List<AppPayItem> extras)
			throws JsonFormaterException, IOException {
		String content = JsonWriter.writeValue(extras);
		extStorage.storeAppPay(content);
	}

}
