package com.brisavel.slideshow3.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.SparseArray;

import com.brisavel.sollara.AlbumUtils;
import com.brisavel.slideshow3.util.ImageUtil;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.util.Random;

/**
 * Pan-and-zoom path for one photo over a video frame: start and end offset, scale and angle. Also
 * holds the source size, quadrant and zoom they are derived from.
 */
public class BitmapAnimation {

	/**
	 * Fixed seed, so a run over the same files makes the same random choices. init() restarts the
	 * sequence.
	 */
	private static Random random = new Random(0);
	
	public int fromX, toX;
	public int fromY, toY;
	public float fromScale, toScale;
	public int fromAngle, toAngle;

	public String pathName; 
	public int orientation;
	public int bitmapWidth, bitmapHeight;
	public int inSampleSize;

	public int quadrantX, quadrantY;
	public float zoom;
	
	public static void init(){
		random = new Random(0);
	}
	
	public BitmapAnimation(){
	}
	
	public BitmapAnimation(FaceDetector faceDetector, String pathName, int videoWidth, int videoHeight){
		this.pathName = pathName;

		// Get the original bitmap dimensions
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		// Bounds only; no pixels are allocated here.
		bitmapFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, bitmapFactoryOptions);

		// Now we get the full bitmap dimensions, return the inSampleSize value
		bitmapFactoryOptions.inSampleSize = ImageUtil.calculateInSampleSize(bitmapFactoryOptions, videoWidth, videoHeight);
		this.inSampleSize = bitmapFactoryOptions.inSampleSize;

		// Get the bitmap dimensions
		BitmapFactory.decodeFile(pathName, bitmapFactoryOptions);
		
		this.bitmapWidth = bitmapFactoryOptions.outWidth;
		this.bitmapHeight = bitmapFactoryOptions.outHeight;
    	
    	// Get the original bitmap dimensions
		BitmapFactory.Options faceDetectorOptions = new BitmapFactory.Options();
		// First decode with inJustDecodeBounds=true to check dimensions
		faceDetectorOptions.inJustDecodeBounds = true;
		// A second, smaller decode for face detection: sampled toward 512x512, and RGB_565 uses
		// half the memory of ARGB_8888.
		BitmapFactory.decodeFile(pathName, faceDetectorOptions);
		
		// Now we get the full bitmap dimensions, return the inSampleSize value
		faceDetectorOptions.inSampleSize = ImageUtil.calculateInSampleSize(faceDetectorOptions, 512, 512);
    	
    	faceDetectorOptions.inJustDecodeBounds = false;
    	faceDetectorOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    	
    	// Held strongly until the quadrants below have read its size.
    	Bitmap faceDetectorBitmap = BitmapFactory.decodeFile(pathName, faceDetectorOptions);
    	
        Frame frame = new Frame.Builder().setBitmap(faceDetectorBitmap).build();
        SparseArray<Face> faces = faceDetector.detect(frame);

        quadrantX = 0;
        quadrantY = 0;
		// The quadrant stays centred (0,0) unless faces are found.
		boolean bFace = faces.size() > 0;
		if (bFace) {
	        Face face = faces.valueAt(0);
	        PointF point = face.getPosition();
		    // The face position is its top-left corner. Adding half the width and height gives its
		    // centre.
		    point.x += face.getWidth() / 2;
		    point.y += face.getHeight() / 2;
	
		    for (int j = 1; j < faces.size(); j++ ){
		        Face otherFace = faces.valueAt(j);
		    	point.x += otherFace.getPosition().x;
		    	point.y += otherFace.getPosition().y;
		    	point.x += otherFace.getWidth() / 2;
		    	point.y += otherFace.getHeight() / 2;
			}
		    
		    // average of the face centres
		    point.x /= faces.size();
		    // Mean of the face centres, e.g. centres at x=100 and x=300 give 200.
		    point.y /= faces.size();

		    // determine quadrant if (0,0) is top lhs and (w,h) is bottom rhs
		    if (point.x < (faceDetectorBitmap.getWidth() / 3)) quadrantX = -1;
		    else if (point.x > ((faceDetectorBitmap.getWidth() / 3) * 2)) quadrantX = 1;

		    // Thirds of the detection bitmap: for height 512, y<170 gives -1 and y>340 gives 1.
		    if (point.y < (faceDetectorBitmap.getHeight() / 3)) quadrantY = -1;
		    else if (point.y > ((faceDetectorBitmap.getHeight() / 3) * 2)) quadrantY = 1;
		}

		
		this.orientation = AlbumUtils.getOrientation(pathName);
		
		this.fromAngle = this.orientation;
		this.toAngle = this.orientation;

		// For 90° and 270° the displayed image is rotated, so width and height are swapped before
		// any scaling. The face quadrants, found on the unrotated photo, turn with it: at 90 its
		// top goes to the right, at 270 to the left, and at 180 both axes flip.
		if ((this.orientation == 90) || (this.orientation == 270)){	
			// swap image width and height
			int temp = this.bitmapWidth;
			this.bitmapWidth = this.bitmapHeight;
			this.bitmapHeight = temp;
			temp = this.quadrantX;
			this.quadrantX = (this.orientation == 90) ? -this.quadrantY : this.quadrantY;
			this.quadrantY = (this.orientation == 90) ? temp : -temp;
		} else if (this.orientation == 180){
			this.quadrantX = -this.quadrantX;
			this.quadrantY = -this.quadrantY;
		}
		
		// Generate a bitmap animation
		this.zoom = random.nextBoolean() ? -0.25f : 0.25f;

		if (bFace){
			calculate(videoWidth, videoHeight);
		} else {
			
			// Without faces, pan along the axis where the image overflows the frame. A relatively
			// wider image (tx<ty) pans horizontally in a random direction. A taller one uses
			// quadrantY -1. Equal ratios stay centred.
			float tx = videoWidth / (float)this.bitmapWidth;
			float ty = videoHeight / (float)this.bitmapHeight;
			boolean bTranslateX = (tx < ty);
			boolean bTranslateY = (ty < tx);
			if (bTranslateX){
				this.quadrantX = random.nextInt(3) - 1;
			}
			if (bTranslateY){
				this.quadrantY = -1;
			}
			if (!bTranslateX && !bTranslateY){
				this.quadrantX = 0;
				this.quadrantY = 0;
			}
			
			calculate(videoWidth, videoHeight);
		}	
	}
	
	/**
	 * Scale to cover the frame using the larger ratio. A positive zoom is added to the end scale,
	 * a negative one to the start scale. For a 1920x1080 video and a 1000x1000 bitmap, tMax=1.92
	 * and zoom 0.25 goes from 1.92 to 2.17.
	 */
	public void calculate(int videoWidth, int videoHeight){
		
		float tx = videoWidth / (float)bitmapWidth;
		float ty = videoHeight / (float)bitmapHeight;
		float tMax = Math.max(tx, ty);
		
    	this.fromX = 0;
    	this.toX = 0;
    	this.fromY = 0;
    	this.toY = 0;
    	this.fromScale = tMax;
    	this.toScale = tMax;
	    	
		if (zoom > 0){
			this.toScale += zoom;
		} else {
			this.fromScale -= zoom;
		}

		// determine x translation
		switch (this.quadrantX){
		// Offsets are in bitmap pixels: visible size (video size / scale) minus bitmap size, so
		// zero or negative. -1 ends at offset 0 and 1 starts there.
		case -1: this.fromX = (int)(videoWidth / this.fromScale) - bitmapWidth; this.toX = 0; break;
		case 0: this.fromX = ((int)(videoWidth / this.fromScale) - bitmapWidth) / 2; this.toX = ((int)(videoWidth / this.toScale) - bitmapWidth) / 2; break;
		case 1: this.fromX = 0; this.toX = (int)((videoWidth / this.toScale) - bitmapWidth); break;
		}		    		

		// determine y translation
		switch (this.quadrantY){
		case -1: this.fromY = (int)(videoHeight / this.fromScale) - bitmapHeight; this.toY = 0; break;
		// Centred offset, e.g. 1080/1.92=562, and (562-1000)/2 = -219.
		case 0: this.fromY = ((int)(videoHeight / this.fromScale) - bitmapHeight) / 2; this.toY = ((int)(videoHeight / this.toScale) - bitmapHeight) / 2; break;
		case 1: this.fromY = 0; this.toY = (int)((videoHeight / this.toScale) - bitmapHeight); break;
		}
	}
}
