/*
 * Tilts each child of a horizontal Gallery in 3D by how far its centre sits from the gallery's
 * centre, and keeps mostly vertical drags away from Gallery. onSizeChanged caches the gallery's
 * centre x. getChildStaticTransformation, switched on in the constructor, turns each child's
 * offset into a Y-axis angle. startTransformationItem passes that angle through the shared Camera
 * to build the child's matrix and alpha. onTouchEvent records the down point and holds back a move
 * that leaves it mostly vertically.
 */
package com.nordetix.photoold.gallary;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.nordetix.photoold.utils.DensityUtil;

public class GalleryView extends Gallery{ 
	
	 /**
	  * Shared by every child's transformation. The save and restore around each use stop one
	  * child's translation and rotation from leaking into the next.
	  */
	 private Camera camera;  
    
	 /**
	  * Horizontal centre in this view's own coordinates, half the width. It stays 0 until the
	  * first size change.
	  */
	 private int galleryCenterPoint = 0;  
    
	 /**
	  * Largest tilt in degrees. A child reaches it once its centre is one full child width or more
	  * from the centre.
	  */
	 private int rotateAngleDefaul = 40;  
    

	
    
     public GalleryView(Context context,AttributeSet attrs) {  
       
    	 super(context, attrs);  
       
    	 // Without this the framework never calls getChildStaticTransformation, so the children
    	 // would draw flat.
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
              
               // Positive when the child is left of centre. Example: gallery centre 540 and a
               // 200-wide child centred at 440 give diff 100, scale 0.5 and angle 20.
               int diff = (galleryCenterPoint -  viewCenterPoint);  
               
               float scale = (float)(diff) / child.getWidth();  
               
                rotateAngle = (int) (rotateAngleDefaul * scale);  
                
               // Clamps the angle to ±40 so children more than one width away do not turn past the
               // limit.
               if(Math.abs(rotateAngle) > rotateAngleDefaul){  
                    if(rotateAngle > 0){  

                          rotateAngle = rotateAngleDefaul;  

                   }else{  

                          rotateAngle = -rotateAngleDefaul;  

                   }  

             }  

       } 
        
       // Clears any matrix left from an earlier pass before the camera writes a new one.
       t.clear();
       
       t.setTransformationType(Transformation.TYPE_MATRIX); 
       
       startTransformationItem(child, rotateAngle, t);  //执行变换  
       
       // On API levels above 15 the child is redrawn so its new matrix and alpha show while
       // scrolling.
       if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){  

             child.invalidate();  

        }  
      // Returning true tells the parent to apply this transformation.
      return true;  
    } 
     
    private void startTransformationItem(View iv, int rotateAngle,Transformation t){  

        camera.save();  

  

        final int absRotateAngle = Math.abs(rotateAngle);  

        camera.translate(0.0f, 0.0f, 0.0f);  

        // Depth runs from -150 for a centred, untilted child to -30 at the 40 degree limit, so
        // tilted children sit at a different depth.
        final int zoom = absRotateAngle*3-150;

        camera.translate(0.0f, 0.0f, zoom);  


        // Fades with tilt: 255 at 0 degrees, 205 at 20 and 155 at 40.
        final int alpha = (int) (255-absRotateAngle*2.5);

         iv.setAlpha(alpha / 255f);  


        camera.rotateY(rotateAngle); //y轴转动为rotateAngle  

  

        final Matrix matrix = t.getMatrix();  

        camera.getMatrix(matrix);  

        // Moves the pivot to the child's centre so it turns about its middle instead of its
        // top-left corner.
        matrix.preTranslate(-(iv.getWidth()/2), -(iv.getHeight()/2)); //补偿  

        matrix.postTranslate(iv.getWidth()/2, iv.getHeight()/2);  

        camera.restore();  

    }    
    
    //获得Gallery的中间点  
    
    private int getGalleryCenterPoint(){  

         return getWidth()/2;  

    }  


    //获得子项的中心位置  

    private int getViewCenterPoint(View v){  

         // Centre in the parent's coordinates, which makes it comparable with galleryCenterPoint.
         return (v.getWidth()/2 + v.getLeft());  

    }  

    
    /**
     * Position of the last ACTION_DOWN, which touchMove uses to judge the direction of a drag.
     */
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
    	  // A rejected move never reaches Gallery, and false is returned, so this view does not
    	  // claim that event.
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
    	  // Both thresholds are 4dp. Vertical travel over 4dp with horizontal travel under 4dp
    	  // counts as a vertical drag.
    	  if(Math.abs(y - downY)>DensityUtil.dip2px(getContext(), 4)&&Math.abs(x - downX)<DensityUtil.dip2px(getContext(), 4)){
    	   return false;
    	  }else{
    	   return true;
    	  }
    	  }

     
}
