package com.rensalia.write.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Starts the app from its launcher intent and follows the screens it opens. */
public abstract class Base {

    /** The intent that the launcher sends for this package. */
    Intent lanzador() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    Splash abrirApp() {
        return Robolectric.buildActivity(Splash.class, lanzador()).setup().get();
    }

    Intent siguiente(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Builds the Editor from the intent that Splash started, laid out on screen. */
    Editor abrir(Intent intent) {
        Editor editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Runs what the main thread has queued: clicks on dialog buttons, layout passes. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A saved picture opened from its thumbnail in Splash. */
    Editor editorConFoto(int w, int h, int color) throws IOException {
        jpg(new File(carpeta(), "foto.jpg"), w, h, color);
        Splash splash = abrirApp();
        splash.findViewById(R.id.minis1).performClick();
        return abrir(siguiente(splash));
    }

    /** A blank picture: Splash, then its "new" button. */
    Editor editorNuevo() {
        Splash splash = abrirApp();
        splash.findViewById(R.id.nuevo).performClick();
        return abrir(siguiente(splash));
    }

    /** A finger pressed at (x0, y0), moved in ten steps to (x1, y1) and lifted there. */
    void arrastrar(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** One finger held at (100, 100), the other at (x, y). */
    static MotionEvent dosDedos(int accion, float x, float y) {
        MotionEvent.PointerProperties[] dedos = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] puntos = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        dedos[0].id = 0;
        dedos[1].id = 1;
        puntos[0].x = 100;
        puntos[0].y = 100;
        puntos[1].x = x;
        puntos[1].y = y;
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, accion, 2, dedos, puntos, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A tap: pressed and lifted at (x, y). */
    void tocar(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags a bar's thumb to a fraction of its width, as a finger does; returns its progress. */
    int mover(SeekBar barra, float fraccion) {
        float x = barra.getWidth() * fraccion, y = barra.getHeight() / 2f;
        arrastrar(barra, x, y, x, y);
        return barra.getProgress();
    }

    void pulsar(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Writes a text through the text menu, as a user does; returns it. */
    EdTextView escribir(Editor e, String texto) {
        pulsar(e, R.id.boton_texto);
        assertEquals(View.VISIBLE, e.findViewById(R.id.submenu_texto).getVisibility());
        pulsar(e, R.id.edit);
        assertEquals(View.VISIBLE, e.findViewById(R.id.submenu_edittext).getVisibility());
        EditText edittext = e.findViewById(R.id.edittext);
        // A tap focuses the field; Robolectric's activity reports focus only when told
        edittext.requestFocus();
        shadowOf(e).setCurrentFocus(edittext);
        edittext.setText(texto);
        pulsar(e, R.id.ok_text);
        return (EdTextView) e.objetos.get(e.objetos.size() - 1);
    }

    /** The canvas as the editor draws it. */
    Bitmap lienzo(Editor e) {
        return Editor.getBitmapFromView(e.contenedor);
    }

    /** The app's picture folder. */
    File carpeta() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.slug));
    }

    /** A real JPEG of one colour, w pixels wide. */
    File jpg(File f, int w, int h, int color) throws IOException {
        f.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }
}
