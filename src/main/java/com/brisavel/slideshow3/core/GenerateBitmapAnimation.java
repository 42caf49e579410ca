/*
 * Builds a BitmapAnimation for every file in a list on whatever thread runs it, sharing one face
 * detector across all files. The finished array then goes to the completion listener, and progress
 * is reported before each file is processed.
 */
package com.brisavel.slideshow3.core;

import android.content.Context;

import com.google.android.gms.vision.face.FaceDetector;

public class GenerateBitmapAnimation implements Runnable {

    Context mContext;
    String[] mFilename;
    int mVideoWidth;
    int mVideoHeight;
    BitmapAnimation[] bitmapAnimation;
    
    public interface OnCompletionListener {
        void onCompletionListener(BitmapAnimation[] bitmapAnimation);
    }
    
    public interface OnProgressListener {
        void onProgressListener(int total, int count);
    }

    OnCompletionListener mOnCompletionListener;
    OnProgressListener mOnProgressListener;

    public GenerateBitmapAnimation(Context context, String[] filename, int videoWidth, int videoHeight, OnCompletionListener onCompletionListener, OnProgressListener onProgressListener){
        mContext = context;
        mFilename = filename;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mOnCompletionListener = onCompletionListener;
        mOnProgressListener = onProgressListener;
        
        // Reseeds the random generator that BitmapAnimation uses for zoom and pan picks, so the
        // same file list yields the same picks each time a generator is created.
        BitmapAnimation.init();
    }
    
	@Override
	public void run() {
		// Starts empty so that a null file list still reaches the completion listener as a
		// zero-length array rather than null.
		bitmapAnimation = new BitmapAnimation[0];
        if (mFilename != null)
        {
            // Tracking is disabled, so each photo is detected on its own with no link to earlier
            // frames.
            FaceDetector faceDetector = new FaceDetector.Builder(mContext)
                    .setTrackingEnabled(false)
                    .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                    .setMode(FaceDetector.FAST_MODE)
                    .build();

            bitmapAnimation = new BitmapAnimation[mFilename.length];
	        for (int i = 0; i < mFilename.length; i++){
	        	if (mOnProgressListener != null){
	        		// The count is 1-based and sent before the file is decoded; for a total of 5,
	        		// the counts run from 1 to 5.
	        		mOnProgressListener.onProgressListener(mFilename.length, i + 1);
	        	}
	        	
	    		bitmapAnimation[i] = new BitmapAnimation(faceDetector, mFilename[i], mVideoWidth, mVideoHeight);
	    	}
	        
	        // Released once after the loop, so the detector must not be used after this point.
	        faceDetector.release();
        }

        if (mOnCompletionListener != null){
	        mOnCompletionListener.onCompletionListener(bitmapAnimation);
        }        
	}

}
