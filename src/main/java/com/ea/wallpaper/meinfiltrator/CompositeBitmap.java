/*
 * Decodes a list of raw resources into bitmaps and draws them side by side as one horizontal
 * strip, each bitmap stretched into a slot of equal width. The constructor decodes every bitmap
 * and then calls reinit, which sets the total width, slot width and height and lays the slots out
 * centred on x = 0. setPos, setWidth, setHeight and moveX then move or resize those same
 * rectangles in place. moveX passes the clamped shift on to the children, and draw paints the
 * children before the strip.
 */
package com.ea.wallpaper.meinfiltrator;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.InputStream;

public class CompositeBitmap extends RenderObject
{
	private float	left_border = 0;
	private float	right_border = 0;

	private Bitmap[] 			bitmaps = null;
	
	private RectF[]				fullRectDst = null;
	private Paint 				paint = null;
	
	/**
	 * Width of one slot: the total width divided by the number of bitmaps.
	 */
	private float				widthBitmap = 0;

	// конструктор
	CompositeBitmap(Resources resources, Paint paint, int[] res_ids)
	{
		this.paint = paint;

		// подготавливаем биткарты к помещению
		bitmaps = new Bitmap[res_ids.length];
		try
		{
			for(int i = 0; i < res_ids.length; i++)
			{
				InputStream is = resources.openRawResource(res_ids[i]);
				
				// создаем бибтарту
				bitmaps[i] = BitmapFactory.decodeStream(is);
				is.close();
				bitmaps[i].prepareToDraw();
			}
			
			// Runs only after every bitmap has decoded, because it reads every width and the first
			// bitmap's height.
			reinit();
		}
		catch(Exception e)
		{
			// ошибка чтения!
			bitmaps = null;
		}
	}
	
	public void reinit()
	{
		int i;
		
		width = 0;
		// Example: bitmap widths 100 and 300 give a width of 400 and two slots of 200, so the
		// first bitmap is stretched and the second is squeezed.
		for(i = 0; i < bitmaps.length; i++)
			width += bitmaps[i].getWidth();
		// Unequal bitmaps are stretched to equal slots of the average width.
		widthBitmap = width / bitmaps.length;
		
		// The first bitmap sets the height of every slot.
		height = bitmaps[0].getHeight();

		// After reinit the strip is centred on x = 0.
		right_border = width * 0.5f;
		left_border = -right_border;

		fullRectDst = new RectF[bitmaps.length];

		// Each slot starts where the previous slot ends, so the slots leave no gaps.
		float curx = left_border;
		for(i = 0; i < bitmaps.length; i++)
		{
			fullRectDst[i] = new RectF();
			fullRectDst[i].top = y;
			fullRectDst[i].bottom = y + height;
			fullRectDst[i].left = curx;
			fullRectDst[i].right = widthBitmap + curx;
			curx = fullRectDst[i].right;
		}

		// Children are reinitialised after this strip's own rectangles are rebuilt.
		super.reinit();
	}

	// устанавливает позицию левого верхнего угла растра в пространстве мира
	public void setPos(float xpos, float ypos)
	{
		System.out.println("CompositeImage::setPos(" + xpos + ");");
		
		super.setPos(xpos, ypos);
		
		// Unlike reinit, this makes xpos the strip's left edge rather than its centre. With width
		// 400, setPos(10, y) gives slots 10..210 and 210..410.
		left_border = xpos;
		right_border = width + xpos;

		float curx = left_border;
		for(int i = 0; i < bitmaps.length; i++)
		{
			fullRectDst[i].top = y;
			fullRectDst[i].bottom = y + height;
			fullRectDst[i].left = curx;
			fullRectDst[i].right = widthBitmap + curx;
			curx = fullRectDst[i].right;
		}
	}
	
	// устанавливает ширину элемента
	public void setWidth(float w)
	{
		width = w * scaleWH;
		widthBitmap = width / bitmaps.length;
		
		// Slots are laid out again from x, the last value set by setPos or moveX.
		left_border = x;
		right_border = x + width;
		
		float curx = x;
		for(int i = 0; i < fullRectDst.length; i++)
		{
			fullRectDst[i].left = curx;
			fullRectDst[i].right = fullRectDst[i].left + widthBitmap;
			curx = fullRectDst[i].right;
		}
	}
	
	
	// устанавливает высоту элемента
	public void setHeight(float h)
	{
		height = h * scaleWH;
		
		for(int i = 0; i < fullRectDst.length; i++)
		{
			fullRectDst[i].top = y;
			fullRectDst[i].bottom = y + height;
		}
	}

	// двигаем по x относительно текущей позиции
	public void moveX(float dx)
	{
		System.out.println("CompositeImage::moveX(" + dx + ");");
		
		// When movement is disabled, neither the strip nor its children move.
		if(!moveEnable)
			return;

		if(useBounds)
		{
			// Bounds are checked against the left edge of the first slot, not against x.
			float X = fullRectDst[0].left;

			// Example: with leftBound -500, X -480 and dx -50, dx is cut to -20. With rightBound
			// 500, X 50, width 400 and dx 100, dx becomes 50.
			if(dx < 0 && (X + dx) < leftBound)
				dx = leftBound - X;
			else
			if(dx > 0 && (X + dx + width) > rightBound)
				dx = rightBound - (X + width);

			super.moveX(dx);
			
			for(int i = 0; i < fullRectDst.length; i++)
				fullRectDst[i].offset(dx, 0);
		}
		else
		{
			super.moveX(dx);
			
			for(int i = 0; i < fullRectDst.length; i++)
				fullRectDst[i].offset(dx, 0);
		}

		// Children receive the already clamped dx, and their own moveX may clamp it again.
		if(children != null)
			for(int i = 0; i < children.size(); i++)
			{
				RenderObject obj = children.elementAt(i);
				obj.moveX(dx);
			}
	}

	// отрисовываем
	public void draw(Canvas canvas)
	{
		// рендерим все дочерние объекты
		drawChildren(canvas);

		// рисуем сами биткарты
		for(int i = 0; i < bitmaps.length; i++)
			canvas.drawBitmap(bitmaps[i], null, fullRectDst[i], paint);
	}

}
