package com.ea.wallpaper.meinfiltrator;

import android.graphics.Canvas;

import java.util.Vector;

/**
 * Base scene node. Size setters and draw do nothing here, and subclasses override them.
 */
public class RenderObject
{
	// координаты вдижка
	protected float x = 0;
	protected float y = 0;
	
	// ширина и высота
	public float width = 0;
	public float height = 0;
	
	// границы перемещения
	public float leftBound = 0;
	public float rightBound = 0;
	/**
	 * Bounds and moveEnable take effect only in subclass moveX overrides. The base moveX ignores
	 * them.
	 */
	public boolean useBounds = false;
	
	// движемся или нет?
	public boolean moveEnable = true;
	
	// scale
	public float scaleWH = 1.0f;
	
	// дочерние объекты
	public Vector<RenderObject> children = null;

	// устанавливает позицию левого верхнего угла растра в пространстве мира
	public void setPos(float xpos, float ypos)
	{
		x = xpos;
		y = ypos;
	}

	// устанавливает ширину элемента
	public void setWidth(float w)
	{
		
	}
	
	// устанавливает высоту элемента
	public void setHeight(float h)
	{
		
	}
	
	// двигаем по x относительно текущей позиции
	public void moveX(float dx)
	{
		// Moves this node only. Children are not moved here.
		x+=dx;
	}

	// двигаем по y относительно текущей позиции
	public void moveY(float dy)
	{
		y+=dy;
	}

	// обновить объект
	public void update(float dt)
	{			
	}
	
	// отрисовываем
	public void draw(Canvas canvas)
	{
		
	}

	// устанавливает границы перемещения
	public void setBounds(boolean enable, float left, float right)
	{
		leftBound = left;
		rightBound = right;
		useBounds = enable;
	}
	
	// разрешить перемещение или нет
	public void setMoveEnable(boolean enable)
	{
		moveEnable = enable;
	}
	
	// очистить дочерние объекты
	public void clearChildren()
	{
		if(children != null)
			children.clear();
	}

	// переинициализация данного объекта и его дочерних объектов
	public void reinit()
	{
		// Children are reinitialised in list order, each one recursively.
		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				RenderObject obj = children.elementAt(i);
				obj.reinit();
			}
		}
	}
	
	// добавить дочерний объект
	public void addChild(RenderObject robject)
	{
		// The list is created on the first addChild, so null means no children. Every loop over
		// children checks for null.
		if(children == null)
			children = new Vector<RenderObject>();
		children.add(robject);
	}
	
	// отрисовка дочерних объектов
	public void drawChildren(Canvas canvas)
	{
		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				RenderObject obj = children.elementAt(i);
				obj.draw(canvas);
			}
		}
	}

	public float getX()
	{
		return x;
	}
	
	public float getY()
	{
		return y;
	}	
}
