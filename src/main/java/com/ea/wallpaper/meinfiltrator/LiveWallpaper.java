/*
 * Runs a live wallpaper whose engine drives a ViewPort scene. The first surface size builds the
 * scene and later sizes re-lay it out. Each frame updates and draws the scene, then reposts itself
 * on a Handler every 40 ms while the wallpaper is visible. Touches go through a GestureDetector,
 * and its flings are passed to the ViewPort. The engine's callbacks share the single frame
 * runnable, the visible flag and the holder; every path that stops drawing clears the flag or
 * cancels the queued runnable.
 */
package com.ea.wallpaper.meinfiltrator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The service that the wallpaper picker starts. Its engine hands ViewPort the surface's size,
 * the frames and the flings.
 */
public class LiveWallpaper extends WallpaperService
{
	// пауза между кадрами, около 25 кадров в секунду
	private static final long FRAME_DELAY = 40;

	@Override
	public Engine onCreateEngine()
	{
		return new WallpaperEngine();
	}

	class WallpaperEngine extends Engine
	{
		/**
		 * The no-argument Handler binds to the looper of the thread that builds the engine, so
		 * frames run there and removeCallbacks can cancel them.
		 */
		private final Handler handler = new Handler();
		private final ViewPort viewPort = new ViewPort();
		private final Paint paint = new Paint();

		// поверхность, на которой рисуем; null, пока сцена не построена
		private SurfaceHolder holder = null;
		private boolean visible = false;
		private GestureDetector gestureDetector = null;

		/**
		 * One shared instance, so removeCallbacks(frame) always reaches whatever frame is queued.
		 */
		private final Runnable frame = new Runnable()
		{
			public void run()
			{
				drawFrame();
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			// onTouchEvent hands every event to this detector, so onCreate has to run before any
			// touch arrives.
			gestureDetector = new GestureDetector(LiveWallpaper.this,
					new GestureDetector.SimpleOnGestureListener()
					{
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
						{
							viewPort.fling(velocityX, velocityY);
							return true;
						}
					});
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			visible = false;
			// Cancelling the queued frame ends the loop, because only drawFrame reposts it.
			handler.removeCallbacks(frame);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			this.visible = visible;
			// Becoming visible draws at once, and that frame restarts the loop; hiding only
			// cancels the queued frame.
			if(visible)
				drawFrame();
			else
				handler.removeCallbacks(frame);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			// сцена строится один раз, дальше только перестраивается под новый размер
			if(this.holder == null)
			{
				viewPort.init(width, height);
				viewPort.initObjects(getResources(), paint);
			}
			else
				viewPort.rotateDisplay(width, height);
			// Stored after the layout so the drawFrame below locks the new surface.
			this.holder = holder;
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			// Clearing the flag as well keeps a frame already running from reposting itself.
			visible = false;
			handler.removeCallbacks(frame);
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			gestureDetector.onTouchEvent(event);
		}

		// один кадр: двигаем сцену, рисуем её и заказываем следующий кадр, пока видно
		private void drawFrame()
		{
			// Cancelling first means a direct call from a visibility or surface change never
			// leaves two frames queued, which would double the frame rate.
			handler.removeCallbacks(frame);
			if(holder == null)
				return;

			// A null canvas skips drawing, but the loop still reposts while visible and tries
			// again 40 ms later.
			Canvas canvas = holder.lockCanvas();
			if(canvas != null)
			{
				try
				{
					viewPort.update();
					viewPort.draw(canvas);
				}
				finally
				{
					// The canvas is posted even if update or draw throws, so the surface is never
					// left locked.
					holder.unlockCanvasAndPost(canvas);
				}
			}
			if(visible)
				handler.postDelayed(frame, FRAME_DELAY);
		}
	}
}
