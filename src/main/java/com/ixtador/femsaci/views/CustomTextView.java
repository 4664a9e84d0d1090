/*
 * Extends TextView with a second drawing path. After setText(text, true), onDraw lays out the text
 * itself: it splits the text at newlines, gets each line that fits the padded width from
 * CustomTextViewUtils.createWrappedLine, spreads any extra width across the gaps and ends with
 * "..." at the maximum line count. With wrapping off, TextView draws as usual. After
 * setDrawingCacheEnabled(true), wrapped text is drawn into a bitmap that later frames reuse until
 * invalidate clears it.
 */
package com.ixtador.femsaci.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.CustomTextViewUtils;

public class CustomTextView extends TextView {

	private Paint paint = new Paint();
	private boolean wrapEnabled = false;
	private Paint.Align _align = Paint.Align.LEFT;
	/**
	 * Bitmap of the last wrapped drawing; null means the next onDraw must rebuild it.
	 */
	private Bitmap cache = null;	
	private boolean cacheEnabled = false;
	
	private AttributeSet attrs;
	private Context context;
	private Typeface mTypeface;


	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.attrs = attrs;

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.CustomTextView, 0, 0);

		try {
			String tf = typedArray
					.getString(R.styleable.CustomTextView_fontTypeface);
			// An asset that cannot be loaded lands in the catch, and the view falls back to
			// Typeface.DEFAULT.
			mTypeface = Typeface.createFromAsset(context.getAssets(), tf);
			this.setTypeface(mTypeface);
		} catch (Exception e) {

			this.setTypeface(Typeface.DEFAULT);
		} finally {
			typedArray.recycle();
		}
	}

	public void setTypeface(String fontName) {

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.CustomTextView, 0, 0);

		try {
			mTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
			// This resolves to TextView's setTypeface(Typeface) overload, not back to this method.
			this.setTypeface(mTypeface);
		} catch (Exception e) {

			this.setTypeface(Typeface.DEFAULT);
		} finally {
			typedArray.recycle();
		}
	}

	@Override
	public void setDrawingCacheEnabled(boolean cacheEnabled) {
		// Only records the flag for onDraw's bitmap; super is not called, so View's own drawing
		// cache setting is left unchanged.
		this.cacheEnabled = cacheEnabled;
	}

	/**
	 * Sets the text to display and whether it is drawn word-wrapped.
	 */
	public void setText(String text, boolean wrapEnabled) {
		this.wrapEnabled = wrapEnabled;		
		super.setText(text);
	}	
	
	@Override
	public void invalidate() {
		cache = null;
		super.invalidate();
	}

	public void setTextAlign(Paint.Align align) {
		_align = align;
	}
	
	@SuppressLint({ "NewApi", "DrawAllocation" })
	@Override protected void onDraw(Canvas canvas) {
		if (!wrapEnabled) {
			super.onDraw(canvas);
			return;
		}				
		Canvas c = canvas;
		
		if (cacheEnabled) {
			// Once built, the bitmap is redrawn as is on every later call, until invalidate()
			// drops it (setText, setTextSize and setTextColor all call it).
			if (cache != null) {
				canvas.drawBitmap(cache, 0, 0, paint);
				return;
			} else {
				cache = Bitmap.createBitmap(
						getWidth(), 
						getHeight(), 
						Bitmap.Config.ARGB_4444
				);
				c = new Canvas(cache);
			}
		}
		
		paint.setColor(getCurrentTextColor());
		paint.setTypeface(getTypeface());
		paint.setTextSize(getTextSize());
		paint.setTextAlign(_align);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		int textLineMax = Integer.MAX_VALUE;
		float lineHeightTrim = 0.5f;
		float x = 0;
		float y = 0;
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			textLineMax = getMaxLines();

		// Splitting at the zero-width spots before and after each newline keeps each newline as
		// its own part: "ab\ncd" gives "ab", "\n", "cd".
		String[] parts = getText().toString().split("((?<=\n)|(?=\n))");
		float h = getLineHeight() - lineHeightTrim;
		float space = paint.measureText(" ");
		// drawText takes the baseline, so the first line starts one line height down.
		y += h;
		
		for (int i=0, lineCount=1; i < parts.length && lineCount <= textLineMax; i++) {
			if (parts[i].length() == 0) continue;
			
			if (parts[i].equals("\n")) {
				y += h;
			} else {
				String str = parts[i].trim();				
				if (str.length() == 0) continue;
				
				// As used here, element 0 is the part of str drawn on this line and element 1 the
				// extra width to spread, with Float.MIN_VALUE meaning none. Example: 12 px of
				// extra over 4 words adds 4 px to each of the 3 gaps.
				Object[] objects = CustomTextViewUtils.createWrappedLine(str, paint, space, w);
				str = (String) objects[0];		
				float spaceExtra = (Float) objects[1];				
				
				String[] words = str.split(" ");					
				float spaceExtraWord = 0;
				if (spaceExtra != Float.MIN_VALUE) spaceExtraWord = spaceExtra / (words.length - 1);
				x = 0;
				
				for (int j=0; j < words.length; j++) {
					// Right alignment draws from the right edge leftwards, so it takes the words from the last.
					String word = words[_align == Paint.Align.RIGHT ? words.length - 1 - j : j];
					// On the last allowed line, the word drawn last (the leftmost one under right
					// alignment) is replaced with "...".
					if (lineCount == textLineMax && j == words.length - 1) {
						c.drawText("...", x, y, paint);
					} else {
						if (j == 0) {
							// Right alignment starts at the right padding edge with the last word and
							// then moves x leftwards.
							if (_align == Paint.Align.RIGHT) {
								c.drawText(word, getWidth() - getPaddingRight(), y, paint);
								x += getWidth() - getPaddingRight();
							} else {
								c.drawText(word, getPaddingLeft(), y, paint);
								x += getPaddingLeft();
							}							
						} else {
							c.drawText(word, x, y, paint);
						}
					}
					if (_align == Paint.Align.RIGHT) {
						x -= paint.measureText(word) + space + spaceExtraWord;
					} else {
						x += paint.measureText(word) + space + spaceExtraWord;
					}					
				}					
				lineCount++;

				if (parts[i].length() > 0) {
					// Cuts the drawn text off the part and steps i back, so the rest wraps onto
					// the next line. Example: if "one two" fits from "one two three", " three" is
					// left and is trimmed on the next pass; once nothing is left, that pass hits
					// the empty-part check and moves on.
					parts[i] = parts[i].trim().substring(str.length());
					if (parts[i].length() > 0) {
						y += h;
					}
					i--;					
				}
			}
		}
		
		if (cacheEnabled) {
			// The wrapped text went into the bitmap, so it is copied onto the real canvas here.
			canvas.drawBitmap(cache, 0, 0, paint);
		}
	}	
}
