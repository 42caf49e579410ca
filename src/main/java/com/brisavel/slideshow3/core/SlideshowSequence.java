/*
 * Turns each slide's pixel-based pan, zoom and angle settings into Android view animations that
 * each last one durationByFrame, with one SlideshowAnimationFrame per input bitmap in input order.
 * The constructor builds them all once. The renderer then calls addAnimationFrameToAnimationSet
 * for each slide it draws, which appends that slide's translate and scale animations to the
 * renderer's per-draw AnimationSet before it is sampled at the slide's offset.
 */
package com.brisavel.slideshow3.core;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class SlideshowSequence {
	
	/**
	 * One entry per input bitmap, indexed by slide number.
	 */
	public ArrayList <SlideshowAnimationFrame> slideshowAnimationFrame = null;
	
	private int durationByFrame  = 0;	
	private int durationFade     = 0;
	String errorMessage = null;

	int videoWidth;
	int videoHeight;	
		
	//---------------------------------------------------------------------------------------
	public SlideshowSequence(int durationByFrame, int durationFade, BitmapAnimation [] bitmapAnimation, int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
				
		slideshowAnimationFrame = new ArrayList<SlideshowAnimationFrame>();
		
		// The durations are stored before the frames are built, because each frame reads
		// durationByFrame when it creates its animations.
		this.durationByFrame     = durationByFrame; 
		this.durationFade	     = durationFade;
		
		// A null array yields an empty sequence with zero frames.
		if ( bitmapAnimation != null ) {
			for ( int i = 0; i < bitmapAnimation.length; i++ ) {
				addAnimationFrame(bitmapAnimation[i]);
				if ( errorMessage != null ) break;
			}
		}
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public int getNumFrames() {
		return slideshowAnimationFrame.size();
	}
	
	//---------------------------------------------------------------------------------------
	public int getDurationByFrame() {
		return durationByFrame;
	}
	
	//---------------------------------------------------------------------------------------
	public int getDurationFade() {
		return durationFade;
	}
	
	//---------------------------------------------------------------------------------------
	private void addAnimationFrame(BitmapAnimation bitmapAnimation) {
		SlideshowAnimationFrame slideshowAnimationFrame = new SlideshowAnimationFrame(bitmapAnimation);
		this.slideshowAnimationFrame.add(slideshowAnimationFrame);
	}
	
	//---------------------------------------------------------------------------------------
	public void addAnimationFrameToAnimationSet(int numFrame, AnimationSet animationSet) {
		// Adds translate before scale when each is present; an index outside 0..getNumFrames()-1
		// makes ArrayList.get throw.
		SlideshowAnimationFrame slideshowAnimationFrame = this.slideshowAnimationFrame.get(numFrame);
		
		if ( slideshowAnimationFrame.translateAnimation != null )
			animationSet.addAnimation(slideshowAnimationFrame.translateAnimation);
		if ( slideshowAnimationFrame.scaleAnimation != null )
			animationSet.addAnimation(slideshowAnimationFrame.scaleAnimation);
	}
	
	//---------------------------------------------------------------------------------------
	public class SlideshowAnimationFrame {
		BitmapAnimation bitmapAnimation;
		
		/**
		 * Source bitmap size in pixels, used to turn pixel offsets into fractions.
		 */
		int 			_width, _height;
		TranslateAnimation translateAnimation;
		ScaleAnimation scaleAnimation;
		RotateAnimation rotateAnimation;
		float _fromX, _toX, _fromY, _toY;
				
		//---------------------------------------------------------------------------------------
		public SlideshowAnimationFrame(BitmapAnimation bitmapAnimation) {
				
			this.bitmapAnimation = bitmapAnimation;
			
			_width  = bitmapAnimation.bitmapWidth;
			_height = bitmapAnimation.bitmapHeight;
			
			// Pixel offsets become fractions of the bitmap size for RELATIVE_TO_SELF; fromX 192 on
			// a 1920 px wide bitmap gives 0.1.
			_fromX = (float) bitmapAnimation.fromX / (float) _width;
			_toX   = (float) bitmapAnimation.toX / (float) _width;
			_fromY = (float) bitmapAnimation.fromY / (float) _height;
			_toY   = (float) bitmapAnimation.toY / (float) _height;		

			setTranslateAnimation(); 			
			setScaleAnimation();
			setRotateAnimation();
		}
		
		//---------------------------------------------------------------------------------------
		private void setTranslateAnimation() {
			// A translate is built only when the slide moves or starts away from the origin; a
			// still slide at 0,0 gets none.
			if ( _fromX != _toX || _fromY != _toY || _fromX !=0 || _fromY !=0 ) {				
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, _fromX, 
					      								Animation.RELATIVE_TO_SELF, _toX,
					      								Animation.RELATIVE_TO_SELF, _fromY,
					      								Animation.RELATIVE_TO_SELF, _toY);
			
				translateAnimation.setDuration(durationByFrame);
				translateAnimation.setInterpolator(new LinearInterpolator());
				// Initializing with the bitmap size resolves the fractions back to pixels, so 0.1
				// becomes a 192 px shift.
				translateAnimation.initialize(_width, _height, _width, _height);
			}									
		}
		
		//---------------------------------------------------------------------------------------
		private void setScaleAnimation() {
			// A scale is built only when the zoom changes or differs from 1; x and y share the
			// same factors, and the pivot is the top-left corner.
			if ( bitmapAnimation.fromScale != bitmapAnimation.toScale || bitmapAnimation.fromScale != 1.0f ) {
				scaleAnimation = new ScaleAnimation(bitmapAnimation.fromScale, bitmapAnimation.toScale,bitmapAnimation.fromScale, bitmapAnimation.toScale);
				scaleAnimation.setDuration(durationByFrame);
		        scaleAnimation.setInterpolator(new LinearInterpolator());
			}
		}
		
		//---------------------------------------------------------------------------------------
		private void setRotateAnimation() {
			// A rotation follows the same rule: it is built only when the angle changes or differs
			// from zero.
			if ( bitmapAnimation.fromAngle != bitmapAnimation.toAngle || bitmapAnimation.fromAngle != 0.0f ) {
				rotateAnimation = new RotateAnimation(bitmapAnimation.fromAngle, bitmapAnimation.toAngle);
				
				rotateAnimation.setDuration(durationByFrame);
				rotateAnimation.setInterpolator(new LinearInterpolator());
			}
		}		
	}	
}
