/*
 * Shows a picture in the editor, keeping a full-size bitmap plus a small copy for light display.
 * setImageBitmap and setImageResource fill both bitmaps. setLow and setOriginal swap which one is
 * shown, and voltear mirrors both. The view takes its id from the editor and reports type 1
 * through the editor's object interface.
 */
package com.rensalia.write.photo.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class EdImageView extends ImageView implements ObjetoEditorAcciones{


	Bitmap original;
	Bitmap low;
	double angulo=0;
	Editor editor;
	int identificador;
	
	public EdImageView(Editor ed) {
		super(ed);
		editor=ed;
	
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
											       FrameLayout.LayoutParams.WRAP_CONTENT,
											       FrameLayout.LayoutParams.WRAP_CONTENT);
		this.setScaleType(ScaleType.FIT_START);
					
		
		this.setAdjustViewBounds(true);
 
		this.setLayoutParams(lp);
		
		identificador=editor.getNextId();
		this.setId(identificador);
		
		
	}
	
	@Override
	public void setImageBitmap(Bitmap bmp){
		bmp=reescalarBitmap(bmp);
		original = bmp;
		super.setImageBitmap(bmp);
		DisplayMetrics metrics=this.getContext().getResources().getDisplayMetrics();
		int width=metrics.widthPixels/5;
		float proporcion = (float)(original.getWidth())/original.getHeight();
		int height=(int) (width/proporcion);
		low=getResizedBitmap(bmp, width, height);
	}
	
	@Override
	public void setImageResource(int id){
		super.setImageResource(id);
		original=BitmapFactory.decodeResource(getResources(), id);
		
		DisplayMetrics metrics=this.getContext().getResources().getDisplayMetrics();
		int width=metrics.widthPixels/10;
		float proporcion = (float)(original.getWidth())/original.getHeight();
		int height=(int) (width/proporcion);
		low=getResizedBitmap(original, width, height);
	}

	public void setLow() {
		// The current size is read before the swap and fixed in new layout params, so the small
		// bitmap is displayed at the old size instead of resizing the view.
		int w=this.getWidth();
		int h=this.getHeight();
		super.setImageBitmap(low);
		this.setLayoutParams(new FrameLayout.LayoutParams(w,h));
	}

	public void setOriginal() {
		super.setImageBitmap(original);
	}

	@Override
	public int getTipoObjeto() {
		return 1;
	}

	
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	   
	    Matrix matrix = new Matrix();
	  
	    matrix.postScale(scaleWidth, scaleHeight);
	    // recreate the new Bitmap
	    Bitmap resizedBitmap = Bitmap.createBitmap(
	        bm, 0, 0, width, height, matrix, false);
	 
	    return resizedBitmap;
	}
	
	@Override
	public int getIdentificador() {
		return identificador;
	}

	@Override
	public void rotar(double ang) {
		angulo=ang;
		this.setRotation((float) angulo);
	}
	
	@Override
	public double getAngulo(){
		return angulo;
	}
	
	/**
	 * When either side is 4096 or more, the longer side becomes 4095 and the ratio is kept, so
	 * 8000×4000 becomes 4095×2047.
	 */
	public Bitmap reescalarBitmap(Bitmap bitmap){
		Bitmap res=bitmap;
		if(bitmap.getHeight()>= 4096 || bitmap.getWidth()>= 4096){
			if(bitmap.getWidth()>bitmap.getHeight()){
				float proporcion = (float)(bitmap.getWidth())/bitmap.getHeight();
				res=getResizedBitmap(bitmap, 4095, (int)(4095/proporcion));
			}else{
				float proporcion = (float)(bitmap.getWidth())/bitmap.getHeight();
				res=getResizedBitmap(bitmap, (int)(4095*proporcion), 4095);
			}
		}
		return res;
	}

	/**
	 * A -1 x scale mirrors horizontally. setImageBitmap then rebuilds low from the flipped
	 * original.
	 */
	public void voltear() {
		Matrix matrix = new Matrix();
	    matrix.preScale(-1.0f, 1.0f);
	    low =Bitmap.createBitmap(low, 0,0, low.getWidth(), low.getHeight(), matrix, true);
	    original=Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
	    this.setImageBitmap(original);
		
	}

}
