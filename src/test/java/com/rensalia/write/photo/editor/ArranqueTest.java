/*
 * Checks the launch path end to end. The launcher intent opens Splash, and its new button hands an
 * Editor intent to the next screen. The Editor built from that intent lays out a canvas with a
 * drawing layer on top and an ad banner below.
 */
package com.rensalia.write.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app the way the launcher does: Splash, then a new picture in the Editor. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest extends Base {

    @Test
    public void laAppArrancaYAbreUnLienzoNuevo() {
        Splash splash = abrirApp();
        splash.findViewById(R.id.nuevo).performClick();
        Intent siguiente = siguiente(splash);
        assertEquals(Editor.class.getName(), siguiente.getComponent().getClassName());
        // A blank picture travels as the text "null", not as a Java null extra.
        assertEquals("null", siguiente.getStringExtra("img"));
        assertTrue(splash.isFinishing());

        Editor editor = abrir(siguiente);
        assertTrue(editor.contenedor.getWidth() > 0);
        assertTrue(editor.contenedor.getChildAt(editor.contenedor.getChildCount() - 1) instanceof DrawView);
        RelativeLayout banner = editor.findViewById(R.id.adview);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
