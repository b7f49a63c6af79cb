/*
 * A text element for the editor that takes a unique id from the Editor, keeps its last rotation
 * angle, and fills its glyphs with a solid color or a vertical gradient, with an outline drawn as
 * a zero-offset shadow.
 */
package com.rensalia.write.photo.editor;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EdTextView extends TextView implements ObjetoEditorAcciones {

    int identificador;
    Editor editor;
    double angulo = 0;

    /**
     * Remembered so the radius-only setShadowLayer keeps the last outline color.
     */
    int shadowcolor = Color.BLACK;
	public EdTextView(Editor ed) {
        super(ed);
        editor = ed;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        identificador = ed.getNextId();
        setId(identificador);
        
        DisplayMetrics metrics = ed.getResources().getDisplayMetrics();
        // Screen width over 15 is passed to setTextSize, which reads it as sp; a 1080-pixel-wide
        // screen gives 72.
        int tamanyoTexto = metrics.widthPixels / 15;
        setTextSize(tamanyoTexto);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public int getTipoObjeto() {
        return 2;
    }

    public int getIdentificador() {
        return identificador;
    }

    public void rotar(double ang) {
        angulo = ang;
        setRotation((float) angulo);
    }

    public double getAngulo() {
        return angulo;
    }

    /**
     * The shader is cleared first because a paint shader overrides the solid color.
     */
    public void setTextColor(int color) {
        getPaint().setShader(null);
        super.setTextColor(color);
    }

    public void setTextGradientColor(int start, int end) {
        // Runs top to bottom over the measured height, so it needs a prior measure pass; CLAMP
        // holds the end colors beyond that span.
        Shader textShader = new LinearGradient(0, 0, 0, getMeasuredHeight(), new int[]{start, end}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);
        drawableStateChanged();
        refreshDrawableState();
    }

    public void setTextOutlineColor(int color) {
        shadowcolor = color;
        super.setShadowLayer(5, 0, 0, color);
    }

    public void setShadowLayer(float radius) {
        super.setShadowLayer(radius, 0, 0, shadowcolor);

    }

    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }
}
