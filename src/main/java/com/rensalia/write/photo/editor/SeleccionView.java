/*
 * A frame drawn over the selected editor object and rotated to that object's angle. It holds a
 * half-transparent delete button that calls the editor's borrarSeleccionado, and a gray outline
 * that fills the whole frame. Each of the three constructors stores the editor, builds the
 * children, then applies the rotation.
 */
package com.rensalia.write.photo.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SeleccionView extends FrameLayout {

    Editor ed;

    public SeleccionView(Context context, AttributeSet attrs, int defStyle, double angulo, Editor e) {
        super(context, attrs, defStyle);
        ed = e;
        iniciar(context);
        setRotation((float) angulo);
    }

    public SeleccionView(Context context, AttributeSet attrs, double angulo, Editor e) {
        super(context, attrs);
        ed = e;
        iniciar(context);
        setRotation((float) angulo);
    }

    public SeleccionView(Context context, double angulo, Editor e) {
        super(context);
        ed = e;
        iniciar(context);
        setRotation((float) angulo);
    }

    private void iniciar(Context c) {
        ImageView cerrar = new ImageView(c);
        cerrar.setImageResource(R.drawable.boton_borrar);
        cerrar.setVisibility(VISIBLE);
        cerrar.setAlpha(0.5f);

        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        // Square button one twelfth of the screen width, e.g. 90 px on a 1080-pixel screen; with
        // no gravity set it sits top-left in the frame.
        LayoutParams params = new LayoutParams(metrics.widthPixels / 12, metrics.widthPixels / 12);
        cerrar.setLayoutParams(params);

        addView(cerrar);
        cerrar.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                ed.borrarSeleccionado();
            }

        });
        // Added after the button, so the outline is drawn above it.
        Recuadro r = new Recuadro(c);
        r.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(r);

    }

    private class Recuadro extends View {

        private Paint paint = new Paint();

        public Recuadro(Context context) {
            super(context);
            init(context);
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Each edge line is centered on the view's border, so only the inner half of the
            // stroke falls inside the drawn area.
            canvas.drawLine(0, 0, getWidth(), 0, paint);
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
            canvas.drawLine(0, 0, 0, getHeight(), paint);

        }

        private void init(Context ctx) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            // One percent of screen width, truncated: 1080 px gives 10 px.
            int widthStroke = (int) (metrics.widthPixels * 0.01);
            paint.setStrokeWidth(widthStroke);
        }
    }
}
