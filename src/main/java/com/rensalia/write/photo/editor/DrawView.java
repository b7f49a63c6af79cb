/*
 * Records finger strokes on a custom view and redraws them on every frame. For most tools, a press
 * calls nuevoPaint. It starts a new Path and a Paint set up for that tool, and appends both to the
 * parallel lists graphics and paintList. Moves then extend that path, and onDraw replays the pairs
 * in order. The brush tool instead grows nine parallel paths, offset diagonally by a radius driven
 * by horizontal finger velocity. On release nuevoPaint hands them to savepaths, which paints them
 * into a shared bitmap drawn beneath every listed stroke.
 */
package com.rensalia.write.photo.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;

public class DrawView extends View {

	
	/**
	 * Values match the tool codes returned by editor.gettipopincel().
	 */
	private final int GOMA=0, LAPIZ=1,BOLI=2,FOSFI=3,PINCEL=4,ROTU=5,CRAYON=6;
	
	/* Array que guarda cada uno de los datos necesarios para recrear cada una de las l√≠neas
	 * dibujadas por el usuario.
	 * En el anyadimos cada puntero (Path) que se va moviendo junto con el movimiento del dedo
	 * del usuario. Estos punteros son los que de verdad dibujan la imagen */
	private ArrayList<Path> graphics = new ArrayList<Path>();
	/**
	 * Parallel to graphics: entry i is the Paint used for path i in onDraw, so every add or remove
	 * must touch both lists at the same end.
	 */
	private ArrayList<Paint> paintList = new ArrayList<Paint>();
	/**
	 * Nine paths of the current brush stroke. path1 follows the finger, and the other eight are
	 * shifted along the diagonal by fractions of dif. All nine are drawn with brush4.
	 */
	private Path path1= new Path();
	private Path path2= new Path();
	private Path path3= new Path();
	private Path path4= new Path();
	private Path path5= new Path();
	private Path path6= new Path();
	private Path path7= new Path();
	private Path path8= new Path();
	private Path path9= new Path();
	/**
	 * Obtained on a brush press and recycled on its release, so it is null between brush strokes.
	 */
	private VelocityTracker mVelocityTracker = null;
	
	Paint currentPaintObject;
	private float x=0,y=0; // para saber en que pos empieza el moviento del usuario
	float lastX=x, lastY=y; 
	/**
	 * Last radius value set in ACTION_MOVE; it sets the diagonal offset of the eight side paths
	 * and keeps its value from one stroke to the next.
	 */
	private float dif;
	/**
	 * Stepped toward a target per move event (by 2, or by 0.1 in the fastest band) and reset to
	 * 0.1 on release.
	 */
	float radius = 0.1f;
	private float timedown=0,timemove=0;
	
	/**
	 * Only the last entry is drawn in onDraw.
	 */
	private ArrayList<Bitmap>fondos=new ArrayList<Bitmap>();
	static Bitmap mbmp2;
	static Bitmap bmp2;
	int ultmfondo=0,otrofondo=0;
	/**
	 * Shader over the background scaled to the container size. When idfondo is non-zero the eraser
	 * paints with it, so erased areas show the background rather than white.
	 */
	static BitmapShader bitmapShader;
	
	private float tamanyoGoma=40,tamanyoLapiz=5, tamanyoBoli=9,tamanyoRotu=20,tamanyoFosfi=28,tamanyoCrayon=20;
	

	/**
	 * Path del trazo actual para las herramientas que no son el pincel.
	 */
	private Path path;
	
	Editor editor;
	/**
	 * Stroke width given to new non-brush paints; nuevoPaint reads it, so a change only affects
	 * strokes started afterwards.
	 */
	private float tamanyo;
	private int tipoPincel=LAPIZ;
	private int colorActual;
	/**
	 * 0 means no background resource; the constructor and the eraser branch of nuevoPaint test it.
	 */
	private int idfondo=0;
	/**
	 * Screen-sized transparent bitmap into which finished brush strokes are baked.
	 */
	private Bitmap fondo2;
	/**
	 * One Paint shared by all nine brush paths, both live and baked. Its color is set to
	 * colorActual before each bake.
	 */
	private Paint brush4;
	
/**
 * Takes the initial width from the editor, then prepares the bake bitmap, the brush paint and the
 * background shader. idfondo is still 0 at this point, so the shader always starts from the
 * transparent resource until setBitmapShader is called.
 */
public DrawView(Editor context, int color) {
	super(context);
	editor=context;
	colorActual=color;
	graphics= new ArrayList<Path>();
	paintList=new ArrayList<Paint>();
	tamanyo=editor.getTamanyoTrazo();
	System.out.println("!!!!!!!!!!!!!!!! " + tamanyo);
	DisplayMetrics metrics=(context).getResources().getDisplayMetrics();
	fondo2=BitmapFactory.decodeResource(getResources(),R.drawable.transparente);
    fondo2=Bitmap.createScaledBitmap(fondo2, metrics.widthPixels, metrics.heightPixels, false);
	
	brush4 = new Paint();
	brush4.setDither(false);
	brush4.setColor(colorActual);
	brush4.setStyle(Paint.Style.STROKE);
	brush4.setStrokeJoin(Paint.Join.ROUND);
	brush4.setStrokeCap(Paint.Cap.ROUND);
	brush4.setStrokeWidth(5);
	brush4.setAntiAlias(true);
	brush4.setStrokeMiter(2);
	if(idfondo==0){
		mbmp2=BitmapFactory.decodeResource(context.getResources(), R.drawable.transparente);
	}
	else{
		mbmp2=BitmapFactory.decodeResource(context.getResources(), idfondo); 
	}
	// The shader bitmap uses the container size, while fondo2 uses the display size.
	bmp2=Bitmap.createScaledBitmap(mbmp2, editor.getContenedorWidth(), editor.getContenedorHeight(),false);
	bitmapShader= new BitmapShader(bmp2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	
	
}


/**
 * The value holds only until the next touch event, which reloads tipoPincel from the editor.
 */
public void setHerramienta(int h){
	tipoPincel=h;
}

/**
 * Read when nuevoPaint builds a paint or sets brush4's color; paints already in the list keep
 * their colors.
 */
public void setColor(int color){
	colorActual=color;
}

@Override
protected void onDraw(Canvas canvas) {
	int count=0;
	
	// The newest baked bitmap and the strokes in graphics are drawn with any tool; the nine live
	// paths only while the brush is active.
	if(fondos.size()>0){
		canvas.drawBitmap(fondos.get(fondos.size()-1), 0, 0, null);
	}
	// count indexes paintList in step with graphics. Null paths are skipped but still advance the
	// index.
	for (Path p : graphics) {
		currentPaintObject=paintList.get(count);
		if (p != null) {
			canvas.drawPath(p, currentPaintObject);
		}
		count++;
	}
	if(tipoPincel==PINCEL){
		canvas.drawPath(path1, brush4);	
		canvas.drawPath(path2, brush4);	
		canvas.drawPath(path3, brush4);	
		canvas.drawPath(path4, brush4);	
		canvas.drawPath(path5, brush4);	
		canvas.drawPath(path6, brush4);	
		canvas.drawPath(path7, brush4);	
		canvas.drawPath(path8, brush4);	
		canvas.drawPath(path9, brush4);	
	}
	canvas.save();
}

/**
 * Enlarging and reducing compound: starting from 8, one reduce gives 6 and one enlarge after it
 * gives 9.
 */
public void aumentarTamanyo(){
	tamanyo*=1.5f;
}
public void reducirTamanyo(){
	tamanyo*=.75f;
}

public void setTamPerc(float perc){
	// The maximum is a tenth of the container width, so a width of 1080 gives 108, and perc 0.5
	// then gives a width of 54.
	float max = editor.getContenedorWidth()/10;
	this.tamanyo = max*(perc);
}
public void setStrokewidth(float stroke){
	
	this.tamanyo = stroke;
}
@Override
public boolean onTouchEvent(MotionEvent event) {
	// Only the first pointer is used. The tool is reloaded from the editor on every event, so the
	// branch taken can change within one gesture.
	float x = event.getX(0);
	float y = event.getY(0);
	tipoPincel=editor.gettipopincel();
	if(tipoPincel==PINCEL){
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				this.x = x;
				this.y = y;
				lastX=this.x;
				lastY=this.y;
				// Fresh path objects on each press, so the previous stroke's paths, already baked
				// on release, are not extended.
				path1= new Path();
				path2= new Path();
				path3= new Path();
				path4= new Path();
				path5= new Path();
				path6= new Path();
				path7= new Path();
				path8= new Path();
				path9= new Path();
				path1.moveTo(x,y);
				path2.moveTo(x,y);
				path3.moveTo(x,y);
				path4.moveTo(x,y);
				path5.moveTo(x,y);
				path6.moveTo(x,y);
				path7.moveTo(x,y);
				path8.moveTo(x,y);
				path9.moveTo(x,y);

				// A tiny circle at the press point leaves a dot even when the finger lifts without
				// moving.
				path1.addCircle(x, y, 0.1f, Path.Direction.CW);
				path1.lineTo(x,y);
				path2.addCircle(x, y, 0.1f, Path.Direction.CW);
				path2.lineTo(x,y);
				path3.addCircle(x, y, 0.1f, Path.Direction.CW);
				path3.lineTo(x,y);
				path4.addCircle(x, y, 0.1f, Path.Direction.CW);
				path4.lineTo(x,y);
				path5.addCircle(x, y, 0.1f, Path.Direction.CW);
				path5.lineTo(x,y);
				path6.addCircle(x, y, 0.1f, Path.Direction.CW);

				path6.lineTo(x,y);
				path7.addCircle(x, y, 0.1f, Path.Direction.CW);
				path7.lineTo(x,y);
				path8.addCircle(x, y, 0.1f, Path.Direction.CW);
				path8.lineTo(x,y);
				path9.addCircle(x, y, 0.1f, Path.Direction.CW);
				path9.lineTo(x,y);
				
				// A tracker is taken from the pool on a press and recycled when the finger lifts; one
				// still held is cleared, so old samples don't skew the velocity.
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();

				} else {
					mVelocityTracker.clear();
				}
				mVelocityTracker.addMovement(event);
				
				return true;

			case MotionEvent.ACTION_UP:
				// Only path1 gets a closing circle, sized as the last radius divided by three.
				// radius is then reset so the next stroke starts thin.
				path1.addCircle(x, y, radius/3f, Path.Direction.CW);
				path1.lineTo(x,y);
				path2.lineTo(x,y);
				path3.lineTo(x,y);
				path4.lineTo(x,y);
				path5.lineTo(x,y);
				path6.lineTo(x,y);
				path7.lineTo(x,y);
				path8.lineTo(x,y);
				path9.lineTo(x,y);
				radius = 0.1f;
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				editor.seleccionarPincel();
				/*Guardamos el trazo terminado en el fondo*/
				nuevoPaint();
				postInvalidate();
				return false;
				
			case MotionEvent.ACTION_MOVE:
				mVelocityTracker.addMovement(event);

				float distancepoints = 5;
				
				// Units of 1000 give pixels per second. Only the horizontal component is read, so
				// leftward motion is negative and purely vertical motion reads about zero.
				mVelocityTracker.computeCurrentVelocity(1000);
				double velocidad=mVelocityTracker.getXVelocity();
				
				System.err.println("!!!!!!!!!!!!!!! velocidad ="+ velocidad);

				// Each band has a target radius: 7 for leftward motion, then 5, 2, 1, .8, .6, .4,
				// .2 and .1 as rightward speed rises. radius steps 2 toward the target per event
				// (0.1 in the last band), so it can overshoot. From 0.1 with target 5 it goes 2.1,
				// 4.1, 6.1, then back to 4.1. dif only changes when radius does.
				if(velocidad<0){
					if(radius<7f){
						radius+=2f;
						dif=radius;
					}else if(radius >7f){
						radius-=2f;
						dif=radius;
					}
				}
				else if(velocidad<2){
					if(radius<5f){
						radius+=2f;
						dif=radius;
					}else if(radius >5f){
						radius-=2f;
						dif=radius;
					}
				}
				else if(velocidad<4){
					if(radius<2f){
						radius+=2f;
						dif=radius;
					}else if(radius >2f){
						radius-=2f;
						dif=radius;
					}
				}
				else if(velocidad<8){
					if(radius<1f){
						radius+=2f;
						dif=radius;
					}else if(radius >1f){
						radius-=2f;
						dif=radius;
					}
				}																
				else if(velocidad<10){
					if(radius<.8f){
						radius+=2f;
						dif=radius;
					}else if(radius >.8f){
						radius-=2f;
						dif=radius;
					}
				}
				else if(velocidad<13){
					if(radius<.6f){
						radius+=2f;
						dif=radius;
					}else if(radius >.6f){
						radius-=2f;
						dif=radius;
					}
				}
				else if(velocidad<18){
					if(radius<.4f){
						radius+=2f;
						dif=radius;
					}else if(radius >.4f){
						radius-=2f;
						dif=radius;
					}
				}
				else if(velocidad<20){
					if(radius<.2f){
						radius+=2f;
						dif=radius;
					}else if(radius >.2f){
						radius-=2f;
						dif=radius;
					}
				}else{
					if(radius<.1f){
						radius+=.1;
						dif=radius;
						
					}else if(radius >.1f){
						radius-=.1;
						dif=radius;
					}
				}	

				int historySize = event.getHistorySize();
				int pointerc=event.getPointerCount();
				
				System.out.println("historySize " + historySize + " pointercount " + pointerc);
				
				// Historical samples batched into this event are added first, so fast moves keep
				// their shape. Each path gets the same point shifted along the diagonal by dif
				// divided by 1.2, 1.7, 2.2 or 2.7, with path1 on the finger. With dif 6.1 the
				// outer pair sit about 5.08 px off on both axes.
				for (int i = 0; i < historySize; i++) {
					path1.incReserve(historySize);
					path2.incReserve(historySize);
					path3.incReserve(historySize);
					path4.incReserve(historySize);
					path5.incReserve(historySize);
					path6.incReserve(historySize);
					path7.incReserve(historySize);
					path8.incReserve(historySize);
					path9.incReserve(historySize);
					/*Anyadimos los puntos historicos del primer puntero a los trazos, como el punto actual*/
					float historicalX = event.getHistoricalX(0, i);
					float historicalY = event.getHistoricalY(0, i);
					path1.lineTo(historicalX, historicalY);
					path8.lineTo(historicalX+dif/1.7f, historicalY+dif/1.7f);
					path9.lineTo(historicalX-dif/1.7f, historicalY-dif/1.7f);
					path7.lineTo(historicalX-dif/2.7f, historicalY-dif/2.7f);
					path4.lineTo(historicalX+dif/2.7f, historicalY+dif/2.7f);
					path5.lineTo(historicalX+dif/2.2f, historicalY+dif/2.2f);
					path6.lineTo(historicalX-dif/2.2f, historicalY-dif/2.2f);
					path2.lineTo(historicalX+dif/1.2f, historicalY+dif/1.2f);
					path3.lineTo(historicalX-dif/1.2f, historicalY-dif/1.2f);	

				}
				
				System.err.println("!!!!!!!!!!!!!!!!variable distancepoints = " + distancepoints);

				// The current point is added last, with the same offsets.
				path1.lineTo(x, y);
				path8.lineTo(x+dif/1.7f, y+dif/1.7f);
				path9.lineTo(x-dif/1.7f, y-dif/1.7f);
				path7.lineTo(x-dif/2.7f, y-dif/2.7f);
				path4.lineTo(x+dif/2.7f, y+dif/2.7f);
				path5.lineTo(x+dif/2.2f, y+dif/2.2f);
				path6.lineTo(x-dif/2.2f, y-dif/2.2f);
				path2.lineTo(x+dif/1.2f, y+dif/1.2f);
				path3.lineTo(x-dif/1.2f, y-dif/1.2f);			
		
				lastX=x;
				lastY=y;
				/*Actualizamos el canvas para que se dibujen los trazos*/
				postInvalidate();

				return true;

		}
	}else{
	// Each press calls nuevoPaint, which replaces path and appends it with its paint, so moves
	// extend only the newest stroke.
	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			nuevoPaint();
			path.moveTo(x,y);
			return true;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			postInvalidate();
			return true;
		case MotionEvent.ACTION_UP:
			postInvalidate();
			return false;
		default:
			return false;
		}
	}
	// Reached for brush actions other than down, up and move.
	return false;
}

/**
 * Builds a Paint for the editor's current tool and appends it together with a new path. Each
 * non-brush tool grows both lists by one, and an unknown tool code adds nothing. The brush appends
 * nine paths sharing brush4, then savepaths bakes them and removes them again.
 */
public void nuevoPaint() {
	tipoPincel=editor.gettipopincel();	
	Paint brush = new Paint();
	switch (tipoPincel) {
	case GOMA:
		path= new Path();
		brush.setDither(false);
		brush.setStyle(Paint.Style.STROKE);
		brush.setAntiAlias(true);
		brush.setStrokeMiter(2);
		brush.setStrokeWidth(tamanyo);
		brush.setStrokeJoin(Paint.Join.ROUND);
		brush.setStrokeCap(Paint.Cap.ROUND);
		paintList.add(brush);
		// With no background the eraser paints white; with one it paints the shader, redrawing the
		// background under the stroke.
		if(idfondo==0){
		   brush.setColor(Color.WHITE);
		}
		else{
			brush.setShader(bitmapShader);
		}
		
		graphics.add(path);
		
		break;
	case LAPIZ:
		path= new Path();
		brush.setDither(false);
		brush.setColor(colorActual);
		brush.setStyle(Paint.Style.STROKE);
		brush.setAntiAlias(true);
		brush.setStrokeMiter(2);
		brush.setStrokeWidth(tamanyo);
		brush.setStrokeJoin(Paint.Join.ROUND);
		brush.setStrokeCap(Paint.Cap.ROUND);
		paintList.add(brush);
		graphics.add(path);
		
		break;
	case BOLI:
		path= new Path();
		brush.setDither(false);
		brush.setColor(colorActual);
		brush.setStyle(Paint.Style.STROKE);
		// A shadow in the stroke color plus alpha 150 gives the pen a soft, semi-opaque edge. The
		// list holds this same object, so the alpha set after adding still applies.
		brush.setShadowLayer(5, 1, 1,colorActual);
		brush.setAntiAlias(true);
		brush.setStrokeMiter(2);
		brush.setStrokeWidth(tamanyo);
		brush.setStrokeJoin(Paint.Join.ROUND);
		brush.setStrokeCap(Paint.Cap.ROUND);
		paintList.add(brush);
		brush.setAlpha(150);
		graphics.add(path);
		
		
		break;
case FOSFI:
		path= new Path();
		brush.setDither(false);
		brush.setColor(colorActual);
		brush.setStyle(Paint.Style.STROKE);
		brush.setAntiAlias(true);
		brush.setStrokeMiter(2);
		brush.setStrokeWidth(tamanyo);
		// Square caps, miter joins and alpha 100 give a flat, translucent edge, unlike the rounded
		// tools.
		brush.setStrokeJoin(Paint.Join.MITER);
		brush.setStrokeCap(Paint.Cap.SQUARE);
		brush.setAlpha(100);
		paintList.add(brush);
		graphics.add(path);
		
		
		break;
		case ROTU:
			path= new Path();
			brush.setDither(false);
			brush.setColor(colorActual);
			brush.setStyle(Paint.Style.STROKE);
			brush.setAntiAlias(true);
			brush.setStrokeMiter(2);
			brush.setStrokeWidth(tamanyo);
			brush.setStrokeJoin(Paint.Join.ROUND);
			brush.setStrokeCap(Paint.Cap.ROUND);
			brush.setAlpha(100);
			paintList.add(brush);
			graphics.add(path);
			
			break;
		case CRAYON:
			path= new Path();
			brush.setDither(false);
			brush.setColor(colorActual);
			brush.setStyle(Paint.Style.STROKE);
			brush.setAntiAlias(true);
			brush.setStrokeMiter(2);
			brush.setStrokeWidth(tamanyo);
			brush.setStrokeJoin(Paint.Join.ROUND);
			brush.setStrokeCap(Paint.Cap.ROUND);
			paintList.add(brush);
			graphics.add(path);
			
			break;
		case PINCEL:
						
			graphics.add(path1);	
			graphics.add(path2);	
			graphics.add(path3);	
			graphics.add(path4);	
			graphics.add(path5);	
			graphics.add(path6);	
			graphics.add(path7);	
			graphics.add(path8);	
			graphics.add(path9);	
			brush4.setColor(colorActual);



			// Nine references to the same brush4 keep paintList in step with the nine paths just
			// added.
			for (int i=0;i<9;i++){
				paintList.add(brush4);
			}
			// savepaths bakes the nine brush paths and takes them out of graphics and paintList.
			savepaths();
		default:
			break;
	}
}

/**
 * Removes the newest path and its paint together; strokes baked into fondo2 are unaffected.
 * Returns false when either list is empty, and redraws in both cases.
 */
public boolean deshacer(){
	boolean resp=false;
	if (paintList.size()>0 && graphics.size()>0){
		paintList.remove((paintList.size()-1));
		graphics.remove((graphics.size()-1));
		resp=true;
	}
	
	this.postInvalidate();
	return resp;
}


private void savepaths(){
	// Every entry of fondos is the same bitmap, fondo2, which accumulates all brush strokes.
	Canvas canvas =new Canvas(fondo2);
	brush4.setColor(colorActual);
	canvas.drawPath(path1,brush4);
	canvas.drawPath(path2,brush4);
	canvas.drawPath(path3,brush4);
	canvas.drawPath(path4,brush4);
	canvas.drawPath(path5,brush4);
	canvas.drawPath(path6,brush4);
	canvas.drawPath(path7,brush4);
	canvas.drawPath(path8,brush4);
	canvas.drawPath(path9,brush4);
	fondos.add(fondo2);

	// Drops the nine entries nuevoPaint just appended, so the baked strokes are not drawn a second
	// time from the lists.
	graphics.subList(graphics.size()-9, graphics.size()).clear();
	paintList.subList(paintList.size()-9, paintList.size()).clear();
	invalidate();
}


/**
 * A non-zero id switches later eraser paints to this shader. Eraser paints already created keep
 * the shader object they were given.
 */
public void setBitmapShader(int id){
	idfondo=id;
	mbmp2=BitmapFactory.decodeResource(editor.getResources(), id);
	bmp2=Bitmap.createScaledBitmap(mbmp2,editor.getContenedorWidth(), editor.getContenedorHeight(), false);
	bitmapShader= new BitmapShader(bmp2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
}

}
