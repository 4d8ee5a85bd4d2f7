/*
 * Plays Android's wallpaper host over the steps given in -Dsteps. The first step must be a size:
 * it creates the surface and makes the engine visible. Later size steps re-lay out the scene, and
 * swipe steps send touch events to the engine. After each step, a second of frames runs, and then
 * the bitmap is saved as a numbered PNG. The static surface, swipe and frames helpers are shared
 * with LiveWallpaperTest.
 */
package com.ea.wallpaper.meinfiltrator;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host run, the project's start: plays the part of Android's wallpaper host for the steps in
 * -Dsteps (WxH for a surface of that size, left or right for a swipe) and writes the surface to
 * target/host after each step. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperHost
{
	@Test
	public void run() throws Exception
	{
		// Without the property, the run shows portrait, a left swipe, then landscape.
		String[] steps = System.getProperty("steps", "480x800 left 800x480").trim().split("\\s+");
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		File dir = new File("target/host");
		dir.mkdirs();

		BitmapSurfaceHolder holder = null;
		for(int n = 0; n < steps.length; n++)
		{
			String step = steps[n];
			if(step.matches("\\d+x\\d+"))
			{
				String[] wh = step.split("x");
				boolean first = holder == null;
				holder = surface(engine, first, Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
				// Visibility starts the frame loop, and it is needed only once.
				if(first)
					engine.onVisibilityChanged(true);
			}
			else if(holder != null && (step.equals("left") || step.equals("right")))
				swipe(engine, holder, step.equals("left"));
			else
				throw new IllegalArgumentException("step '" + step + "': WxH first, then WxH, left or right");

			// A second of frames lets flings and animations settle before the snapshot.
			frames(1000);
			File png = new File(dir, String.format("%02d-%s.png", n + 1, step));
			try(FileOutputStream out = new FileOutputStream(png))
			{
				holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(png.getPath());
		}
		// Teardown follows the host's order: hide, destroy the surface, then destroy the engine.
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
	}

	// a new surface of this size, handed to the engine (after onSurfaceCreated the first time)
	static BitmapSurfaceHolder surface(WallpaperService.Engine engine, boolean first, int width, int height)
	{
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(width, height);
		// onSurfaceCreated runs only for the first surface; onSurfaceChanged runs every time, and
		// in LiveWallpaper it builds or re-lays out the scene and draws a frame.
		if(first)
			engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		return holder;
	}

	// swipe across the middle of the surface: down, a few moves, up
	static void swipe(WallpaperService.Engine engine, BitmapSurfaceHolder holder, boolean toLeft)
	{
		float w = holder.bitmap.getWidth(), y = holder.bitmap.getHeight() * 0.5f;
		// A left swipe on an 800-wide surface runs from 640 to 160, through 544, 448, 352 and 256,
		// 10 ms apart: 480 px in 50 ms, which the detector reports as a fling.
		float from = toLeft ? w * 0.8f : w * 0.2f, to = toLeft ? w * 0.2f : w * 0.8f;
		long down = SystemClock.uptimeMillis();
		for(int i = 0; i <= 5; i++)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, from + (to - from) * i / 5, y, 0);
			engine.onTouchEvent(event);
			// The event returns to MotionEvent's pool once the engine has handled it.
			event.recycle();
		}
	}

	// about the given time of frames, in real time, since ViewPort reads the wall clock
	static void frames(long millis) throws InterruptedException
	{
		// Each 40 ms step sleeps in real time and advances the main looper by 40 ms, so the
		// engine's 40 ms postDelayed frame runs once per step and ViewPort sees real elapsed time.
		for(long t = 0; t < millis; t += 40)
		{
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
	}
}
