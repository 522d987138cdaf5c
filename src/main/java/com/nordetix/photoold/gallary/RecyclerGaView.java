/*
 * Gives the children of a RecyclerView the same 3D tilt, fade and depth as the Gallery version,
 * driven by each child's distance from the view's horizontal centre. The centre is cached in
 * onSizeChanged. getChildStaticTransformation computes a clamped angle per child and hands it to
 * startTransformationItem, which writes the child's matrix through one shared Camera. Touch
 * handling stores the down point and withholds mostly vertical moves from RecyclerView's own
 * scrolling.
 */
package com.nordetix.photoold.gallary;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

import com.nordetix.photoold.utils.DensityUtil;

public class RecyclerGaView extends RecyclerView{ 
	
	 /**
	  * One Camera serves all children, so each use is wrapped in save and restore.
	  */
	 private Camera camera;  
    
	 /**
	  * Half the view width, stays 0 until the first size change.
	  */
	 private int galleryCenterPoint = 0;  
    
	 /**
	  * Cap in degrees on the tilt, reached at one child width or more from centre.
	  */
	 private int rotateAngleDefaul = 40;  
    

	
    
     public RecyclerGaView(Context context,AttributeSet attrs) {  
       
    	 super(context, attrs);  
       
    	 // Required for the framework to ask getChildStaticTransformation for each child.
    	 this.setStaticTransformationsEnabled(true);  
       
    	 camera = new Camera();  

     }  

    

    @Override  

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  


    	super.onSizeChanged(w, h, oldw, oldh);  
    	
    	galleryCenterPoint = getGalleryCenterPoint();  
    	
     }  
     
     @Override 
     protected boolean getChildStaticTransformation(View child, Transformation t) {  
        int rotateAngle = 0;  
     
        int viewCenterPoint = getViewCenterPoint(child);  
  
        if (viewCenterPoint != galleryCenterPoint) {  
              
               int diff = (galleryCenterPoint -  viewCenterPoint);  
               
               // Distance measured in child widths. Example: a 300-wide child whose centre is 150
               // right of centre gives scale -0.5 and angle -20.
               float scale = (float)(diff) / child.getWidth();  
               
                rotateAngle = (int) (rotateAngleDefaul * scale);  
                
               // Keeps the angle within ±40 for children far from the centre.
               if(Math.abs(rotateAngle) > rotateAngleDefaul){  
                    if(rotateAngle > 0){  

                          rotateAngle = rotateAngleDefaul;  

                   }else{  

                          rotateAngle = -rotateAngleDefaul;  

                   }  

             }  

       } 
        
       t.clear();
       
       t.setTransformationType(Transformation.TYPE_MATRIX); 
       
       startTransformationItem(child, rotateAngle, t);  //执行变换  
       
       // Above API 15 the child is invalidated so the new transformation is redrawn.
       if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){  

             child.invalidate();  

        }  
      return true;  
    } 
     
    private void startTransformationItem(View iv, int rotateAngle,Transformation t){  

        camera.save();  

  

        final int absRotateAngle = Math.abs(rotateAngle);  

        camera.translate(0.0f, 0.0f, 0.0f);  

        final int zoom = absRotateAngle*3-150;

        // Depth offset is -150 at 0 degrees and -30 at 40, rising 3 per degree.
        camera.translate(0.0f, 0.0f, zoom);  


        // Alpha falls 2.5 per degree: 255 at 0, 155 at 40.
        final int alpha = (int) (255-absRotateAngle*2.5);

         iv.setAlpha(alpha / 255f);  


        camera.rotateY(rotateAngle); //y轴转动为rotateAngle  

  

        final Matrix matrix = t.getMatrix();  

        camera.getMatrix(matrix);  

        // The pre and post translations make the rotation pivot on the child's centre.
        matrix.preTranslate(-(iv.getWidth()/2), -(iv.getHeight()/2)); //补偿  

        matrix.postTranslate(iv.getWidth()/2, iv.getHeight()/2);  

        camera.restore();  

    }    
    
    //获得控件的中间点  
    
    private int getGalleryCenterPoint(){  

         return getWidth()/2;  

    }  


    //获得子项的中心位置  

    private int getViewCenterPoint(View v){  

         // Child centre in parent coordinates, matched against galleryCenterPoint.
         return (v.getWidth()/2 + v.getLeft());  

    }  

    
    float downX;
    
    float downY;
    @Override  
    public boolean onTouchEvent(MotionEvent event) {
    	  boolean isHMove = true;
    	  int lAction = event.getAction();
    	  switch(lAction){
    	  case MotionEvent.ACTION_DOWN:
    	   touchDown(event);
    	   break;
    	  case MotionEvent.ACTION_MOVE:
    	   isHMove = touchMove(event);
    	   break;
    	  default:
    	   break;
    	  }
    	  // Only moves judged horizontal, and all other actions, reach RecyclerView's scrolling.
    	  if(isHMove){
    		  isHMove = super.onTouchEvent(event);
    	  }
    	  return isHMove;
    	  
 
    	 }
    	 
    	private void touchDown(MotionEvent event){
    	  downX = event.getX();
    	  downY = event.getY();
    	}
    	private boolean touchMove(MotionEvent event){
    	  float x = event.getX();
    	  float y = event.getY();
    	  // A move counts as vertical when it has gone over 4dp up or down but under 4dp sideways
    	  // since the down event.
    	  if(Math.abs(y - downY)>DensityUtil.dip2px(getContext(), 4)&&Math.abs(x - downX)<DensityUtil.dip2px(getContext(), 4)){
    	   return false;
    	  }else{
    	   return true;
    	  }
    	  }

     
}
