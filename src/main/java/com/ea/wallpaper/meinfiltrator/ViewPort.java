/*
 * Animates and draws a side-scrolling parallax wallpaper scene built from five layers: sky, moon
 * with falling comets, town with three blinking lights, hero and logo. Callers run init with the
 * surface size, then initObjects to load bitmaps and fill the layers, and then call update and
 * draw each frame. A fling sets a fixed horizontal speed that update slows down and clamps to the
 * limits set by init, moving each layer by its own fraction of the step. rotateDisplay rebuilds
 * sizes and placement when the surface dimensions change.
 */
package com.ea.wallpaper.meinfiltrator;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.Vector;

public class ViewPort {
	protected static final int NUM_LAYERS = 5;
	protected static final int NUM_OBJECTS = 12;
	/**
	 * Limits on PosX, set by init; update trims the last fling step so that PosX stops exactly on
	 * one of them.
	 */
	protected float LeftBoard = 0;
	protected float RightBoard = 0;
	protected float PosX = 0;
	protected float PosY = 0;

	protected float Width = 0;
	protected float Height = 0;
	protected float CurrentVelocityX = 0;
	protected float CurrentVelocityY = 0;
	/**
	 * The start velocities keep the sign the fling began with, so update knows which way to slow
	 * CurrentVelocityX.
	 */
	protected float StartVelocityX = 0;
	protected float StartVelocityY = 0;
	protected float Accel = 0;
	protected static final float HOR_ACCEL = 1000f;
	protected static final float VERT_ACCEL = 6000f;
	
	protected float XCoefMult = 0.00125f;
	protected float YCoefMult = 0.00125f;
	protected float XCoef = 0.00125f;
	protected float YCoef = 0.00125f;
	
	protected boolean bFlingStarted = false; 
	
	protected boolean bPortraitMode = true;
	
	protected long PrevTime = 0;
	
	protected Resources resources = null;
	protected Paint paint = null;
	
	protected float offsetX = 0;
	protected float prevOffsetX = 1000*1000f;
	
	private Light[] lights = null;

	/**
	 * One falling comet that lives in slot index of layer 1 and puts a new bitmap into that slot
	 * each time it respawns.
	 */
	protected class Cometa{
		public RenderObject bitmap = null;
		public float vel = 0;
		public int index = -1;//index in Layer[1].Objects array
		
		Cometa(int idx){
			index = idx;
			init();
		}
		public void init(){
			offsetX = 0;
			prevOffsetX = 1000*1000f;
			// rnd picks both the image (mid or small) and the speed class below, so mid comets are
			// always faster than small ones.
			float rnd = (float)Math.random();
			int res_id;
			// If either side is at least 900, the larger image set is used and scaleWH is set to
			// 0.625.
			if ( Width >= 900f || Height >= 900f)
			{
				if ( rnd > 0.5f )
				{
					res_id = R.drawable.meteor_midl;
				}
				else
				{
					res_id = R.drawable.meteor_smalll; 
				}
			}
			else
			{
				if ( rnd > 0.5f )
				{
					res_id = R.drawable.meteor_mid;
				}
				else
				{
					res_id = R.drawable.meteor_small; 
				}
			}
			bitmap = new SimpleBitmap(res_id, resources, paint);
			if (Width >= 900f || Height >= 900f)
			{
				bitmap.scaleWH = 0.625f;
			}
			float vel0 = 350f;
			// Half of the mid comets get scaleWH multiplied by 0.6 and a base speed of 280 instead
			// of 350; small comets use 140.
			if (rnd > 0.5f){
				if ( Math.random() > 0.5f )
				{
					bitmap.scaleWH = bitmap.scaleWH *0.6f;
					vel0 = 280f;
				}
			}
			else{
				vel0 =  140f;
			}
			bitmap.setWidth(bitmap.width * XCoef);
			bitmap.setHeight(bitmap.height * YCoef);
			// The final speed adds up to 40 to the base, e.g. a small comet moves at 140 to just
			// under 180 pixels per second.
			vel = 40.0f * (float)Math.random() + vel0;
			float longSide = Width > Height ? Width : Height;
			// x spans the longer screen side, so in portrait comets can also start beyond the
			// right edge and drift in as they fall left.
			float xpos = longSide * (float)Math.random();
			// Starting between one and one and a half heights above the top keeps the comet out of
			// view when it spawns.
			bitmap.setPos(xpos, -bitmap.height-bitmap.height*0.5f*(float)Math.random());
			// Replacing the slot is what lets layer 1 draw and move the new bitmap.
			Layers[1].Objects[index] = bitmap;
		}
		
		/**
		 * Moves down and left by equal amounts; at dT 0.016 and speed 150 that is 2.4 pixels on
		 * each axis. The comet respawns once its bottom passes Height or its right edge passes the
		 * left of the screen.
		 */
		public void update(float dT) {
			bitmap.moveY(vel*dT);
			bitmap.moveX(-vel*dT);
			if (bitmap.getY()+bitmap.height > Height || bitmap.getX()+bitmap.width < 0) init();
		}
	};
	
	private Vector<Cometa> arrComets = null;

	protected SimpleBitmap hero = null;
	protected SimpleBitmap logo = null;
	protected SimpleBitmap moon = null;
	protected CompositeBitmap sky = null;
	protected CompositeBitmap town = null;
	
	protected class Layer {
	    	public void move(float dx)
	    	{
	    		for (int i = 0; i < Objects.length; ++i)
	    		{
	    			RenderObject obj = Objects[i];
	    			if (obj != null)
	    			{
	    				obj.moveX(VelocityCoef*dx);
	    			}
	    		}
	    	}
	    	
	    	public void draw(Canvas canvas)
	    	{
	    		for (int i = 0; i < Objects.length; ++i)
	    		{
	    			RenderObject obj = Objects[i];
	    			if (obj != null)
	    			{
	    				obj.draw(canvas);
	    			}
	    		}
	    	}
	    	
			public float VelocityCoef = 0;
	    	protected RenderObject[] Objects = null;
	    };
	
	protected Layer[] Layers = null;

	/**
	 * A town light that grows to full size, shrinks to nothing and then stays hidden for a second;
	 * its centre is kept relative to the town, so it follows the town layer when it scrolls.
	 */
	class Light{
		public RenderObject bitmap = null;
		private float initWidth = 0;
		private float initHeight = 0;
		private float initCenterX = 0;
		private float initCenterY = 0;
		
		private float scaleCoef = 0;
		private float sign = 1;
		private float pausedTime = 0;
		private boolean bPaused = false;
		
		Light(float town_x, float town_y, float scale){
			init(town_x, town_y, scale);
		}
		public void init(float town_x, float town_y, float scale){
			bitmap = new SimpleBitmap(R.drawable.light, resources, paint);
			bitmap.setWidth(bitmap.width * XCoef*scale);
			bitmap.setHeight(bitmap.height * YCoef*scale);
			bitmap.setPos(town_x, town_y);
			initWidth = bitmap.width;
			initHeight = bitmap.height;
			// Storing the centre relative to the town origin makes the light independent of where
			// the town is when the light is built.
			initCenterX = initWidth * 0.5f + town_x - town.getX();
			initCenterY = initHeight * 0.5f + town_y - town.getY();
		}
		
		public void update(float dT) {
			if ( bPaused ){
				pausedTime += dT;
				if( pausedTime >= 1.0f )
				{
					pausedTime = 0;
					bPaused = false;
				}
			} else{
				bitmap.setWidth(initWidth*scaleCoef);
				bitmap.setHeight(initHeight*scaleCoef);
				// At 2.5 per second the light takes 0.4 s to grow and 0.4 s to shrink, then pauses
				// 1 s, which makes a 1.8 s cycle; clamping to 1 and 0 keeps overshoot from a long
				// dT out of the next step.
				scaleCoef += 2.5f*sign*dT;
				if ( scaleCoef > 1.0f && sign > 0f )
				{
					sign = -1f;
					scaleCoef = 1.0f;
				}
				else if ( scaleCoef < 0.0f && sign < 0f )
				{
					sign = 1.0f;
					scaleCoef = 0.0f;
					bPaused = true;
				}
				float new_x = town.getX() + initCenterX - bitmap.width*0.5f;
				float new_y = town.getY() + initCenterY - bitmap.height*0.5f;
				bitmap.setPos(new_x, new_y);
			}
		}
	};
	
	/**
	 * A surface narrower than it is tall is treated as portrait. Both modes set XCoef and YCoef to
	 * 1. For a 480 by 800 portrait surface PosX ranges from -480 to 480; for an 800 by 480
	 * landscape surface it ranges from -400 to 960.
	 */
	public void init(float width, float height)
	{
		Width = width;
		Height = height;
		
		if ( Width < Height )
		{ //portrait mode
			XCoef = 1.0f;
			YCoef = 1.0f;
			bPortraitMode = true;
			LeftBoard = -Width;
			RightBoard = Width;
			PosX = 0;
			PosY = 0;
			// update sets Accel to 80 on every call, so this value only lasts until the first
			// update.
			Accel = HOR_ACCEL;
		}
		else
		{ //landscape mode
			LeftBoard = -Width * 0.5f;
			RightBoard = Width * 1.2f;
			XCoef = 1.0f;
			YCoef = 1.0f;
			PosX = 0;
			PosY = 0;
			Accel = VERT_ACCEL;
			
			bPortraitMode = false;
		}
	}
	
	/**
	 * Centres the sky and the town, puts the town on the bottom edge, lets the moon hang off the
	 * left by 45% of its width, and places the logo near the top right and the hero at the bottom
	 * left. It needs the Width, Height and scale factors that init sets.
	 */
	protected void initObjectsModePortrait( ) {
		sky.setWidth(sky.width * XCoef);
		sky.setHeight(sky.height * YCoef);
		sky.setPos((Width - sky.width)*0.5f, 0);
		
		if( moon != null ) {
			moon.setWidth(moon.width * XCoef);
			moon.setHeight(moon.height * YCoef);
			moon.setPos(-moon.width*0.45f, 0);
		}
		
		town.setWidth(town.width * XCoef);
		town.setHeight(town.height * YCoef);
		town.setPos((Width - town.width)*0.5f, Height - town.height);
		
		logo.setWidth(logo.width * XCoef);
		logo.setHeight(logo.height * YCoef);
		logo.setPos(Width - logo.width*1.15f, logo.height * 1.0f);
		
		hero.setWidth(hero.width * XCoef);
		hero.setHeight(hero.height * YCoef);
		hero.setPos(0.14f*hero.width, Height - hero.height);
		hero.setBounds(true, -hero.width*0.15f, Width+hero.width*0.15f);
	}

	/**
	 * Landscape layout sinks the town 20% and the hero 30% of their heights below the bottom edge,
	 * puts the moon at the top right half above the screen, and gives the town bounds from -0.4 to
	 * 1.4 of Width.
	 */
	protected void initObjectsModeLandscape( ) {
		sky.setWidth(sky.width * XCoef);
		sky.setHeight(sky.height * YCoef);
		sky.setPos((Width - sky.width)*0.5f, 0);
		
		if( moon != null ) {
			moon.setWidth(moon.width * XCoef);
			moon.setHeight(moon.height * YCoef);
			moon.setPos(Width - moon.width*1.0f, -moon.height * 0.5f);
		}
		
		town.setWidth(town.width * XCoef);
		town.setHeight(town.height * YCoef);
		town.setPos((Width - town.width)*0.5f, Height - town.height*0.80f);
		town.setBounds(true, -Width*0.4f, Width*1.4f);
		
		logo.setWidth(logo.width * XCoef);
		logo.setHeight(logo.height * YCoef);
		logo.setPos(Width - logo.width*1.15f, logo.height * 0.80f);
		
		hero.setWidth(hero.width * XCoef);
		hero.setHeight(hero.height * YCoef);
		hero.setPos(0.14f*hero.width, Height - hero.height*0.70f);
		hero.setBounds(true, -hero.width*0.15f, Width+hero.width*0.15f);
	}
	
	/**
	 * Stores the resources and paint because comets and lights load their own bitmaps. The layers
	 * must exist before comets are made, since each comet writes into layer 1, and the town must
	 * exist before the lights, which read its position.
	 */
	public void initObjects(Resources r, Paint p)
	{
		resources = r;
		paint = p;
		
		Layers = new Layer[NUM_LAYERS];
		for (int i = 0; i < NUM_LAYERS; ++i)
		{
			Layers[i] = new Layer();
		}
		
		Log.d("ME3", " "+Width+" "+Height);
		// The same test of 900 or more also chooses the comet images, the light offsets and the
		// hero speed.
		if ( Width >= 900f || Height >= 900f)
		{
			sky = new CompositeBitmap(r, p, 
					new int[]{R.drawable.sky_1l, R.drawable.sky_2l, 
								R.drawable.sky_3l, R.drawable.sky_4l});
			hero = new SimpleBitmap(R.drawable.herol, r, p);
			logo = new SimpleBitmap(R.drawable.logol, r, p);
			town = new CompositeBitmap(r, p, 
						new int[]{R.drawable.town_1l, R.drawable.town_2l, 
									R.drawable.town_3l, R.drawable.town_4l});
		}
		else
		{
			sky = new CompositeBitmap(r, p, 
						new int[]{R.drawable.sky1, R.drawable.sky2, 
								R.drawable.sky3, R.drawable.sky4});
			hero = new SimpleBitmap(R.drawable.hero, r, p);
			logo = new SimpleBitmap(R.drawable.logo, r, p);
			town = new CompositeBitmap(r, p, 
					new int[]{R.drawable.town_1, R.drawable.town_2, 
								R.drawable.town_3, R.drawable.town_4});
		}
		
		if (bPortraitMode)
		{
			initObjectsModePortrait();
		}
		else
		{
			initObjectsModeLandscape();
		}
		
		Layers[0].Objects = new RenderObject[1];
		Layers[0].Objects[0] = sky;
		Layers[0].VelocityCoef = 0.f;
		
		// slot 0 holds the moon, the rest hold the comets
		Layers[1].Objects = new RenderObject[1 + (NUM_OBJECTS - 5)];
		// moon can be null, as the null checks elsewhere allow; Layer.move and Layer.draw skip
		// null entries.
		Layers[1].Objects[0] = moon;
		{
			arrComets = new Vector<Cometa>();
			// NUM_OBJECTS - 5 gives 7 comets, in slots 1 to 7, so that slot 0 stays with the moon.
			for(int i = 0; i < NUM_OBJECTS - 5; ++i)
			{
				Cometa cometa = new Cometa(i+1);
				arrComets.add(cometa);
			}
    	
			Layers[1].VelocityCoef = 0.05f;
		
			lights = new Light[3];
			if ( Width >= 900f || Height >= 900f){
				// Offsets are in image pixels from the town's top-left, scaled by XCoef and YCoef;
				// the last argument sizes the lights at 1, 0.7 and 0.5 of the light image.
				lights[0] = new Light(town.x + 812*XCoef, town.y + 151*YCoef, 1);
				lights[1] = new Light(town.x + 418*XCoef, town.y + 387*YCoef, 0.7f);
				lights[2] = new Light(town.x + 313*XCoef, town.y + 450*YCoef, 0.5f);
			}
			else
			{
				lights[0] = new Light(town.x + 500*XCoef, town.y + 85*YCoef, 1);
				lights[1] = new Light(town.x + 256*XCoef, town.y + 235*YCoef, 0.7f);
				lights[2] = new Light(town.x + 193*XCoef, town.y + 276*YCoef, 0.5f);
			}
			for(int i=0; i < lights.length; i++)
				town.addChild(lights[i].bitmap);
		}
		
		Layers[2].Objects = new RenderObject[1];
		Layers[2].Objects[0] = town;
		Layers[2].VelocityCoef = 0.2f;

		Layers[3].Objects = new RenderObject[1];
		Layers[3].Objects[0] = hero;
		// The hero scrolls at half the fling step on large screens and at the full step otherwise.
		if ( Width >= 900f || Height >= 900f)
			Layers[3].VelocityCoef = 0.5f;
		else
			Layers[3].VelocityCoef = 1;

		Layers[4].Objects = new RenderObject[1];
		Layers[4].Objects[0] = logo;
		Layers[4].VelocityCoef = 0;
	}
	
	public void rotateDisplay(float width, float height)
	{
		// Nothing is rebuilt unless a dimension changes by more than one pixel, so repeated calls
		// with the same size do nothing.
		if (Math.abs(Width - width) > 1f || Math.abs(Height - height) > 1f)
		{
			init(width, height);
			hero.reinit();
			logo.reinit();
			if( moon != null ) moon.reinit();
			sky.reinit();
			town.reinit();	
			town.clearChildren();
			
			// Lights are rebuilt before the town is placed again; because each light keeps its
			// centre relative to the town, the next Light.update moves it back onto the town.
			lights = new Light[3];
			if ( Width >= 900f || Height >= 900f){
				lights[0] = new Light(town.x + 812*XCoef, town.y + 151*YCoef, 1);
				lights[1] = new Light(town.x + 418*XCoef, town.y + 387*YCoef, 0.7f);
				lights[2] = new Light(town.x + 313*XCoef, town.y + 450*YCoef, 0.5f);
			}
			else
			{
				lights[0] = new Light(town.x + 500*XCoef, town.y + 85*YCoef, 1);
				lights[1] = new Light(town.x + 256*XCoef, town.y + 235*YCoef, 0.7f);
				lights[2] = new Light(town.x + 193*XCoef, town.y + 276*YCoef, 0.5f);
			}
			for(int i=0; i < lights.length; i++)
				town.addChild(lights[i].bitmap);
			
			for(int j = 0; j < arrComets.size(); j++){
				RenderObject comet = arrComets.elementAt(j).bitmap;
				// reinit() puts the rectangle at the origin at full size; the scaled size set
				// again from x and y keeps the comet where it was
				if (comet != null) {
					comet.reinit();
					comet.setWidth(comet.width * XCoef);
					comet.setHeight(comet.height * YCoef);
				}
			}
			
			// Placement runs after every bitmap is back at full size, so the layout for the mode
			// is applied from scratch.
			if (bPortraitMode)
			{
				initObjectsModePortrait();
			}
			else
			{
				initObjectsModeLandscape();
			}
		}
	}
	

	public void setOffsetX(float offsetX, float diffX)
	{
	}
	
	/**
	 * Only the sign of velocityX is used: any nonzero value starts a 250 pixel-per-second scroll
	 * in that direction, e.g. fling(-1200, 300) gives CurrentVelocityX -250. The Y velocity is
	 * stored, but update never reads it.
	 */
	public void fling(float velocityX, float velocityY)
	{
		System.out.println("fling("+velocityX+","+velocityY+");");
		float coefVel = 1f;
		float vx = velocityX != 0 ? 250f*(velocityX/Math.abs(velocityX)) : 0;
		StartVelocityX = CurrentVelocityX = vx * coefVel;
		StartVelocityY = CurrentVelocityY = velocityY*coefVel;
		bFlingStarted = true;
	}
	
	public void stopfling()
	{
		CurrentVelocityX = 0;
		StartVelocityX = 0;
		CurrentVelocityY = 0;
		StartVelocityY = 0;
		bFlingStarted = false;
	}
	
	/**
	 * Advances by the wall-clock time since the previous call. Comets and lights animate on every
	 * call, while the layers scroll only during a fling.
	 */
	public void update()
	{
		float dT;
		Accel = 80;
		long curTime = System.currentTimeMillis();
		dT = 0.001f*(curTime - PrevTime);
		int i = 0;
		for (i = 0; i < arrComets.size(); ++i)
		{
			arrComets.elementAt(i).update(dT);
		}
		
		for(i = 0; i < lights.length; ++i)
			lights[i].update(dT);

		if ( bFlingStarted )
		{
			// Speed falls toward zero at 80 px/s² from the side it started on, so a 250 px/s fling
			// lasts 3.125 s and covers about 390 px unless a limit stops it first. A zero start
			// velocity takes the else branch and stops at once.
			if (StartVelocityX < 0)
			{
				CurrentVelocityX += Accel*dT;
				if ( CurrentVelocityX >= 0 ) 
				{ 
					stopfling();
				}
			}
			else
			{
				CurrentVelocityX -= Accel*dT;
				if ( CurrentVelocityX <= 0 ) 
				{ 
					stopfling();
				}
			}
			float dX = CurrentVelocityX*dT;
			// Trimming dX puts PosX exactly on the limit and ends the fling, e.g. PosX 470, dX 15
			// and RightBoard 480 give dX 10.
			if( PosX+dX <= LeftBoard )
			{
				dX = LeftBoard - PosX;
				stopfling();
			}
			else if( PosX+dX >= RightBoard )
			{
				dX = RightBoard - PosX;
				stopfling();
			}
			
			PosX += dX;
			
			// Each layer moves dX times its VelocityCoef; sky and logo have 0 and stay put.
			for (i = 0; i < NUM_LAYERS; ++i)
			{
				Layers[i].move(dX);
			}
		}
		
		// Saving the time here makes the next dT cover only the gap between calls.
		PrevTime = curTime;
		offsetX = 0;
	}
	
	/**
	 * Layers are drawn from 0 to 4, so the sky ends up at the back and the logo on top.
	 */
	public void draw(Canvas canvas)
	{
		for(int i=0; i < NUM_LAYERS; ++i)
		{
			Layers[i].draw(canvas);
		}
	}
	
	/**
	 * Leaves everything unset; init and initObjects must run before update, draw or rotateDisplay.
	 */
	public ViewPort()
	{
		
	}
}
