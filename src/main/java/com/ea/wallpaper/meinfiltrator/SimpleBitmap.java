package com.ea.wallpaper.meinfiltrator;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.InputStream;

/**
 * Draws one bitmap into fullRectDst, which holds its on-screen position and size.
 */
public class SimpleBitmap extends RenderObject
{
	private Bitmap bitmap = null;
	private Paint paint = null;
	
	private RectF fullRectDst = null;
	
	// конструктор
	SimpleBitmap(int resid, Resources resources, Paint paint)
	{
		this.paint = paint;
		
		// подготавливаем биткарту к помещению
		try
		{
			if(bitmap == null)
			{
				InputStream is = resources.openRawResource(resid);

				// создаем бибтарту
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
			
		    bitmap.prepareToDraw();
		    reinit();		    
		}
		catch(Exception e)
		{
			// ошибка чтения!
			bitmap = null;
			return;
		}
	}
	
	public void reinit()
	{
		width = bitmap.getWidth();
		height = bitmap.getHeight();

	    // reinit() puts the rectangle at the origin, not at x, y. Call setPos afterwards to place
	    // it.
	    fullRectDst = new RectF();
	    fullRectDst.top = fullRectDst.left = 0;
	    fullRectDst.right = width;
	    fullRectDst.bottom = height;
	    
	    super.reinit();
	}

	// устанавливает позицию левого верхнего угла растра в пространстве мира
	public void setPos(float xpos, float ypos)
	{
		super.setPos(xpos, ypos);

	    fullRectDst = new RectF();
	    fullRectDst.top = y;
	    fullRectDst.bottom = y + height;
	    fullRectDst.left = x;
	    fullRectDst.right = x + width;
	}
	
	// устанавливает ширину элемента
	public void setWidth(float w)
	{
		// Width is scaled by scaleWH.
		width = w * scaleWH;
		fullRectDst.left = x;
	    fullRectDst.right = x + width;
	}
	
	// устанавливает высоту элемента
	public void setHeight(float h)
	{
		height = h * scaleWH;
		fullRectDst.top = y;
	    fullRectDst.bottom = y + height;
	}

	// двигаем по x относительно текущей позиции
	public void moveX(float dx)
	{
		if(!moveEnable)
			return;
		
		if(useBounds)
		{
			// The left bound is tested first.
			if((x + dx) < leftBound)
				dx = leftBound - x;
			else
			if((x + dx + width) > rightBound)
				dx = rightBound - (x + width);
			
			super.moveX(dx);
			fullRectDst.offset(dx, 0);
		}
		else
		{
			super.moveX(dx);
			fullRectDst.offset(dx, 0);
		}
	}

	// двигаем по y относительно текущей позиции
	public void moveY(float dy)
	{
		super.moveY(dy);
		fullRectDst.offset(0, dy);
	}

	// отрисовываем
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		// bitmap is null when loading failed.
		if(bitmap != null)
			canvas.drawBitmap(bitmap, null, fullRectDst, paint);
	}

	/**
	 * getX and getY read the rectangle, which can differ from the x and y fields after reinit().
	 */
	public float getY()
	{
		return fullRectDst.top;
	}

	public float getX()
	{
		return fullRectDst.left;
	}
}
