/*
 * Binds each row of a drag-sortable photo list. For the row's position it reads the stored
 * animation and caption from Settings, loads the photo thumbnail with Glide, and draws small icons
 * for the pan direction, the zoom and whether a caption is set. Tapping the direction or zoom area
 * opens a popup menu. The chosen item is written into the animation array, recalculated against
 * the video size, saved back through Settings and then shown on the same icon. Tapping the caption
 * icon or its area opens TextActivity for that position. Opening either popup first dismisses the
 * other if it is still showing.
 */
package com.brisavel.slideshow3.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.activity.TextActivity;
import com.brisavel.slideshow3.core.BitmapAnimation;
import com.brisavel.slideshow3.core.BitmapText;
import com.brisavel.slideshow3.util.Settings;
import com.bumptech.glide.Glide;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

/**
 * The row position is also the index into the arrays kept by Settings, so the cursor order and the
 * stored order have to match.
 */
public class PhotosAdapter extends SimpleDragSortCursorAdapter {

	/**
	 * Popup currently on screen, if any. Both showPopupMenuQuadrant and showPopupMenuZoom dismiss
	 * it before opening their own, then replace it.
	 */
	MenuPopupHelper menuHelper = null;
	/**
	 * Cast to Activity wherever it is passed to Settings, so the adapter must be built with an
	 * Activity context or getView throws ClassCastException.
	 */
	private Context mContext;

	public PhotosAdapter(Context ctxt, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(ctxt, layout, c, from, to, flags);
		mContext = ctxt;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		// The stored animation and caption are fetched by list position before the row view is
		// built; they drive the thumbnail path and all three status icons.
		BitmapAnimation bitmapAnimation = Settings.getBitmapAnimation((Activity)mContext, position);
		BitmapText bitmapText = Settings.getBitmapText((Activity)mContext, position);
		
		// The parent adapter inflates or reuses the row view and does its column binding; the code
		// below then overwrites the icon and filename views.
		View v = super.getView(position, convertView, parent);
		
		ImageView imageView = (ImageView)v.findViewById(R.id.icon);
		TextView filenameTextView = (TextView)v.findViewById(R.id.filename);

		// Both the thumbnail and the label come from the stored animation's file path, not from
		// the cursor.
		String filename = bitmapAnimation.pathName;
		Glide
				.with(mContext)
				.load(filename)
				.into(imageView);
		filenameTextView.setText(filename);

		final ImageView quadrant = (ImageView)v.findViewById(R.id.quadrant);
		updateQuadrant(quadrant, bitmapAnimation);

		final ImageView zoom = (ImageView)v.findViewById(R.id.zoom);
		updateZoom(zoom, bitmapAnimation);

		// The row position is stored on the icon so the popup can find which animation to change.
		// The listener goes on the surrounding layout so the whole area is tappable.
		quadrant.setTag(position);
        LinearLayout linearLayoutQuadrant = (LinearLayout)v.findViewById(R.id.linearLayoutQuadrant);
        linearLayoutQuadrant.setOnClickListener(
                new LinearLayout.OnClickListener() {
    				@Override
    				public void onClick(View view) {	    		
    		    		showPopupMenuQuadrant(quadrant);
    				}
    			}
        );

        zoom.setTag(position);
        LinearLayout linearLayoutZoom = (LinearLayout)v.findViewById(R.id.linearLayoutZoom);
        linearLayoutZoom.setOnClickListener(
                new LinearLayout.OnClickListener() {
    				@Override
    				public void onClick(View view) {	    		
    		    		showPopupMenuZoom(zoom);
    				}
    			}
        );

		// The caption icon and its layout open the same editor, so tapping either works.
		ImageView text = (ImageView)v.findViewById(R.id.imageViewText);
		updateText(text, bitmapText);
        text.setOnClickListener(
                new ImageView.OnClickListener() {
    				@Override
    				public void onClick(View view) {	    		
    		    		showPopupMenuText(position);
    				}
    			}
        );
        LinearLayout linearLayoutText = (LinearLayout)v.findViewById(R.id.linearLayoutText);
        linearLayoutText.setOnClickListener(
                new LinearLayout.OnClickListener() {
    				@Override
    				public void onClick(View view) {	    		
    		    		showPopupMenuText(position);
    				}
    			}
        );
        
        return v;
    }
	
	/**
	 * Shows the pan direction as the arrow drawable turned in 45-degree steps around the eight
	 * neighbours of the centre, going clockwise on screen. (-1,0) is 0 degrees, (-1,-1) is 45,
	 * (0,-1) is 90, and so on up to (-1,1) at 315. (0,0) swaps in the pause drawable with no
	 * rotation.
	 */
	private void updateQuadrant(ImageView quadrant, BitmapAnimation bitmapAnimation){
		// The arrow is set first because a recycled view may still hold the pause drawable from an
		// earlier row.
		quadrant.setImageResource(R.drawable.ic_arrow_black_24dp);
		if ((bitmapAnimation.quadrantX == -1) && (bitmapAnimation.quadrantY == -1))  {
			quadrant.setRotation(45);
		} else {
			if ((bitmapAnimation.quadrantX == 0) && (bitmapAnimation.quadrantY == -1))  {
				quadrant.setRotation(90);
			} else {
				if ((bitmapAnimation.quadrantX == 1) && (bitmapAnimation.quadrantY == -1))  {
					quadrant.setRotation(135);
				} else {
					if ((bitmapAnimation.quadrantX == 1) && (bitmapAnimation.quadrantY == 0))  {
						quadrant.setRotation(180);
					} else {
						if ((bitmapAnimation.quadrantX == 1) && (bitmapAnimation.quadrantY == 1))  {
							quadrant.setRotation(225);
						} else {
							if ((bitmapAnimation.quadrantX == 0) && (bitmapAnimation.quadrantY == 1))  {
								quadrant.setRotation(270);
							} else {
								if ((bitmapAnimation.quadrantX == -1) && (bitmapAnimation.quadrantY == 1))  {
									quadrant.setRotation(315);
								} else {
									if ((bitmapAnimation.quadrantX == -1) && (bitmapAnimation.quadrantY == 0))  {
										quadrant.setRotation(0);
									} else {
										if ((bitmapAnimation.quadrantX == 0) && (bitmapAnimation.quadrantY == 0))  {
											quadrant.setImageResource(R.drawable.ic_pause_black_24dp);
											quadrant.setRotation(0);										
										}
									}
								}
							}									
						}								
					}							
				}						
			}					
		}
	}

	/**
	 * Picks the zoom-in, zoom-out or pause drawable by the sign of zoom. The icon is enlarged by
	 * the zoom's magnitude plus 0.25, so zoom 0.75 gives scale 1.0 and -0.25 gives 0.5. Zero shows
	 * pause turned 90 degrees at normal size.
	 */
	private void updateZoom(ImageView zoom, BitmapAnimation bitmapAnimation){
		if (bitmapAnimation.zoom > 0)  {
			zoom.setImageResource(R.drawable.ic_zoom_in_black_24dp);
			// Rotation and scale are set on every branch because the view may be recycled from a
			// row in another state.
			zoom.setRotation(0);
			zoom.setScaleX(bitmapAnimation.zoom + 0.25f);
			zoom.setScaleY(bitmapAnimation.zoom + 0.25f);
		} else {
			if (bitmapAnimation.zoom < 0)  {
				zoom.setImageResource(R.drawable.ic_zoom_out_black_24dp);
				zoom.setRotation(0);
				zoom.setScaleX(0.25f - bitmapAnimation.zoom);
				zoom.setScaleY(0.25f - bitmapAnimation.zoom);
			} else {
				zoom.setImageResource(R.drawable.ic_pause_black_24dp);
				zoom.setRotation(90);
				zoom.setScaleX(1);
				zoom.setScaleY(1);									
			}					
		}
	}

	/**
	 * Tints the caption icon green when any of the top, centre or bottom slots holds non-empty
	 * text, and black otherwise. A missing slot or null text counts as empty.
	 */
	private void updateText(ImageView text, BitmapText bitmapText){
		// SRC_IN keeps the drawable's shape from its alpha and replaces its colour with the filter
		// colour.
		text.setImageTintMode(PorterDuff.Mode.SRC_IN);
		if (((bitmapText.top != null) && (bitmapText.top.text != null) && !bitmapText.top.text.equals(""))
            || ((bitmapText.center != null) && (bitmapText.center.text != null) && !bitmapText.center.text.equals(""))
            || ((bitmapText.bottom != null) && (bitmapText.bottom.text != null) && !bitmapText.bottom.text.equals(""))) {
			text.setColorFilter(Color.rgb(0, 150, 0));
		} else {
			text.setColorFilter(Color.BLACK);
		}
	}
	
    /**
     * Opens the direction menu anchored on the quadrant icon. The row position comes from the
     * icon's tag set in getView.
     */
    private void showPopupMenuQuadrant(final View view) {
    	if (menuHelper != null && menuHelper.isShowing()) {
    		menuHelper.dismiss();
    		menuHelper = null;
    	}

        final int position = (Integer)view.getTag();
    	PopupMenu popup = new PopupMenu(mContext, view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_quadrant, popup.getMenu());
        popup.setOnMenuItemClickListener(
        		new PopupMenu.OnMenuItemClickListener(){
					@Override
					public boolean onMenuItemClick(
							MenuItem menuItem) {
						// Reads the whole array fresh on every click, changes only this row's
						// entry and saves the whole array back, so the stored entries for other
						// rows pass through unchanged.
						BitmapAnimation[] bitmapAnimations = Settings.getBitmapAnimations((Activity)mContext);
						switch (menuItem.getItemId()) {
				    	// Each item maps to the (quadrantX, quadrantY) pair that updateQuadrant
				    	// draws at the named angle. For example, menu_135 gives (1,-1) and
				    	// menu_none gives (0,0).
				    	case R.id.menu_none:
							bitmapAnimations[position].quadrantX = 0;
							bitmapAnimations[position].quadrantY = 0;
				    		break;
				    	case R.id.menu_0:
							bitmapAnimations[position].quadrantX = -1;
							bitmapAnimations[position].quadrantY = 0;
				    		break;
				    	case R.id.menu_45:
							bitmapAnimations[position].quadrantX = -1;
							bitmapAnimations[position].quadrantY = -1;
				    		break;
				    	case R.id.menu_90:
							bitmapAnimations[position].quadrantX = 0;
							bitmapAnimations[position].quadrantY = -1;
				    		break;
				    	case R.id.menu_135:
							bitmapAnimations[position].quadrantX = 1;
							bitmapAnimations[position].quadrantY = -1;
				    		break;
				    	case R.id.menu_180:
							bitmapAnimations[position].quadrantX = 1;
							bitmapAnimations[position].quadrantY = 0;
				    		break;
				    	case R.id.menu_225:
							bitmapAnimations[position].quadrantX = 1;
							bitmapAnimations[position].quadrantY = 1;
				    		break;
				    	case R.id.menu_270:
							bitmapAnimations[position].quadrantX = 0;
							bitmapAnimations[position].quadrantY = 1;
				    		break;
				    	case R.id.menu_315:
							bitmapAnimations[position].quadrantX = -1;
							bitmapAnimations[position].quadrantY = 1;
				    		break;
				    	// An unknown item leaves the pair as it is, but the entry is still
				    	// recalculated and saved below.
				    	default:
				    		break;
				    			
						}
						
						// calculate turns the new quadrant and zoom into start and end offsets and
						// scales for the current video size, so the saved entry matches the new
						// choice.
						bitmapAnimations[position].calculate(Settings.getVideoWidth((Activity)mContext), Settings.getVideoHeight((Activity)mContext));
						
						Settings.setBitmapAnimations((Activity)mContext, bitmapAnimations);

						// Only this icon is refreshed; the list is not asked to rebind.
						updateQuadrant((ImageView)view, bitmapAnimations[position]);
						
						return true;	
					}
        		}
        );
        
        // MenuPopupHelper is used so that forced icons appear beside each item. It is kept in
        // menuHelper so the next popup can dismiss it.
        menuHelper = new MenuPopupHelper(mContext, (MenuBuilder)popup.getMenu(), view);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }    

    /**
     * Same flow as the direction menu, except that the chosen item sets zoom instead.
     */
    private void showPopupMenuZoom(final View view) {
    	if (menuHelper != null && menuHelper.isShowing()) {
    		menuHelper.dismiss();
    		menuHelper = null;
    	}

        final int position = (Integer)view.getTag();
    	PopupMenu popup = new PopupMenu(mContext, view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_zoom, popup.getMenu());
        popup.setOnMenuItemClickListener(
        		new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(
							MenuItem menuItem) {
						BitmapAnimation[] bitmapAnimations = Settings.getBitmapAnimations((Activity)mContext);
						switch (menuItem.getItemId()) {
				    	// Positive values make the image grow during the clip; negative values
				    	// start enlarged and shrink. menu_max_0 is the largest growth, 0.75, and
				    	// menu_min_0 the largest shrink, -0.75.
				    	case R.id.menu_none:
							bitmapAnimations[position].zoom = 0;
				    		break;
				    	case R.id.menu_max_0:
							bitmapAnimations[position].zoom = 0.75f;
				    		break;
				    	case R.id.menu_max_1:
							bitmapAnimations[position].zoom = 0.5f;
				    		break;
				    	case R.id.menu_max_2:
							bitmapAnimations[position].zoom = 0.25f;
				    		break;
				    	case R.id.menu_min_2:
							bitmapAnimations[position].zoom = -0.25f;
				    		break;
				    	case R.id.menu_min_1:
							bitmapAnimations[position].zoom = -0.5f;
				    		break;
				    	case R.id.menu_min_0:
							bitmapAnimations[position].zoom = -0.75f;
				    		break;
				    	default:
				    		break;
				    			
						}
						
						bitmapAnimations[position].calculate(Settings.getVideoWidth((Activity)mContext), Settings.getVideoHeight((Activity)mContext));

						Settings.setBitmapAnimations((Activity)mContext, bitmapAnimations);
						
						updateZoom((ImageView)view, bitmapAnimations[position]);
						
						return true;	
					}
				}
        );
        
        menuHelper = new MenuPopupHelper(mContext, (MenuBuilder)popup.getMenu(), view);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();     
    } 
    
    private void showPopupMenuText(final int position) {
		Intent intent = new Intent(mContext, TextActivity.class);
		// TextActivity receives the row position as the "position" extra.
		intent.putExtra("position", position);
		mContext.startActivity(intent);
    }   
}
