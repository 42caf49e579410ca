/*
 * Holds the caption set for one photo: three text slots, top, centre and bottom. Each slot is a
 * Text with its own string, alignment, font, size, fill colour, outline colour, shadow and curved
 * flags, with defaults taken from the class constants.
 */
package com.brisavel.slideshow3.core;

import android.graphics.Color;

public class BitmapText {

	/**
	 * Values for Text.align; DEFAULT_ALIGN 0 matches ALIGN_LEFT.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	
	public static final String DEFAULT_FONT = "serif";
	public static final int DEFAULT_COLOR = Color.WHITE;
	public static final int DEFAULT_OUTLINE_COLOR = Color.BLACK;
	public static final boolean DEFAULT_SHADOW = true;
	public static final boolean DEFAULT_CURVED = false;
	public static final int DEFAULT_SIZE = 100;
	public static final int DEFAULT_ALIGN = 0;
	
	/**
	 * Slot indexes 0 to 2 naming the three Text fields below.
	 */
	public static final int TOP = 0;
	public static final int CENTER = 1;
	public static final int BOTTOM = 2;	
	
	public Text top;
	public Text center;
	public Text bottom;
	
	public BitmapText() {
	}

	public BitmapText(Text top, Text center, Text bottom) {
		this.top = top;
		this.center = center;
		this.bottom = bottom;
	}

	/**
	 * Takes a BitmapText rather than Object, so it overloads Object.equals instead of overriding
	 * it. It compares slot by slot and expects all three slots of this object to be non-null.
	 */
	public boolean equals(BitmapText bitmapText){
		if (!top.equals(bitmapText.top)) return false;
		if (!center.equals(bitmapText.center)) return false;
		if (!bottom.equals(bitmapText.bottom)) return false;
		return true;
	}

	public static class Text {

		public String text;
		public int align;
		public String font;
		public int size;
		public int color;
		public int outline_color;
		public boolean shadow;
		public boolean curved;
		
		/**
		 * A blank slot uses an empty string rather than null, so checks for non-empty text treat
		 * it as unset.
		 */
		public Text() {
			this.text = "";
			this.align = DEFAULT_ALIGN;
			this.font = DEFAULT_FONT;
			this.size = DEFAULT_SIZE;
			this.color = DEFAULT_COLOR;
			this.outline_color = DEFAULT_OUTLINE_COLOR;
			this.curved = DEFAULT_CURVED;
			this.shadow = DEFAULT_SHADOW;
		}
		
		/**
		 * curved comes before shadow in the parameter list.
		 */
		public Text(String text, int align, String font, int size, int color, int outline_color, boolean curved, boolean shadow) {
			this.text = text;
			this.align = align;
			this.font = font;
			this.size = size;
			this.color = color;
			this.outline_color = outline_color;
			this.curved = curved;
			this.shadow = shadow;
		}

		/**
		 * Compares field by field; text and font of this object must be non-null.
		 */
		public boolean equals(Text text){
			if (!this.text.equals(text.text)) return false;
			if (align != text.align) return false;
			if (!font.equals(text.font)) return false;
			if (size != text.size) return false;
			if (color != text.color) return false;
			if (outline_color != text.outline_color) return false;
			if (curved != text.curved) return false;
			if (shadow != text.shadow) return false;
			return true;
		}
	}
}
