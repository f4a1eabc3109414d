/*
 * Gives a view press and focus feedback by tinting it with a color matrix filter. highlight
 * installs one touch listener and one focus listener. Both apply BT_SELECTED when the view is
 * pressed or gains focus, and BT_NOT_SELECTED when it is released, cancelled or loses focus. An
 * ImageView with a drawable gets the filter on that drawable; any other view, or an ImageView
 * without a drawable, gets it on its background.
 */
package com.dravibex.utils;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Utils to handler images
 *
 */
public class ImageUtils {

	/*
	 * Color matrix that darkens red, green and blue by 100
	 */
	public final static float[] BT_SELECTED = new float[] { 
		    1, 0, 0, 0, -100, 
		    0, 1, 0, 0, -100,
			0, 0, 1, 0, -100, 
			0, 0, 0, 1, 0 };


	/**
	 * Identity color matrix, so applying it restores the original colors.
	 */
	public final static float[] BT_NOT_SELECTED = new float[] {
		    1, 0, 0, 0, 0, 
			0, 1, 0, 0, 0, 
			0, 0, 1, 0, 0,
			0, 0, 0, 1, 0 };

	/**
	 * Highlights the view while it is pressed or focused
	 * @param view
	 */
	public static void highlight(View view){
        // Each call replaces any touch or focus listener already set on the view.
        view.setOnTouchListener(new Listener());
        view.setOnFocusChangeListener(new focusChangeListener());
    }
	
	
	/**
	 * OnTouchListener
	 *
	 */
    static class Listener implements View.OnTouchListener{
      public boolean onTouch(View v, MotionEvent event){ 
           if(event.getAction() == MotionEvent.ACTION_DOWN){ 
        	   if(v instanceof ImageView){
        		   ImageView view = (ImageView) v; 
        		   Drawable d = view.getDrawable();
        		   if( d != null){
        			   // Only the image itself is tinted; the background is left alone.
        			   d.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED)); 
        			   return false;
        		   }
        	   }
        	   v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED)); 
               v.setBackgroundDrawable(v.getBackground()); 
             
           }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
        	   // Release and cancel take the same path, so an interrupted press does not leave the
        	   // view darkened.
        	   if(v instanceof ImageView){
        		   ImageView view = (ImageView) v; 
        		   Drawable d = view.getDrawable();
        		   if( d != null){
        			   
        			   d.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED)); 
        			   return false;
        		   }
        	   }
               v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED)); 
                v.setBackgroundDrawable(v.getBackground()); 
         
           }
           // Returning false never consumes the event, so the view's own touch handling, such as
           // click detection, still runs. Other actions, such as moves, change nothing.
           return false; 
          } 
    }
    
   /**
   * 
   * OnFocusChangeListener
   *
   */
    static class focusChangeListener implements View.OnFocusChangeListener{  
      public void onFocusChange(View v, boolean hasFocus) {  
         // Makes the same choice as the touch listener: the drawable first, the background as
         // fallback.
         if (hasFocus) { 
        	 if(v instanceof ImageView){
        		   ImageView view = (ImageView) v; 
        		   Drawable d = view.getDrawable();
        		   if( d != null){
        			   
        			   d.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED)); 
        			   return;
        		   }
        	   }
            v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED)); 
            v.setBackgroundDrawable(v.getBackground()); 
           
         }else {
        	 if(v instanceof ImageView){
        		   ImageView view = (ImageView) v; 
        		   Drawable d = view.getDrawable();
        		   if( d != null){
        			   
        			   d.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED)); 
        			   return;
        		   }
        	   }
              v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED)); 
              v.setBackgroundDrawable(v.getBackground()); 
          }
      }  
}
}
