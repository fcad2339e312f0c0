package com.dormevio.zhiyue.android.view.activity.square;

import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

// Closes the splash screen when it has timed out
class SquareSplashActivityClosure1x1
  implements Runnable
{
  final SquareSplashActivityClosure closure;

  SquareSplashActivityClosure1x1(SquareSplashActivityClosure closure)
  {
    this.closure = closure;
  }

  @Override
  public void run()
  {
    ZhiyueEventTrace.startException(this.closure.activity.getActivity(), "splash time out");
    this.closure.activity.finish(this.closure.activity.FINISH_MASK_APPSTARTUP_TIMEOUT);
  }
}
