package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GIF view library, which no package registry serves: a view, inflatable from a
 * layout, that shows the drawable given to setGifImage as a still picture.
 */
public class GifView extends ImageView {

	public enum GifImageType {
		COVER
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	// A still picture shows the same whatever the decoding type.
	public void setGifImageType(GifImageType type) {
	}
}
