/*
 * Image view that, once it has a drawable, takes its width from the width spec and sets its height
 * to keep the drawable's aspect ratio. Without a drawable it measures normally.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyScaleImageView extends ImageView
{

	public MyScaleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyScaleImageView(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Drawable d = getDrawable();
		if (d != null)
		{
			// 按图片宽高比计算高度，向上取整
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 300 with a 400x300 drawable gives ceil(225.0) = 225. The spec's mode
			// is ignored, so its size is used as the width whatever the mode.
			int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / d.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
