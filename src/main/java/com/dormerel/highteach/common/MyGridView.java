/*
 * Grid view that, while expanded (the default), measures itself at its full content height so
 * every row is laid out inside a scrolling parent. With expansion turned off it measures like a
 * plain GridView.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView{  
    boolean expanded=true;  
    
    public MyGridView(Context context){  
        super(context);  
    }  
    
    public MyGridView(Context context,AttributeSet attrs){  
        super(context,attrs);  
    }  
    
    public MyGridView(Context context,AttributeSet attrs,int defStyle){  
        super(context,attrs,defStyle);  
    }  
	
      
    public boolean isExpanded(){  
        return expanded;  
    }  
      
    @Override  
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec){  
        if(isExpanded()){   
            // 536870911 is Integer.MAX_VALUE >> 2, the usual bound for an AT_MOST height spec that
            // is large enough for the grid to measure every row.
            super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(536870911,View.MeasureSpec.AT_MOST));  
            // Copying the measured height into the layout params keeps the full height on later
            // layout passes, so the view must already have layout params, as it does once added to
            // a parent.
            getLayoutParams().height=getMeasuredHeight();  
        }else{  
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);          
        }  
    }  
      
    /**
     * The new value takes effect on the next measure pass; this method does not request a layout
     * itself.
     */
    public void setExpanded(boolean expanded){  
        this.expanded=expanded;  
    }  
      
    
      
    
      
}
