/*
 * Checks the scene's building blocks directly, without the engine. scene builds a ViewPort in the
 * engine's order. Tests set ViewPort's fields such as PrevTime and PosX to fake elapsed time and
 * position, then call update. Light and Cometa are built as inner objects of a ViewPort and
 * stepped with explicit seconds.
 */
package com.ea.wallpaper.meinfiltrator;

import static com.ea.wallpaper.meinfiltrator.LiveWallpaperTest.HERO;
import static com.ea.wallpaper.meinfiltrator.LiveWallpaperTest.SKY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules that the wallpaper rests on: the scene nodes' layout and bounds, the fling, a light's
 * pulse and a comet's respawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneRulesTest
{
	/**
	 * A freshly created ARGB_8888 bitmap is fully transparent, which is 0.
	 */
	private static final int CLEAR = 0;

	private final Resources resources = RuntimeEnvironment.getApplication().getResources();
	private final Paint paint = new Paint();
	private final Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(bitmap);

	// a scene laid out for a surface of this size, as the engine builds it first
	private ViewPort scene(float width, float height)
	{
		// init has to run before initObjects, as in the engine's first onSurfaceChanged.
		ViewPort viewPort = new ViewPort();
		viewPort.init(width, height);
		viewPort.initObjects(resources, paint);
		return viewPort;
	}

	@Test
	public void compositeHasEqualSlotsCentredAndClampsItsLeftEdge()
	{
		// 200 and 160 px wide: two slots of 180, from -180 to 180
		CompositeBitmap strip = new CompositeBitmap(resources, paint, new int[]{R.drawable.sky1, R.drawable.hero});
		// A shift of 200 puts the slots at 20 to 380 in the bitmap; each pair of checks, at 18/22,
		// 198/202 and 378/382, straddles an edge.
		canvas.translate(200, 0);
		strip.draw(canvas);
		assertEquals(CLEAR, bitmap.getPixel(18, 50));
		assertEquals(SKY, bitmap.getPixel(22, 50));
		assertEquals(SKY, bitmap.getPixel(198, 50));
		assertEquals(HERO, bitmap.getPixel(202, 50));
		assertEquals(HERO, bitmap.getPixel(378, 50));
		assertEquals(CLEAR, bitmap.getPixel(382, 50));

		// the first slot's left edge, -180, may go down to -300: a move of -200 is cut to -120,
		// and the children move with it
		SimpleBitmap child = new SimpleBitmap(R.drawable.light, resources, paint);
		strip.addChild(child);
		strip.setBounds(true, -300, 1000);
		strip.moveX(-200);
		assertEquals(-120, strip.getX(), 0.001f);
		assertEquals(-120, child.getX(), 0.001f);
	}

	@Test
	public void bitmapClampsToItsBoundsAndSkipsDrawingWhenNotLoaded()
	{
		SimpleBitmap hero = new SimpleBitmap(R.drawable.hero, resources, paint);
		hero.setPos(10, 0);
		hero.setBounds(true, 0, 300);
		// 10 − 30 = −20 is clamped to 0; then 0 + 200 = 200 is clamped to 300 − 160 = 140, the
		// right bound minus the hero's width.
		hero.moveX(-30);
		assertEquals(0, hero.getX(), 0.001f);
		hero.moveX(200);
		assertEquals(300 - 160, hero.getX(), 0.001f);

		// no such resource: the bitmap stays null and draw leaves the canvas alone
		SimpleBitmap missing = new SimpleBitmap(0, resources, paint);
		missing.draw(canvas);
		assertEquals(CLEAR, bitmap.getPixel(0, 0));
	}

	@Test
	public void flingRunsAt250SlowsStopsOnBoardAndStopsAtOnceWhenZero()
	{
		ViewPort viewPort = scene(480, 800);
		// One update runs before the fling, as the engine's first frame does.
		viewPort.update();

		// Any non-zero fling starts at 250 in its direction: −5000 gives −250 here, and 1 gives
		// +250 below.
		viewPort.fling(-5000, 0);
		assertEquals(-250, viewPort.CurrentVelocityX, 0);
		// Moving PrevTime back one second makes the next update see 1 s elapsed; from −250 the
		// speed falls to about −170, and PosX reaches about −170.
		viewPort.PrevTime = System.currentTimeMillis() - 1000;
		viewPort.update();
		assertEquals(-170, viewPort.CurrentVelocityX, 2);
		assertEquals(-170, viewPort.PosX, 5);
		// After a 3 s gap the fling has stopped and PosX stays near −170.
		viewPort.PrevTime = System.currentTimeMillis() - 3000;
		viewPort.update();
		assertFalse(viewPort.bFlingStarted);
		assertEquals(-170, viewPort.PosX, 5);

		viewPort.fling(1, 0);
		assertEquals(250, viewPort.CurrentVelocityX, 0);
		// Starting 200 short of RightBoard, the first second covers about 170 and the second would
		// overshoot, so PosX stops on the board and the fling ends.
		viewPort.PosX = viewPort.RightBoard - 200;
		viewPort.PrevTime = System.currentTimeMillis() - 1000;
		viewPort.update();
		assertEquals(170, viewPort.CurrentVelocityX, 2);
		viewPort.PrevTime = System.currentTimeMillis() - 1000;
		viewPort.update();
		assertEquals(viewPort.RightBoard, viewPort.PosX, 0);
		assertFalse(viewPort.bFlingStarted);

		float hero = viewPort.hero.getX();
		// A zero fling ends at once and leaves the hero where it was.
		viewPort.fling(0, 0);
		viewPort.update();
		assertFalse(viewPort.bFlingStarted);
		assertEquals(hero, viewPort.hero.getX(), 0);
	}

	@Test
	public void lightPulsesAboutItsCentreThenPausesForASecond()
	{
		ViewPort viewPort = scene(480, 800);
		ViewPort.Light light = viewPort.new Light(100, 500, 1);
		float size = light.bitmap.width;
		float centre = light.bitmap.getX() + size * 0.5f;

		// the size lags the pulse by one step: 0, then full at the top
		light.update(0.2f);
		assertEquals(0, light.bitmap.width, 0.001f);
		light.update(0.2f);
		assertEquals(size * 0.5f, light.bitmap.width, 0.001f);
		// As the width changes, x shifts by half the change, so the light's centre stays fixed.
		assertEquals(centre, light.bitmap.getX() + light.bitmap.width * 0.5f, 0.001f);
		light.update(0.4f);
		light.update(0.4f);
		assertEquals(size, light.bitmap.width, 0.001f);
		// down to 0, where it pauses
		light.update(0.4f);
		light.update(0.4f);
		assertEquals(0, light.bitmap.width, 0.001f);
		light.update(0.4f);
		light.update(0.4f);
		assertEquals("paused for 1 s", 0, light.bitmap.width, 0.001f);
		light.update(0.4f);
		light.update(0.4f);
		assertEquals(size, light.bitmap.width, 0.001f);
	}

	@Test
	public void cometFallsDownLeftRespawnsAboveTheTopAndKeepsItsPlaceOnATurn()
	{
		ViewPort viewPort = scene(480, 800);
		ViewPort.Cometa comet = viewPort.new Cometa(1);
		RenderObject first = comet.bitmap;
		float x = first.getX(), y = first.getY();
		// In 0.1 s the comet moves vel × 0.1 down and the same distance left.
		comet.update(0.1f);
		assertEquals(comet.vel * 0.1f, first.getY() - y, 0.01f);
		assertEquals(-comet.vel * 0.1f, first.getX() - x, 0.01f);

		// Ten seconds carries it off screen. The respawn puts a new object in the same layer slot,
		// with its bottom at or above 0 and its top no higher than −1.5 heights.
		comet.update(10);
		assertNotSame(first, comet.bitmap);
		assertTrue(comet.bitmap.getY() + comet.bitmap.height <= 0);
		assertTrue(comet.bitmap.getY() >= -1.5f * comet.bitmap.height);
		assertSame(comet.bitmap, viewPort.Layers[1].Objects[1]);

		// a turn keeps a comet where it is, at the large set's scale of 0.625 or less
		viewPort = scene(480, 900);
		RenderObject falling = viewPort.Layers[1].Objects[1];
		falling.setPos(300, 50);
		float width = falling.width;
		viewPort.rotateDisplay(900, 480);
		assertEquals(300, falling.getX(), 0.001f);
		assertEquals(50, falling.getY(), 0.001f);
		assertEquals(width, falling.width, 0.001f);
	}
}
