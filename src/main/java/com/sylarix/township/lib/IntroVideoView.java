package com.sylarix.township.lib;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The intro movie's view in layout movieplayer. It measures to the movie scaled to cover the whole
 * screen, so its parent centres it and the overflow is cut off.
 */
public class IntroVideoView extends VideoView
{
	public IntroVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Point size = MoviePlayerActivity.getScaledVideoSize();
		setMeasuredDimension(size.x, size.y);
	}
}
