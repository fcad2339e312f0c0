/*
 * Runnable base that lowers the running thread to background priority and then hands off to the
 * subclass's runImpl.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.os.Process;

public abstract class AbstractUploader implements Runnable
{

	@Override
	public void run()
	{
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		runImpl();
	}
	public abstract void runImpl();
}
