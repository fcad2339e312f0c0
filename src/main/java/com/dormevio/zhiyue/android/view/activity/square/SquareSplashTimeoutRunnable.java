/*
 * Runs from the Handler after the splash delay. It records a trace event named "splash time out",
 * then finishes the splash activity with its app-startup-timeout mask.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

// Closes the splash screen when it has timed out
class SquareSplashTimeoutRunnable
  implements Runnable
{
  final SquareSplashTimeoutTask task;

  SquareSplashTimeoutRunnable(SquareSplashTimeoutTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    ZhiyueEventTrace.startException(this.task.activity.getActivity(), "splash time out");
    this.task.activity.finish(this.task.activity.FINISH_MASK_APPSTARTUP_TIMEOUT);
  }
}
