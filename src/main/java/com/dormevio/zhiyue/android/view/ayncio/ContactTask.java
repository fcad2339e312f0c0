/*
 * getContact and updateContact share run. run calls the user manager's contactGet or contactUpdate
 * on a background thread, with onBegin before and handle after, both on the main thread. A get
 * passes null for name, address and phone, and these are not read when update is false.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Contact;

/**
 * Loads or saves the user's contact (name, address, phone) through the user manager, which keeps
 * the saved one. A null callback only warms that cache.
 */
public class ContactTask {

	public interface ContactCallback {
		void onBegin();

		void handle(Exception e, Contact contact);
	}

	final ZhiyueModel zhiyueModel;

	public ContactTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void getContact(ContactCallback callback) {
		run(null, null, null, false, callback);
	}

	public void updateContact(String name, String address, String phone, ContactCallback callback) {
		run(name, address, phone, true, callback);
	}

	private void run(final String name, final String address, final String phone, final boolean update,
			final ContactCallback callback) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				if (callback != null) {
					callback.onBegin();
				}
			}

			@Override
			protected Object doInBackground(Void... params) {
				try {
					// The outcome is a single Object: a thrown exception is returned rather than
					// raised. onPostExecute splits it with instanceof and casts anything else,
					// null included, to Contact.
					return update ? zhiyueModel.getUserManager().contactUpdate(name, address, phone)
							: zhiyueModel.getUserManager().contactGet();
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (callback == null) {
					return;
				}
				if (result instanceof Exception) {
					callback.handle((Exception) result, null);
				} else {
					callback.handle(null, (Contact) result);
				}
			}
		}.execute();
	}
}
