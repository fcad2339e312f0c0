/*
 * Loads cover data. getCoverHistory runs a ContentProviderTemplateMethod whose hooks fetch the
 * history JSON through ZhiyueService, parse it into a CoverBvo list, and store or read it in a
 * CoverStorage under the cache's "covers" folder. getCover fetches the current cover with
 * REMOTE_ONLY and gives the template a no-op store hook and a read hook that returns null, so this
 * class keeps nothing about the single cover on disk.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.CoverStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class CoverProvider {

	private final SystemManagers systemManagers;
	private final CoverStorage coverStorage;

	public CoverProvider(SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		// getRootDir recreates the folder whenever it is missing at the time the storage asks for
		// it; getMaxItems sets the configured limit at 10.
		this.coverStorage = new CoverStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(), "covers");
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 10;
			}
		});
	}
	
	public List<CoverBvo> getCoverHistory() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// Uses the template's default mode, since execute is called without an ExcuteType.
		return new ContentProviderTemplateMethod<List<CoverBvo>>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().getCoverHistoryContent();
			}

			@Override
			protected List<CoverBvo> parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toCoverHistory(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				coverStorage.storeCoverHistory(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return coverStorage.readCoverHistory();
			}

			@Override
			protected String getFileType() {
				return "cover-list";
			}
			
		}.execute();
	}
	
	//获取封面信息
	public CoverBvo getCover() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return new ContentProviderTemplateMethod<CoverBvo>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().getCoverContent();
			}

			@Override
			protected CoverBvo parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toCover(content);
			}
			
			// Nothing is written, matching the REMOTE_ONLY run and the absence of any disk copy
			// for the current cover.
			@Override
			protected void storeContent(String content) {
				
			}
			
			@Override
			protected String readContentFromStore() {
			// No stored copy exists, so the read hook has nothing to return.
			return null;
			}

			@Override
			protected String getFileType() {
				return "cover";
			}
			
		}.execute(ExcuteType.REMOTE_ONLY);
	}
	
	
}
