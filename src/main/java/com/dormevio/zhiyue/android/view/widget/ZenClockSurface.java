package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dormevio.zhiyue.android.view.TranslationTextView;

import java.util.List;

/**
 * The surface the comment barrage runs on: while started, a drawing thread moves the barrage
 * texts (TranslationTextView) one step and redraws them about 60 times a second.
 */
public class ZenClockSurface extends SurfaceView implements SurfaceHolder.Callback {

	private static final long FRAME_MS = 16;

	private final TranslationTextView barrage;
	private volatile boolean surfaceReady;
	private Thread drawer;
	private volatile boolean running;

	public ZenClockSurface(Context context) {
		this(context, null);
	}

	public ZenClockSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		barrage = new TranslationTextView(context);
		getHolder().addCallback(this);
	}

	public void setDataUpdateListener(TranslationTextView.DataUpdateListener listener) {
		barrage.setDataUpdateListener(listener);
	}

	public void updateDatas(List<String> list) {
		barrage.updateDatas(list);
	}

	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		drawer = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					long begin = System.currentTimeMillis();
					barrage.runnable.run();
					drawFrame();
					long sleep = FRAME_MS - (System.currentTimeMillis() - begin);
					if (sleep > 0) {
						try {
							Thread.sleep(sleep);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		}, "barrage");
		drawer.start();
	}

	private void drawFrame() {
		if (!surfaceReady) {
			return;
		}
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			barrage.drawNow(canvas);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	public synchronized void stop() {
		running = false;
		if (drawer != null) {
			drawer.interrupt();
			drawer = null;
		}
	}

	public void finish() {
		stop();
		barrage.finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
