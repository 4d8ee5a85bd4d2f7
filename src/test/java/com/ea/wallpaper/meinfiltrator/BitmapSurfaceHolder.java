/*
 * Backs a SurfaceHolder with an ARGB_8888 bitmap so that tests can read drawn pixels. Each
 * lockCanvas clears the bitmap and wraps it in a new Canvas. Each unlockCanvasAndPost counts one
 * frame. The remaining callbacks do nothing, and getSurface returns null.
 */
package com.ea.wallpaper.meinfiltrator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Stand-in for the host's surface: a SurfaceHolder over a Bitmap, counting the frames posted.
 */
class BitmapSurfaceHolder implements SurfaceHolder
{
	final Bitmap bitmap;
	int frames = 0;

	BitmapSurfaceHolder(int width, int height)
	{
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public Canvas lockCanvas()
	{
		// Clearing to opaque black before every frame means a pixel the scene leaves uncovered
		// reads as the tests' NONE, not as the previous frame.
		bitmap.eraseColor(0xff000000);
		return new Canvas(bitmap);
	}

	public Canvas lockCanvas(Rect dirty)
	{
		return lockCanvas();
	}

	public void unlockCanvasAndPost(Canvas canvas)
	{
		// Only posts are counted, so a frame counts once drawing has finished.
		frames++;
	}

	public Rect getSurfaceFrame()
	{
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public void addCallback(Callback callback) {}
	public void removeCallback(Callback callback) {}
	public boolean isCreating() { return false; }
	public void setType(int type) {}
	public void setFixedSize(int width, int height) {}
	public void setSizeFromLayout() {}
	public void setFormat(int format) {}
	public void setKeepScreenOn(boolean screenOn) {}
	public Surface getSurface() { return null; }
}
