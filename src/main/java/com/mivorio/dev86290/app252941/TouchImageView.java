/*
 * Shows a bitmap through an image matrix, fitting and centring it to the view in onMeasure. The
 * setImage methods record the bitmap's pixel size, which onMeasure needs to work out the fit scale
 * and the centring offsets. Touch and pinch gestures go to listener objects that receive this
 * view, and canScrollHorizontally reads the matrix translation to tell parents whether the image
 * can still pan.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

  Context context;
  /**
   * currentZoom goes back to 1 on every measure, and setMaxZoom replaces maxScale.
   */
  float currentZoom = 1.0f, minScale = 1.0f, maxScale=3.0f;

  Matrix matrix = new Matrix();
  /**
   * Holds the nine values copied out of the matrix by getValues.
   */
  float[] matrixValues;
  ScaleGestureDetector scaleDetector;
  int mode = 0; PointF lastPoint = new PointF(); PointF startPoint =
  new PointF(); float offsetX; float offsetY; float minTransX; float
  minTransY; float imageWidth; float imageHeight; float viewWidth; float
  viewHeight; float bitmapWidth; float bitmapHeight;

  public TouchImageView (Context context, AttributeSet attrs) {
    super(context, attrs);
    super.setClickable(true);

    this.context = context;

    scaleDetector = new ScaleGestureDetector(context, new
    TouchImageZoomListener(this));
    matrix.setTranslate(1f, 1f);
    matrixValues = new float[9];
    setImageMatrix(matrix);
    setScaleType(ScaleType.MATRIX);

    setOnTouchListener(new PanelTouchListener(this));
  }

  @Override
  public boolean canScrollHorizontally(int number) {
    // The matrix translation, taken as a positive distance, is how far the image is scrolled; w is
    // its current on-screen width.
    matrix.getValues(matrixValues);
    float x = Math.abs(matrixValues[Matrix.MTRANS_X]);
    float w = Math.round(imageWidth * currentZoom);
    
    // For example, with w 1000, viewWidth 500, x 200 and number 10, the checks give 190 > 0 and
    // 690 < 1000, so it returns true.
    if(w<viewWidth)
    {
    	return false;
    }
    else if ((x - number) <= 0) {
      return false;
    } else if ((x + viewWidth - number) >= w) {
      return false;
    }
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);           
      
      viewWidth = MeasureSpec.getSize(widthMeasureSpec);
      viewHeight = MeasureSpec.getSize(heightMeasureSpec);
      // For a 1000x500 view and a 200x200 bitmap, the scales are 5 and 2.5, so the smaller one,
      // 2.5, fits the whole image inside the view.
      float scaleX = viewWidth / bitmapWidth;
      float scaleY = viewHeight / bitmapHeight;
      float scale = Math.min(scaleX, scaleY);
      matrix.setScale(scale, scale);
      setImageMatrix(matrix);
      currentZoom = 1f;
      

      // center the scaled image in the view
      offsetY = viewHeight - bitmapHeight * scale;
      offsetX = viewWidth - bitmapWidth * scale;
      offsetY /= 2;
      offsetX /= 2;
      matrix.postTranslate(offsetX, offsetY);
      imageWidth = viewWidth - offsetX * 2;
      imageHeight = viewHeight - offsetY * 2;

      // With zoom 1 and offsetX 250, minTransX is 1000 - 1000 - 500 = -500.
      minTransX = viewWidth * currentZoom - viewWidth - offsetX * 2 *
      currentZoom;
      minTransY = viewHeight * currentZoom - viewHeight - offsetY * 2 *
      currentZoom;

      setImageMatrix(matrix);

 
  }

  @Override
  public void setImageBitmap(Bitmap bmp) {
    super.setImageBitmap(bmp);
    // A null bitmap leaves the previously recorded size in place.
    if (bmp != null) {
      bitmapWidth = bmp.getWidth();
      bitmapHeight = bmp.getHeight();

    }
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bmp = (BitmapDrawable) drawable;
      if (bmp.getBitmap() != null) {
        bitmapWidth = bmp.getBitmap().getWidth();
        bitmapHeight = bmp.getBitmap().getHeight();

      }
    }
  }

  @Override
  public void setImageResource(int resId) {
    setMaxZoom(3f);
    // The drawable is passed back through setImageDrawable so the override records the bitmap size
    // from the loaded resource.
    super.setImageResource(resId);
    setImageDrawable(getDrawable());
  }

  public void setMaxZoom(float x) {
    maxScale = x;
  }

 

  
}
