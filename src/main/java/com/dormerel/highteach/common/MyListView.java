/*
 * List view that always measures at its full content height, for nesting inside a scrolling
 * parent. Each constructor also makes it non-focusable, which keeps it from taking focus from the
 * surrounding layout.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	public MyListView(Context context) {
		super(context);
		setFocusable(false);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 以最大高度测量，使列表全部展开显示
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
	}
}
