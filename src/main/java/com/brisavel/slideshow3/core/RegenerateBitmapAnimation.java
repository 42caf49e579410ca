/*
 * Recomputes the stored animations for a new video size while keeping each photo's quadrant and
 * zoom choices, then hands the array to the completion listener. It does not write the result back
 * to Settings itself.
 */
package com.brisavel.slideshow3.core;

import android.app.Activity;

import com.brisavel.slideshow3.util.Settings;

public class RegenerateBitmapAnimation implements Runnable {

    Activity mActivity;
    int mVideoWidth;
    int mVideoHeight;
    BitmapAnimation[] bitmapAnimation;
    
    public interface OnCompletionListener {
        void onCompletionListener(BitmapAnimation[] bitmapAnimations);
    }
    
    public interface OnProgressListener {
        void onProgressListener(int total, int count);
    }

    OnCompletionListener mOnCompletionListener;
    OnProgressListener mOnProgressListener;

    public RegenerateBitmapAnimation(Activity activity, int videoWidth, int videoHeight, OnCompletionListener onCompletionListener, OnProgressListener onProgressListener){
        mActivity = activity;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mOnCompletionListener = onCompletionListener;
        mOnProgressListener = onProgressListener;
        
        // Reseeds the shared random generator in BitmapAnimation, as GenerateBitmapAnimation does.
        BitmapAnimation.init();
    }
    
	@Override
	public void run() {
		// Settings may return null here; then no progress is reported and the listener receives
		// null.
		bitmapAnimation = Settings.getBitmapAnimations(mActivity);
        if (bitmapAnimation != null){
	        for (int i = 0; i < bitmapAnimation.length; i++){
	        	if (mOnProgressListener != null){
	        		mOnProgressListener.onProgressListener(bitmapAnimation.length, i + 1);
	        	}

	        	// Only calculate runs, so face detection and the random picks are not repeated.
	        	// Progress is 1-based, for example 3 of 10 before the third entry.
	        	bitmapAnimation[i].calculate(mVideoWidth, mVideoHeight);
	    	}
        }

        if (mOnCompletionListener != null){
	        mOnCompletionListener.onCompletionListener(bitmapAnimation);
        }        
	}

}
