/*
 * Binder interface with one blocking call, bind, that carries a single string between processes.
 * Stub is the receiving side: it unpacks a transaction and calls bind. Proxy is the calling side:
 * it packs the string into a Parcel. Both must write and read the descriptor and then the string
 * in the same order.
 */
package com.dormevio.zhiyue.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IArticleNotifyService extends IInterface {

	public void bind(java.lang.String packageList) throws RemoteException;

	public static abstract class Stub extends Binder implements
			IArticleNotifyService {
		private static final java.lang.String DESCRIPTOR = "com.dormevio.zhiyue.android.service.IArticleNotifyService";
		static final int TRANSACTION_bind = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object when the binder lives in this process, so calls skip parceling;
		 * otherwise wraps it in a Proxy.
		 */
		public static IArticleNotifyService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IArticleNotifyService))) {
				return ((IArticleNotifyService) iin);
			}
			return new IArticleNotifyService.Stub.Proxy(obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_bind:
				// Rejects a parcel whose interface token does not match DESCRIPTOR before the
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.bind(_arg0);
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IArticleNotifyService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void bind(java.lang.String packageList)
					throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageList);
					// Flags 0 makes this a two-way call that waits for the reply; readException
					// rethrows any exception the remote side reported.
					mRemote.transact(Stub.TRANSACTION_bind, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycled in finally so both pooled parcels are returned even when transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
