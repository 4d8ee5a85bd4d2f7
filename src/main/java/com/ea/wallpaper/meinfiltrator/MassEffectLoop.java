/*
 * Declares a class whose only constructor takes a surface holder, resources and a paint.
 */
package com.ea.wallpaper.meinfiltrator;

import android.content.res.Resources;
import android.graphics.Paint;
import android.view.SurfaceHolder;

public class MassEffectLoop
{
	// конструктор
	MassEffectLoop(SurfaceHolder surfaceHolder, Resources resources, Paint paint)
	{
	}
}
