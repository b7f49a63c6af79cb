/*
 * Robolectric tests for writing text in an Editor and then styling it from the text menus. Each
 * test builds an editor through the shared base helpers and writes "Hola" to get a selected
 * EdTextView. It then presses menu buttons and checks the view's typeface, colour, shadow, shader
 * and alpha, and that the EditText copies the font and fill. The helper elegir opens a list, taps
 * one entry and confirms the text submenu is showing again, so the next choice can follow straight
 * after.
 */
package com.rensalia.write.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Texts on the canvas: writing one, then its font, fill, outline, gradient, opacity and shadow. */
@RunWith(RobolectricTestRunner.class)
public class TextoTest extends Base {

    /** Opens a list from the text menu, checks its size, taps entry i and goes back. */
    private void elegir(Editor e, int boton, int lista, int entradas, int i, int atras) {
        pulsar(e, boton);
        LinearLayout inner = e.findViewById(lista);
        // Checking the entry count first means the tap at index i hits a known entry of a list
        // that was fully filled.
        assertEquals(entradas, inner.getChildCount());
        inner.getChildAt(i).performClick();
        pulsar(e, atras);
        // Going back must land on the text submenu, because the next call presses its button from
        // there.
        assertEquals(View.VISIBLE, e.findViewById(R.id.submenu_texto).getVisibility());
    }

    @Test
    public void okAnyadeElTextoEscritoYLoSelecciona() {
        Editor e = editorNuevo();
        EditText edittext = e.findViewById(R.id.edittext);
        EdTextView texto = escribir(e, "Hola");

        assertEquals("Hola", texto.getText().toString());
        // The new text takes the very same Typeface object as the edit field.
        assertSame(edittext.getTypeface(), texto.getTypeface());
        assertEquals(Color.BLACK, texto.getCurrentTextColor());
        assertSame(e.contenedor, texto.getParent());
        assertSame(texto, e.objetoSeleccionado);
        assertSame(e.contenedor, e.cuadroSeleccion.getParent());
        // The selection box is sized from the text's measured width, so the text has been measured
        // by this point.
        assertEquals(texto.getMeasuredWidth(), e.cuadroSeleccion.getLayoutParams().width);
        assertEquals(View.GONE, e.findViewById(R.id.submenu_edittext).getVisibility());
    }

    @Test
    public void losMenusDeTextoCambianElTextoSeleccionado() {
        Editor e = editorNuevo();
        EditText edittext = e.findViewById(R.id.edittext);
        EdTextView texto = escribir(e, "Hola");
        pulsar(e, R.id.boton_texto);
        Typeface antes = texto.getTypeface();

        elegir(e, R.id.boton_tipografia, R.id.innertipografia, 16, 5, R.id.back_tipografia);
        assertNotSame(antes, texto.getTypeface());
        // Entry 5 gives a new typeface, and the edit field switches to the same object.
        assertSame(edittext.getTypeface(), texto.getTypeface());

        elegir(e, R.id.boton_relleno, R.id.innerrelleno, 16, 12, R.id.back_relleno);
        assertEquals(Color.parseColor("#ff0006"), texto.getCurrentTextColor());
        assertEquals(Color.parseColor("#ff0006"), edittext.getCurrentTextColor());

        elegir(e, R.id.boton_borde, R.id.innerborde, 16, 4, R.id.back_borde);
        // The outline is drawn as a text shadow: the chosen colour with a radius of 5.
        assertEquals(Color.parseColor("#1f44e4"), texto.getShadowColor());
        assertEquals(5f, texto.getShadowRadius(), 0f);

        // The height is read before the gradient so a one-pixel strip that tall can show the
        // shader from its top row to its bottom row.
        int alto = texto.getMeasuredHeight();
        elegir(e, R.id.boton_gradient, R.id.innerdegradado, 15, 0, R.id.back_degradado);
        Bitmap franja = Bitmap.createBitmap(1, alto, Bitmap.Config.ARGB_8888);
        Paint pintura = new Paint();
        pintura.setShader(texto.getPaint().getShader());
        new Canvas(franja).drawPaint(pintura);
        assertEquals(Color.parseColor("#0006ff"), franja.getPixel(0, 0), 0x030303);
        assertEquals(Color.BLACK, franja.getPixel(0, alto - 1), 0x0a0a0a);

        pulsar(e, R.id.boton_opacidad);
        int opacidad = mover(e.findViewById(R.id.opacidadgrosor), 0.4f);
        // The slider value is treated as a percentage, so a value of 40 would give an alpha of
        // 0.4.
        assertEquals(opacidad / 100f, texto.getAlpha(), 0f);
        pulsar(e, R.id.boton_sombra);
        int sombra = mover(e.findViewById(R.id.sombragrosor), 0.7f);
        // The shadow slider replaces the radius of 5 that the outline set.
        assertEquals(sombra, texto.getShadowRadius(), 0f);
        assertTrue(opacidad > 20 && sombra > 50);

        pulsar(e, R.id.edit);
        pulsar(e, R.id.back_textedit);
        assertEquals(View.VISIBLE, e.findViewById(R.id.submenu_texto).getVisibility());
    }

    @Test
    public void elBotonDeTextoSeleccionaElTextoDeArribaYNoLaFoto() throws Exception {
        Editor e = editorConFoto(200, 150, Color.GREEN);
        EdTextView texto = escribir(e, "Hola");
        // A touch at (150, 120) falls inside the 200×150 photo and selects it.
        tocar(e.contenedor, 150, 120);
        assertSame(e.foto, e.objetoSeleccionado);

        pulsar(e, R.id.boton_texto);
        assertSame(texto, e.objetoSeleccionado);
    }
}
