/*
 * Drives LiveWallpaper's engine the way the host does and checks the result in the drawn pixels.
 * surface creates the engine on the first call and then changes the surface size.
 * WallpaperHost.frames advances both real time and the main looper. count and skyPixels read
 * regions of the bitmap for checks on animation and layout.
 */
package com.ea.wallpaper.meinfiltrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the wallpaper does, tested through LiveWallpaper's engine as the host drives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest
{
	/**
	 * Opaque ARGB colours of the scene's regions; NONE equals the black that lockCanvas clears to,
	 * so it marks pixels nothing covers.
	 */
	static final int SKY = 0xff102050, TOWN = 0xff404040, HERO = 0xffc81e1e, LOGO = 0xffffffff,
			COMET = 0xffff8c00, LIGHT = 0xffffe000, NONE = 0xff000000;

	/**
	 * JUnit builds a new instance for each test, so every test starts with a fresh engine.
	 */
	private WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
	private BitmapSurfaceHolder holder = null;

	// hands the engine a surface of this size, as the host does
	private void surface(int width, int height)
	{
		// Only the first call runs onCreate and has the surface created; later calls reach
		// onSurfaceChanged alone, which takes the rotateDisplay path.
		boolean first = holder == null;
		if(first)
			engine.onCreate(engine.getSurfaceHolder());
		holder = WallpaperHost.surface(engine, first, width, height);
	}

	private int pixel(int x, int y)
	{
		return holder.bitmap.getPixel(x, y);
	}

	/**
	 * Counts over the half-open rectangle, with right and bottom excluded.
	 */
	private int count(int color, int left, int top, int right, int bottom)
	{
		int n = 0;
		for(int y = top; y < bottom; y++)
			for(int x = left; x < right; x++)
				if(pixel(x, y) == color)
					n++;
		return n;
	}

	// the top 300 rows of an 800 px wide surface, where only the comets move
	private int[] skyPixels()
	{
		// Assumes a surface at least 800 px wide and 300 px tall, read with a stride of 800.
		int[] pixels = new int[800 * 300];
		holder.bitmap.getPixels(pixels, 0, 800, 0, 0, 800, 300);
		return pixels;
	}

	@Test
	public void pickerFindsTheWallpaper() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		List<ResolveInfo> found = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
				PackageManager.GET_META_DATA);
		// Exactly one service may answer the wallpaper intent.
		assertEquals(1, found.size());
		assertEquals(LiveWallpaper.class.getName(), found.get(0).serviceInfo.name);

		WallpaperInfo info = new WallpaperInfo(app, found.get(0));
		assertEquals(app.getString(R.string.wallpaper_me3), info.loadDescription(pm).toString());
		assertNotNull(info.loadThumbnail(pm));
		assertEquals(app.getString(R.string.wallpapers), found.get(0).loadLabel(pm).toString());
	}

	@Test
	public void sceneShowsTheSmallSetBelow900AndTheLargeSetFrom900()
	{
		surface(480, 800);
		// One frame only: onSurfaceChanged draws once, and the engine is not yet visible, so
		// nothing is reposted.
		assertEquals(1, holder.frames);
		// the first frame's comets respawn above the top, so nothing covers the sky yet
		assertEquals(SKY, pixel(240, 300));
		assertEquals(LOGO, pixel(376, 72));
		assertEquals(HERO, pixel(100, 700));
		assertEquals(TOWN, pixel(300, 700));

		// A new engine and a null holder make the 900-tall surface go through init rather than
		// rotateDisplay.
		engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		holder = null;
		surface(480, 900);
		// the large hero is 256 px wide from x = 36, the small one ends at x = 182
		assertEquals(HERO, pixel(250, 880));
	}

	@Test
	public void animatesWhileVisibleAndStopsWhenHidden() throws Exception
	{
		surface(800, 480);
		engine.onVisibilityChanged(true);
		// the highest light shows above the town strip, at x 580-612, y 309-330
		Set<Integer> lightSizes = new HashSet<Integer>();
		// Sixteen samples 40 ms apart cover about 640 ms; more than two distinct pixel counts show
		// the light changing size.
		for(int i = 0; i < 16; i++)
		{
			WallpaperHost.frames(40);
			lightSizes.add(count(LIGHT, 570, 295, 625, 340));
		}
		int[] before = skyPixels();
		WallpaperHost.frames(160);
		int[] after = skyPixels();
		assertTrue("comets fall into sight", Arrays.stream(after).anyMatch(c -> c == COMET));
		assertFalse("comets move", Arrays.equals(before, after));
		assertTrue("frames run while visible", holder.frames > 10);
		assertTrue("the light pulses", lightSizes.size() > 2);

		// Once hidden, the frame count must stay fixed for 200 ms, which proves nothing is still
		// queued.
		engine.onVisibilityChanged(false);
		int frames = holder.frames;
		WallpaperHost.frames(200);
		assertEquals(frames, holder.frames);
	}

	@Test
	public void swipePansTownAndHeroButNotSkyAndLogo() throws Exception
	{
		surface(800, 480);
		engine.onVisibilityChanged(true);
		assertEquals(TOWN, pixel(700, 470));
		assertEquals(HERO, pixel(170, 400));

		WallpaperHost.swipe(engine, holder, true);
		// A second of frames lets the fling run out before the pixels are read.
		WallpaperHost.frames(1000);
		// the town's right edge and the hero have moved left, the town now stands where the hero was
		assertNotEquals(TOWN, pixel(700, 470));
		assertEquals(TOWN, pixel(170, 400));
		// the sky still fills the screen from edge to edge, the logo stays
		assertNotEquals(NONE, pixel(1, 100));
		assertNotEquals(NONE, pixel(798, 100));
		assertEquals(LOGO, pixel(620, 45));
		assertEquals(LOGO, pixel(770, 80));
	}

	@Test
	public void rotationLaysOutForLandscapeAndIgnoresOnePixel()
	{
		surface(480, 800);
		// The second size takes the rotateDisplay path, so this checks re-layout, not a fresh
		// build.
		surface(800, 480);
		// landscape puts the logo at 0.8 of its height and the town lower than portrait would
		assertEquals(LOGO, pixel(700, 40));
		assertNotEquals(LOGO, pixel(700, 90));
		assertNotEquals(TOWN, pixel(400, 300));
		assertEquals(TOWN, pixel(400, 470));

		// A one-pixel change in each direction must keep the landscape layout already built.
		surface(801, 481);
		// the logo keeps its left edge at 800 - 184 rather than 801 - 184
		assertEquals(LOGO, pixel(616, 60));
	}
}
