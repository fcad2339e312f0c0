/*
 * Lets the user pick a withdrawal bank: a caller starts it with startForResult and the current
 * bank, onCreate loads the bank list through ZhiyueApi on a background task, and a tap on a row
 * returns that bank to the caller. The banks list and the adapter's labels are rebuilt together in
 * the same order. That shared order is what lets a tapped row's position index the matching
 * BankInfoMeta.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提现银行：列出支持的银行，当前所选打勾；选中后以 RESULT_OK 带 BANK_ID / BANK_NAME 返回。
 */
public class VipAccountCardBankListActivity extends ZhiyueActivity {
	/**
	 * These use the same key strings that VipAccountCardBindActivity defines, both for the extras
	 * read in and for the result sent back.
	 */
	static final String BANK_ID = VipAccountCardBindActivity.BANK_ID;
	static final String BANK_NAME = VipAccountCardBindActivity.BANK_NAME;

	/**
	 * Kept in step with adapter: entry i here is the bank shown in row i.
	 */
	final List<BankInfoMeta> banks = new ArrayList<BankInfoMeta>();
	ArrayAdapter<String> adapter;

	public static void startForResult(Activity activity, String bankId, String bankName, int requestCode) {
		Intent intent = new Intent(activity, VipAccountCardBankListActivity.class);
		intent.putExtra(BANK_ID, bankId);
		intent.putExtra(BANK_NAME, bankName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_account_card_bank_list);
		ListView list = (ListView) findViewById(R.id.list_banks);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position comes straight from the list view, and it is valid because handle
				// fills both lists together.
				BankInfoMeta bank = banks.get(position);
				Intent data = new Intent();
				data.putExtra(BANK_ID, bank.getId());
				data.putExtra(BANK_NAME, bank.getName());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// This is read once before loading, and the bank whose id equals it gets the check mark in
		// its label.
		final String currentId = getIntent().getStringExtra(BANK_ID);
		new GenericAsyncTask<List<BankInfoMeta>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().withdrawBanks();
			}
		}.setCallback(new GenericAsyncTask.Callback<List<BankInfoMeta>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, List<BankInfoMeta> result, int count) {
				// Both lists are cleared before the error check, so a failed load leaves an empty
				// list and only the notice.
				banks.clear();
				adapter.clear();
				if (e != null || result == null) {
					notice(R.string.card_bank_list_failed);
					return;
				}
				for (BankInfoMeta bank : result) {
					banks.add(bank);
					// Example: with currentId "b2", the bank with id "b2" and name "X" shows as "X
					// ✓" and the others show their plain names. The BANK_NAME sent back comes from
					// getName, so it never carries the mark.
					adapter.add(StringUtils.equals(bank.getId(), currentId) ? bank.getName() + "  ✓" : bank.getName());
				}
				adapter.notifyDataSetChanged();
			}
		}).execute();
	}
}
