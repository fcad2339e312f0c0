/*
 * Runs a started-only Android service that queues drafts for upload one at a time. The static
 * start path turns a draft into intent extras: its JSON, its concrete class name and a retry flag.
 * onStartCommand parses these back on a fresh thread and submits an Uploader to a single-thread
 * executor, so uploads run serially in submission order. A pending-start counter guarded by the
 * service's monitor lets the service stop only after every start command's thread has finished.
 * onCreate must run before any start command, because it creates the executor and parser and
 * fetches the managers the Uploader shares.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class DraftUploadService extends Service {

	private NotificationManager mNotificationMgr;
	private ExecutorService mExecutor;
	DraftManager draftManager;
	private ZhiyueModel zhiyueModel;
	private JsonParser jsonParser;
	SystemManagers systemManagers;
	/**
	 * Counts start commands whose worker threads have not yet called finishStart; read and written
	 * only while holding this object's monitor.
	 */
	private int mPendingStarts;
	private int mLastStartId;

	public static void start(Context context, Draft draft, boolean failedBeforeAlready) {
		DraftUploadService.startService(context, draft, failedBeforeAlready);
		Notice.notice(context, "已加入上传队列");
	}

	public static void stopService(Context context) {
		NotificationManager mgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		// Clears the notification with tag "10001" and Constants.NOTIFY_ID before stopping, so no
		// notification is left behind once the service is gone.
		mgr.cancel("10001", Constants.NOTIFY_ID);
		context.stopService(new Intent(context, DraftUploadService.class));
	}

	private static void startService(Context context, Draft draft, boolean flag) {
		Intent myIntent = new Intent(context, DraftUploadService.class);
		// With a null draft the intent carries no extras, so onStartCommand only counts this start
		// and finishes it.
		if (draft != null) {
			myIntent.putExtra("draft", Utils.getJson(draft));
			// The class name is needed to parse the JSON back into the concrete Draft subclass
			// rather than the base type.
			myIntent.putExtra("clazz", draft.getClass().getName());
			myIntent.putExtra("retry", flag);
		}
		context.startService(myIntent);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// The count is raised on the calling thread before the worker starts, so a thread from an
		// earlier start cannot bring the counter to zero and stop the service while this start is
		// still waiting.
		synchronized (this) {
			mPendingStarts++;
			mLastStartId = startId;
		}
		new Thread() {
			@Override
			public void run() {
				if (intent != null && intent.getExtras() != null) {
					String draftJson = intent.getStringExtra("draft");
					String about = intent.getStringExtra("clazz");
					boolean retry = intent.getBooleanExtra("retry", false);
					// Returns right after finishStart so the final finishStart below is not
					// reached and the counter drops only once for this start.
					if (draftJson == null || about == null) {
						finishStart();
						return;
					}
					// A parse error, an unknown class or a rejected submission after the executor
					// has been shut down all fall through to the final finishStart, so the counter
					// still drops.
					try {
						Class<?> draftClass = Class.forName(about);
						Draft draft = (Draft) jsonParser.getValue(draftJson, draftClass);
						startUpload(draft, retry);
					} catch (DataParserException e) {
					} catch (ClassNotFoundException e) {
					} catch (RejectedExecutionException e) {
					}
				}
				// Stops only once every start in flight has been handled, using the latest id.
				finishStart();
			}

		}.start();
		// The system will not recreate the service with a null intent if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A single worker thread, named "current" by ThreadFactoryImpl, means two drafts never
		// upload at once.
		mExecutor = Executors.newSingleThreadExecutor(new ThreadFactoryImpl("current"));
		mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		jsonParser = new JsonParser();

		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		systemManagers = zhiyueApplication.getSystemManager();
		draftManager = zhiyueApplication.getDraftManager();
	}

	@Override
	public void onDestroy() {
		// shutdown lets uploads already submitted run to the end but rejects new ones.
		mExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, never bind to it.
		return null;
	}

	/**
	 * Example: starts with ids 1 and 2 raise the count to 2. The first thread brings it to 1 and
	 * nothing happens. The second brings it to 0 and calls stopSelf(2), which has no effect if a
	 * start with id 3 has already arrived.
	 */
	private synchronized void finishStart() {
		if (--mPendingStarts == 0) {
			stopSelf(mLastStartId);
		}
	}

	private void startUpload(Draft draft, boolean failedBeforeAlready) {
		mExecutor.submit(new Uploader(zhiyueModel, draft, this, draftManager, mNotificationMgr, failedBeforeAlready,systemManagers));
	}
}
