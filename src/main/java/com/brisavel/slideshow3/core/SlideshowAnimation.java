/*
 * Renders a slideshow onto a Canvas along a millisecond timeline on which consecutive slides
 * overlap by the fade duration. Each draw call advances the clock: a fixed step when encoding, or
 * wall-clock time when playing. It then maps the clock to a slide index and an offset inside that
 * slide, and samples Android view animations at that offset to get the slide's matrix and alpha.
 * During the first fade interval of each slide after the first, the previous slide is drawn
 * beneath it and the two slides' captions crossfade. Bitmaps come from an inner cache that keeps a
 * small window of slides around the current one and preloads the next slide on a background
 * thread.
 */
package com.brisavel.slideshow3.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class SlideshowAnimation {
	/**
	 * Full on-screen time of one slide in ms, fades included; consecutive slides start
	 * durationByFrame-durationFade ms apart.
	 */
	private int durationByFrame = 0;
	/**
	 * Length of the overlap, in ms, during which a slide fades in over the previous one.
	 */
	private int durationFade    = 0;
			
	/**
	 * Both alpha animations use the 0-255 Paint scale, so a sampled alpha can be cast straight
	 * into Paint.setAlpha.
	 */
	private AlphaAnimation animationNoFade;
	private AlphaAnimation animationFadeIn;
	
	/**
	 * Index 0 drives the current slide and index 1 the previous one; index 1 is null outside a
	 * crossfade.
	 */
	private AnimationSet [] animationSet   = { null, null };
	
	private Transformation [] transformation = { null, null };	
	
	/**
	 * Position on the slideshow timeline in ms; draw advances it and setCurrentTime overwrites it.
	 */
	private int currentTime = 0;
	/**
	 * Timeline position of the last rendered frame; draw skips all rendering while currentTime
	 * still equals it.
	 */
	private long oldTime = -1;
	
	/**
	 * Wall-clock time of the last draw or seek, used to measure elapsed time in play mode.
	 */
	private long time = 0;
	
	Paint paint;
	Paint paintText;
	
	private SlideshowSequence slideshowSequence = null;
	private BitmapCacheLoader bitmapCacheLoader = null;
	/**
	 * Latched once the last slide runs past durationByFrame; it stays true until setCurrentTime
	 * clears it.
	 */
	private	boolean bEnd = false;
	
	BitmapAnimation [] bitmapAnimation = null;	
	BitmapText [] bitmapText = null;
	/**
	 * Index of the slide drawn on top, clamped to the last slide.
	 */
	int actualFrame = 0;
	
	int videoWidth;
	int videoHeight;
		
	//---------------------------------------------------------------------------------------
	public SlideshowAnimation(SlideshowSequence slideshowSequence, int videoWidth,
								int videoHeight, BitmapAnimation [] bitmapAnimation, 
								BitmapText [] bitmapText) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
				
		durationByFrame = slideshowSequence.getDurationByFrame();
		durationFade	= slideshowSequence.getDurationFade();
		
		this.slideshowSequence = slideshowSequence;
		
		this.bitmapAnimation = bitmapAnimation;
		this.bitmapText = bitmapText;
		actualFrame = 0;
		
		//---------------------------------------------------------
		bitmapCacheLoader = new BitmapCacheLoader(bitmapAnimation);		
		
		//---------------------------------------------------------
        animationNoFade = new AlphaAnimation(255.0f, 255.0f);    		
        // Runs for what is left of a slide after two fade intervals, floored at zero; 5000 and
        // 1000 give 3000 ms.
        animationNoFade.setDuration(Math.max(durationByFrame-(durationFade*2), 0));
        animationNoFade.setInterpolator(new LinearInterpolator());
        
        animationFadeIn = new AlphaAnimation(0.0f, 255.0f);    		
        animationFadeIn.setDuration(durationFade); 
        animationFadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
        //---------------------------------------------------------
		
		paint = new Paint();
		paint.setFilterBitmap(true);
		
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);	
		
		paintText = new Paint();
		paintText.setAntiAlias(true);	

		currentTime = 0;
		bEnd = false;
		time = System.currentTimeMillis();		
	}	
	
	//---------------------------------------------------------------------------------------
	public void clearBitmapCache() {
		if ( bitmapCacheLoader != null ) bitmapCacheLoader.clearBitmapCache();
	}
	
	//---------------------------------------------------------------------------------------
	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
		// Resetting the wall-clock reference keeps the next play-mode draw from adding the time
		// that passed before the seek.
		time = System.currentTimeMillis();		
		// Clearing the latch lets the last slide play again after a seek backward from the end.
		bEnd = false;
	}
	
	//---------------------------------------------------------------------------------------
	public int getCurrentTime() {
		return currentTime;
	}


	//---------------------------------------------------------------------------------------
	public boolean draw(Canvas canvas, boolean encode, boolean play) {
		// Stays true when there are fewer than three bitmaps, so callers see such a slideshow as
		// already finished.
		boolean bEnd = true;
		
		if ( bitmapAnimation != null && bitmapAnimation.length >= 3 ) {	
			
			canvas.clipRect(0, 0, videoWidth, videoHeight);

			// Check time elapse
			long newTime = System.currentTimeMillis();
			long elapsedTime = newTime - time;
			time = newTime;		
						
			
			// Encoding steps a fixed 1000/30 ms, which integer division makes 33, so the output
			// does not depend on rendering speed; when neither flag is set, the clock stays put.
			if ( encode ) {
				currentTime += 1000 / 30;
			}
			else if ( play ) {	
				currentTime += elapsedTime;
			}
			
			// A slide starts every durationByFrame-durationFade ms, and durationByFrame must
			// exceed durationFade or this divides by zero; with 5000/1000 the step is 4000, so
			// currentTime 8500 is slide 2 at offset 500.
			actualFrame = currentTime/(durationByFrame-durationFade);
			int currentTimeFrame = currentTime - (actualFrame * (durationByFrame-durationFade) );
			
			// Past the start of the last slide, that slide keeps playing from its own start; with
			// 3 slides and a 4000 ms step, slide 2 starts at 8000, so 13500 gives offset 5500.
			if ( actualFrame > (slideshowSequence.getNumFrames()-1) ) {
				actualFrame = (slideshowSequence.getNumFrames()-1);
				currentTimeFrame = currentTime - (actualFrame * (durationByFrame-durationFade));
				// Once the offset passes a full slide, as 5500 > 5000 does, or the end is already
				// latched, the end flag is set and the slide freezes on its final pose.
				if ( currentTimeFrame > durationByFrame || this.bEnd ) {
					this.bEnd = true;
					currentTimeFrame = durationByFrame;				
				}								
			}
			
			//-----------------------------------------------------------------------------------------------------------
			if ( oldTime != currentTime ) {							
				oldTime = currentTime;		

				// New sets are built on every draw because each slide's own translate and scale
				// animations are added to them below.
				animationSet[0] = new AnimationSet(false);
				animationSet[1] = null;	

				
				// A crossfade applies only to slides after the first, and only during their first
				// durationFade ms; offset 500 with a 1000 ms fade falls inside it.
				if ( actualFrame <= (slideshowSequence.getNumFrames()-1) && actualFrame > 0 && currentTimeFrame < durationFade ) {
					animationSet[0].addAnimation(animationFadeIn);

					// Create animation for last slide (opacity 1.0)
					animationSet[1] = new AnimationSet(false);
					animationSet[1].addAnimation(animationNoFade);
					animationSet[1].setDuration(durationByFrame);
				}
				else {
					animationSet[0].addAnimation(animationNoFade);
				}
				
				
				animationSet[0].setDuration(durationByFrame);								
				paint.setAlpha(1);
				
				int x = canvas.getWidth();
				int y = canvas.getHeight();
				
				canvas.drawRect(0, 0, x, y, paint);

				//---------------------------------------------------------------------------------------
				// Set actual slideshow frame
				// Scale bitmap antialiased
				slideshowSequence.addAnimationFrameToAnimationSet(actualFrame, animationSet[0]);
				
				transformation[0] = new Transformation();
				// Sampling at time 0 first fixes each animation's start time at zero, so the next
				// call reads currentTimeFrame as milliseconds into the slide.
				animationSet[0].getTransformation(0, transformation[0]);
				animationSet[0].getTransformation(currentTimeFrame, transformation[0]);
				
				Matrix matrix;
				
				//---------------------------------------------------------------------------------------
				// Set previus slideshow frame
				// Scale bitmap antialiased
				if ( animationSet[1] != null ) {
					// The previous slide is drawn first, so the current one fades in on top of it.
					slideshowSequence.addAnimationFrameToAnimationSet(actualFrame-1, animationSet[1]);				
										
					// The previous slide is one step further into its own timeline; offset 500
					// with a 4000 ms step samples it at 4500 of its 5000 ms.
					currentTimeFrame += (durationByFrame-durationFade);
					transformation[1] = new Transformation();
					animationSet[1].getTransformation(0, transformation[1]);
					animationSet[1].getTransformation(currentTimeFrame, transformation[1]);						
						
					matrix = transformation[1].getMatrix();
					paint.setAlpha((int) transformation[1].getAlpha());
					// A null slot, for example from a failed decode, leaves that slide undrawn.
					Bitmap bitmap = bitmapCacheLoader.getBitmap(actualFrame-1);
					if ( bitmap != null )
						canvas.drawBitmap(bitmap, matrix, paint);
				}			

				matrix = transformation[0].getMatrix();
				paint.setAlpha((int) transformation[0].getAlpha());

				Bitmap bitmap = bitmapCacheLoader.getBitmap(actualFrame);
				if ( bitmap != null )
					canvas.drawBitmap(bitmap, matrix, paint);
				
				// The previous slide's captions fade out as the current slide's alpha rises, so
				// the two caption sets crossfade; a non-null animationSet[1] also ensures
				// actualFrame-1 is a valid index.
				if ( animationSet[1] != null && bitmapText != null && bitmapText[actualFrame-1] != null ) {
					drawText(canvas, BitmapText.TOP, bitmapText[actualFrame-1].top,  255-(int) transformation[0].getAlpha() );
					drawText(canvas, BitmapText.CENTER, bitmapText[actualFrame-1].center, 255-(int) transformation[0].getAlpha());
					drawText(canvas, BitmapText.BOTTOM, bitmapText[actualFrame-1].bottom, 255-(int) transformation[0].getAlpha());
				} 
				
				if ( bitmapText != null && bitmapText[actualFrame] != null ) {
					drawText(canvas, BitmapText.TOP, bitmapText[actualFrame].top, (int) transformation[0].getAlpha() );
					drawText(canvas, BitmapText.CENTER, bitmapText[actualFrame].center, (int) transformation[0].getAlpha());
					drawText(canvas, BitmapText.BOTTOM, bitmapText[actualFrame].bottom, (int) transformation[0].getAlpha());					
				} 
						
				// The latched end flag is returned whether or not anything was redrawn.
				bEnd = this.bEnd;
			}
			else {
				bEnd = this.bEnd;
			}
		}
			
		return bEnd;		
	}		


	//---------------------------------------------------------------------------------------
	private void drawText(Canvas canvas, int verticalAlign, BitmapText.Text text, int alpha) {		
		// Draws one caption along a line or half-ellipse chosen by verticalAlign, in two passes
		// with the shared paintText: an outline pass, then a fill pass.
		String str = text.text;
		// Unknown or missing font names fall back to the default typeface; because the paint is
		// shared, every branch sets a typeface so no caption inherits the previous one's.
		if ( text.font != null ) {
			if ( text.font.equals("serif") ) paintText.setTypeface(Typeface.SERIF);
			else if ( text.font.equals("sans-serif") ) paintText.setTypeface(Typeface.SANS_SERIF);
			else if ( text.font.equals("monospace" ) ) paintText.setTypeface(Typeface.MONOSPACE);		
			else if ( text.font.equals("casual" ) ) {
				paintText.setTypeface(Typeface.create(text.font, Typeface.NORMAL));
			}
			else if ( text.font.equals("cursive" ) ) paintText.setTypeface(Typeface.create(text.font, Typeface.NORMAL));
			else if ( text.font.equals("sans-serif-smallcaps" ) ) paintText.setTypeface(Typeface.create(text.font, Typeface.NORMAL));
			else paintText.setTypeface(null);
		}
		else paintText.setTypeface(null);		
		
		// An align value that matches no case keeps whatever alignment the previous caption set.
		switch ( text.align ) {
		case BitmapText.ALIGN_LEFT:
			paintText.setTextAlign(Paint.Align.LEFT);		
			break;
		case BitmapText.ALIGN_CENTER:				
			paintText.setTextAlign(Paint.Align.CENTER);		
			break;
		case BitmapText.ALIGN_RIGHT:
			paintText.setTextAlign(Paint.Align.RIGHT);		
			break;		
		}
		
		
		// Sizes are given relative to a 1920 px wide frame; size 96 on a 1280 px wide video
		// becomes 64 px.
		float textSize = videoWidth * (float) text.size / 1920.0f;
		paintText.setTextSize(textSize);	
		
				
		// The text follows this path, so the path's direction sets both where the caption sits and
		// which way it reads.
		Path path = new Path();
		switch ( verticalAlign ) {
		case BitmapText.TOP:
			if ( text.curved ) {	
				str = " " + str + " ";
				
				// Upper half of an ellipse spanning 10-90% of the width, traced from its left end
				// over the top to the right, so the caption arches upward.
				path.addArc(videoWidth * 0.10f, 
							videoHeight * 0.20f, videoWidth * 0.90f, videoHeight * 0.80f, -180, 180);
			}
			else {
				path.moveTo(0, videoHeight * 0.20f );
				path.lineTo(videoWidth, videoHeight * 0.20f);
			}
			break;
		case BitmapText.CENTER:
			if ( text.curved ) {
				str = " " + str + " ";
				path.addArc(videoWidth * 0.10f, videoHeight * 0.55f, videoWidth * 0.90f, videoHeight * 0.65f, -180, 180);
			}
			else {
				path.moveTo(0, videoHeight / 2);
				path.lineTo(videoWidth, videoHeight / 2);
			}
			break;
		case BitmapText.BOTTOM:		
			if ( text.curved ) {
				str = " " + str + " ";
				// The negative sweep traces the lower half from left to right, so bottom captions
				// sag downward and still read left to right.
				path.addArc(videoWidth * 0.10f, videoHeight * 0.60f, videoWidth * 0.90f, videoHeight * 0.90f, -180, -180);
			}
			else {
				// Straight bottom captions use a line inset 10% from each side, unlike the
				// full-width top and centre lines.
				path.moveTo(videoWidth * 0.10f, videoHeight * 0.90f);
				path.lineTo(videoWidth * 0.90f, videoHeight * 0.90f);	
			}				
			
			break;
		}
		
		paintText.setStyle(Paint.Style.FILL_AND_STROKE);
		
		
		if ( text.shadow ) {
			// Shadow blur and offset scale with the text size; the shadow is applied only to the
			// outline pass, and clearShadowLayer below keeps it off the fill pass and off later
			// captions.
			paintText.setShadowLayer(0.05f * textSize, 0.1f * textSize, 0.1f * textSize, Color.BLACK);
		}
		// The outline is a stroke 4% of the text size, drawn in outline_color beneath the fill.
		paintText.setStrokeWidth(0.04f * textSize);
		paintText.setColor(text.outline_color);
		// Alpha is set after setColor because setColor also replaces the alpha channel.
		paintText.setAlpha(alpha);
		canvas.drawTextOnPath(str, path, 0, 0, paintText);

		paintText.clearShadowLayer();			
		// The second pass fills the glyphs in the text colour over the outline, so only the outer
		// part of the stroke stays visible.
		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(text.color);
		paintText.setAlpha(alpha);
		canvas.drawTextOnPath(str, path, 0, 0, paintText);		
	}	
	
	//---------------------------------------------------------------------------------------
	public int getDuration() {
		// Slides overlap by one fade each, so the total is one step per slide plus one fade; 3
		// slides at 5000/1000 give 3*4000+1000 = 13000 ms, and no bitmaps give 0.
		return ( bitmapAnimation != null ) ? 
					( bitmapAnimation.length * (durationByFrame-durationFade) ) + durationFade : 0;
	}
	
	//---------------------------------------------------------------------------------------
	public float getProgress() {
		float progress;
		
		// Progress is clamped to 1, and reported as exactly 1 once the end has latched.
		if ( !bEnd ) { 
			int duration = getDuration();
			progress = currentTime / (float) duration;
			if ( progress > 1.0f ) progress = 1.0f;
		}
		else {
			progress = 1.0f;
		}
		
		return progress;
	}
	
	//---------------------------------------------------------------------------------------
	public int getFrameCount() {
		int duration = getDuration();
		// Counts frames at 30 per second; 13000 ms gives 390.
		return duration * 30 / 1000;
	}	
	
	//---------------------------------------------------------------------------------------
	public int getActualFrame() {
		return actualFrame;
	}
	//---------------------------------------------------------------------------------------
	private class BitmapCacheLoader {
		/**
		 * Keeps decoded slides in a window around the one being drawn, loading the requested slide
		 * on the calling thread and the next one in the background.
		 */
		private BitmapAnimation [] bitmapAnimation = null;
		/**
		 * Decoded bitmaps indexed like bitmapAnimation; a slot is null until it is loaded, and
		 * again after it is recycled.
		 */
		private Bitmap [] bitmap = null;		
		/**
		 * Marks slides that a background loader has been started for, so getBitmap does not start
		 * a second one.
		 */
		private boolean [] bitmapLoading = null;

		//---------------------------------------------------------------------------------------
		public BitmapCacheLoader(BitmapAnimation [] bitmapAnimation) {
			super();
			
			this.bitmapAnimation = bitmapAnimation;
			bitmap = new Bitmap[bitmapAnimation.length];
			bitmapLoading = new boolean[bitmapAnimation.length];
			// Slide 0 is decoded up front, on the calling thread, only for slideshows that draw
			// will render (three or more bitmaps).
			if ( bitmapAnimation.length > 2 )
				loadBitmap(0);
		}
		
		//---------------------------------------------------------------------------------------
		public void clearBitmapCache() {			
			// Recycles every cached bitmap and empties its slot, so later getBitmap calls decode
			// from file again.
			for ( int i = 0; i < bitmap.length; i++ ) {
				if ( bitmap[i] != null ) {
					Log.d("RECYCLE BITMAP", "" + i);
					bitmap[i].recycle();
					bitmap[i] = null;
				}
			}
			System.gc();
		}
		
		
		//---------------------------------------------------------------------------------------
		private Bitmap loadBitmap(int numFrame) {
			Bitmap bitmap;
			
			// Returns the cached bitmap when there is one; otherwise decodes the file with the
			// slide's inSampleSize and stores the result, which stays null if decoding fails.
			if ( this.bitmap[numFrame] != null ) {
				Log.d("LOAD_BITMAP", numFrame + " from CACHE");
				bitmap = this.bitmap[numFrame];
			}
			else {
				String pathName 		      = bitmapAnimation[numFrame].pathName;
				BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
				bitmapFactoryOptions.inSampleSize          = bitmapAnimation[numFrame].inSampleSize;
				int orientation				  		      = bitmapAnimation[numFrame].orientation;
				
				if ( orientation == 0 ) {
					this.bitmap[numFrame] = BitmapFactory.decodeFile(pathName, bitmapFactoryOptions);
					Log.d("LOAD_BITMAP", numFrame + " from FILE");
				}
				else {
					Bitmap landscapeBitmap = BitmapFactory.decodeFile(pathName, bitmapFactoryOptions);
					if ( landscapeBitmap != null ) {
						int width = landscapeBitmap.getWidth();
						int height = landscapeBitmap.getHeight();
						
						// Drawn in a local bitmap and put in its slot only once complete, so the drawing
						// thread never shows or recycles a half-drawn slide.
						Bitmap rotatedBitmap;
						// Quarter turns swap width and height; any other angle keeps the source
						// size.
						if ( orientation == 90 || orientation == 270 ) {
							rotatedBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
						}
						else {
							rotatedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						}
						
						Canvas canvas = new Canvas(rotatedBitmap);
						// Cyan shows wherever the rotated image does not cover the new bitmap.
						canvas.drawColor(Color.CYAN);
						
						// Each translate moves the rotated image back into the bitmap: a 90°
						// clockwise turn sends x to -y, so shifting right by height puts it at
						// 0..height; 180 needs both width and height, and 270 needs width
						// downward.
						if ( orientation == 90 ) {
							canvas.translate(height, 0);
						}
						else if ( orientation == 180 ) {
							canvas.translate(width, height);
						}
						else if ( orientation == 270 ) {
							canvas.translate(0, width );
						}
						
						canvas.rotate(orientation);			
						canvas.drawBitmap(landscapeBitmap, 0, 0, null);
												
						// The unrotated decode is released as soon as it has been copied.
						landscapeBitmap.recycle();							
						this.bitmap[numFrame] = rotatedBitmap;
						Log.d("LOAD_BITMAP", numFrame + " from FILE (ROTATED)");
					}				
				}
				
				bitmap = this.bitmap[numFrame];
			}
			
			return bitmap;
		}
		
		//---------------------------------------------------------------------------------------
		public Bitmap getBitmap(int numFrame) {
			boolean bRecycle = false;
			
			// Only slots numFrame-1 to numFrame+2 are kept; numFrame 5 recycles 0-3 and 8 onward,
			// so the previous slide needed for a crossfade survives.
			for ( int i = 0; i < numFrame-1; i++ ) {
				if ( bitmap[i] != null ) {
					bitmap[i].recycle();
					bitmap[i] = null;
					bRecycle = true;
					Log.d("RECYCLE BITMAP", "" + i);
				}			
			}
			
			for ( int i = numFrame+3; i < bitmap.length; i++ ) {
				if ( bitmap[i] != null ) {
					bitmap[i].recycle();
					bitmap[i] = null;
					bRecycle = true;
					Log.d("RECYCLE BITMAP", "" + i);
				}			
			}
			
			// The collector is only requested when something was actually recycled.
			if ( bRecycle )
				System.gc();
			
			// A missing requested slide is decoded synchronously, so the caller waits for it.
			if ( bitmap[numFrame] == null )  {
				loadBitmap(numFrame);
			}
			
			// Preload the next frame in the background
			if ( numFrame+1 < bitmap.length && bitmap[numFrame+1] == null && !bitmapLoading[numFrame+1] ) {
				// Only the next slide is preloaded, on a maximum-priority thread.
				thread = new Thread(new BitmapLoader(numFrame+1));
				thread.setPriority(Thread.MAX_PRIORITY);
				thread.start();
			}
			
			return bitmap[numFrame];
		}
		
		//---------------------------------------------------------------------------------------
		private class BitmapLoader implements Runnable {
		    /**
		     * Loads one slide into the shared cache off the drawing thread.
		     */
		    int numFrame;
		     
		    /**
		     * The flag is set here, on the caller's thread before the thread starts, so a second
		     * getBitmap call that comes before the load begins already sees it.
		     */
		    BitmapLoader(int numFrame) {
		        this.numFrame = numFrame;
		        bitmapLoading[numFrame] = true;
		    }
		     
		    @Override
		    public void run() {
		    	loadBitmap(numFrame);
		    	// The flag is cleared after the load whether or not the decode produced a bitmap.
		    	bitmapLoading[numFrame] = false;
		    	System.gc();
		    } 
		} 	
	}
	
	/**
	 * The most recently started preload thread; earlier ones are not kept.
	 */
	Thread thread;	
}
