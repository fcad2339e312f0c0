/*
 * Caches withdrawal records for each status and passes account, SMS, withdrawal and bank calls
 * straight to the API. Lists are kept in a TreeMap keyed by the status number as text, so status 2
 * is stored under "2". loadNew fills a status slot on first use, and loadMore appends later pages
 * by following that list's next cursor. Reads take the read lock and changes take the write lock,
 * while the account and withdrawal methods keep no state.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderWithdrawMetas;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OrderAccountManager {

	/**
	 * Maps the decimal text of a status to its fetched withdrawal list, and only lists with items
	 * are ever put here.
	 */
	TreeMap<String, OrderWithdrawMetas> data;

	final ZhiyueApi api;

	/** 读写锁 */
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	public OrderAccountManager(ZhiyueApi api) {
		super();
		this.api = api;
		data = new TreeMap<String, OrderWithdrawMetas>();
	}

	public void clear() {
		try {
			rwLocker.writeLock().lock();
			if (data != null && data.size() > 0) {
				data.clear();

			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * Empties the cached list for one status but keeps its entry in the map, so a later loadNew
	 * sees size 0 and fetches again. getItems takes the read lock while this thread holds the
	 * write lock, which ReentrantReadWriteLock allows, so the call does not block.
	 */
	public void clear(int status) {
		try {
			rwLocker.writeLock().lock();
			OrderWithdrawMetas metas = getItems(status);
			if (metas != null && metas.getItems() != null) {
				metas.clear();
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public OrderWithdrawMetas getItems(int status) {
		try {

			rwLocker.readLock().lock();
			// status + "" builds the key, so status 3 is looked up under "3".
			return data.get(status + "");
		} finally {

			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Returns the cached list for the status if it has items. Otherwise it fetches the first page
	 * from cursor "0" and caches it only when it is non-empty, so an empty or null result is
	 * returned without being stored and the next call asks the server again.
	 */
	public OrderWithdrawMetas loadNew(String itemId, int status, String size) throws HttpException,
			DataParserException {
		OrderWithdrawMetas withdraw = getItems(status);
		if (withdraw != null && withdraw.size() > 0) {
			return withdraw;
		}

		withdraw = api.withdrawList(itemId, status, "0", size);
		try {
			rwLocker.writeLock().lock();
			if (withdraw != null && withdraw.size() > 0) {
				data.put(status + "", withdraw);
			}
		} finally {

			rwLocker.writeLock().unlock();
		}
		return withdraw;
	}

	/**
	 * Returns how many items were added. With no cached list it falls back to loadNew and returns
	 * the whole list size. Otherwise, while getLongNext() is above zero, it fetches the page after
	 * the stored cursor, appends it and stores that page's next cursor; a 10-item page returns 10,
	 * and 0 means nothing more.
	 */
	public int loadMore(String itemId, int status, String size) throws HttpException, DataParserException {
		OrderWithdrawMetas withdraw = getItems(status);
		if (withdraw == null) {
			loadNew(itemId, status, size);
			withdraw = getItems(status);
			return withdraw != null ? withdraw.size() : 0;
		}

		else {
			if (withdraw.getLongNext() > 0) {
				OrderWithdrawMetas temp = api.withdrawList(itemId, status, withdraw.getNext(), size);
				try {
					rwLocker.writeLock().lock();
					// Re-reads the cached list under the write lock rather than reusing the
					// reference taken before the request.
					withdraw = getItems(status);
					if (temp != null && temp.size() > 0) {
						withdraw.getItems().addAll(temp.getItems());
						withdraw.setNext(temp.getNext());
					}
					return temp != null ? temp.getItems().size() : 0;
				} finally {

					rwLocker.writeLock().unlock();
				}
			} else {
				return 0;
			}
		}
	}

	public AccountInfoMeta accountInfo(String itemId) throws HttpException, DataParserException {
		return api.accountInfo(itemId);
	}

	public AccountInfoMeta accountSet(String itemId, String account, String name, String certId, String bankName,
			String branchName, String code) throws HttpException, DataParserException {
		return api.accountSet(itemId, account, name, certId, bankName, branchName, code);
	}

	public VoSendSmsResult accountSms() throws HttpException, DataParserException {
		return api.accountSms();
	}

	public AccountInfoMeta withdrawApply(String itemId, Float score, String code) throws HttpException,
			DataParserException {
		return api.withdrawApply(itemId, score, code);
	}

	public List<BankInfoMeta> withdrawBanks() throws HttpException, DataParserException {
		return api.withdrawBanks();
	}

}
