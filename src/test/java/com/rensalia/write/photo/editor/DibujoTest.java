/*
 * Exercises drawing on a blank Editor by pressing its menu buttons and sending finger drags to the
 * canvas container, then reading pixels back from the rendered canvas. Each test starts from
 * editorNuevo in Base, so pulsar, arrastrar and lienzo all drive and inspect one live Editor. The
 * looper is idled after every button press, so menu visibility and layout settle before the next
 * drag. Pixel checks use loose colour predicates, except the palette test, which expects one exact
 * value.
 */
package com.rensalia.write.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.intelec.ads.IntelecAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drawing on the canvas: tools, stroke width, colours, undo, clear. */
@RunWith(RobolectricTestRunner.class)
public class DibujoTest extends Base {

    /**
     * Exact match, so any tinted or partly painted pixel fails.
     */
    private static boolean blanco(int c) {
        return c == Color.WHITE;
    }

    /**
     * Accepts any strongly blue pixel rather than one exact stroke colour: (30, 60, 240) passes,
     * while (200, 200, 255) fails because its red is not below 180.
     */
    private static boolean azul(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 180 && Color.green(c) < 180;
    }

    /** How many pixels in a row (dx 1) or a column (dy 1) from (x, y) on are drawn on, for n steps. */
    private static int pintados(Bitmap b, int x, int y, int dx, int dy, int n) {
        // A pixel counts when its red channel is below 200, so white (255) never counts and blue
        // strokes always do. A column walked from y 150 for 100 steps crosses a horizontal stroke
        // at y 200 and returns its thickness.
        int cuenta = 0;
        for (int i = 0; i < n; i++) {
            if (Color.red(b.getPixel(x + dx * i, y + dy * i)) < 200) {
                cuenta++;
            }
        }
        return cuenta;
    }

    @Test
    public void cadaHerramientaDejaSuTrazoEnLaCapaActual() {
        // Pencil and marker strokes go to the current layer. Choosing the brush and then drawing
        // starts a new DrawView inside the container. The eraser drag along y 120 from x 100 to
        // 220 wipes only the middle of the marker line, so x 50 stays blue and x 160 turns white.
        Editor e = editorNuevo();
        pulsar(e, R.id.boton_tipopincel);
        assertEquals(View.VISIBLE, e.findViewById(R.id.submenu_lapices).getVisibility());
        pulsar(e, R.id.boton_lapiz);
        arrastrar(e.contenedor, 20, 60, 300, 60);
        pulsar(e, R.id.boton_rotu);
        arrastrar(e.contenedor, 20, 120, 300, 120);
        pulsar(e, R.id.boton_pincel);
        DrawView capaPincel = e.drawViewActual;
        arrastrar(e.contenedor, 20, 180, 300, 180);
        assertNotSame(capaPincel, e.drawViewActual);
        assertSame(e.contenedor, e.drawViewActual.getParent());
        pulsar(e, R.id.boton_goma);
        assertEquals(View.VISIBLE, e.findViewById(R.id.submenu_goma).getVisibility());
        arrastrar(e.contenedor, 100, 120, 220, 120);

        Bitmap b = lienzo(e);
        assertTrue(azul(b.getPixel(160, 60)));
        assertTrue(azul(b.getPixel(50, 120)));
        assertTrue(blanco(b.getPixel(160, 120)));
        assertTrue(azul(b.getPixel(160, 180)));
        // y 240 was never drawn on.
        assertTrue(blanco(b.getPixel(160, 240)));
    }

    @Test
    public void lasBarrasDanAlTrazoSuGrosorMasUno() {
        // The brush-type button is pressed again after choosing the marker, so the width bar's
        // submenu is reopened before mover drags its thumb.
        Editor e = editorNuevo();
        pulsar(e, R.id.boton_tipopincel);
        pulsar(e, R.id.boton_rotu);
        pulsar(e, R.id.boton_tipopincel);
        // At 0.6 of the bar's width the progress must exceed 40. The horizontal stroke at y 200 is
        // then expected to be progress + 1 pixels thick.
        int pincel = mover(e.findViewById(R.id.pincelesgrosor), 0.6f);
        arrastrar(e.contenedor, 10, 200, 310, 200);
        pulsar(e, R.id.boton_tipopincel);
        pulsar(e, R.id.boton_goma);
        int goma = mover(e.findViewById(R.id.gomagrosor), 0.3f);
        arrastrar(e.contenedor, 160, 100, 160, 320);

        assertTrue(pincel > 40 && goma > 20 && goma < 40);
        Bitmap b = lienzo(e);
        // Allows a tolerance of 2. For example, progress 45 expects between 44 and 48 painted
        // pixels down x 60.
        assertEquals(pincel + 1, pintados(b, 60, 150, 0, 1, 100), 2);
        // Every pixel from x 110 to 210 lies on the y 200 stroke, so the only unpainted ones are
        // in the vertical eraser gap at x 160. With goma 30, 101 minus the painted count must fall
        // between 29 and 33.
        assertEquals(goma + 1, 101 - pintados(b, 110, 200, 1, 0, 101), 2);
    }

    @Test
    public void unColorDeLaPaletaPintaElSiguienteTrazo() {
        Editor e = editorNuevo();
        pulsar(e, R.id.boton_colores);
        assertEquals(View.VISIBLE, e.findViewById(R.id.submenu_color).getVisibility());
        pulsar(e, R.id.color13);
        arrastrar(e.contenedor, 20, 100, 300, 100);
        // The stroke's centre pixel must equal the chosen palette colour exactly.
        assertEquals(Color.parseColor("#ff0006"), lienzo(e).getPixel(160, 100));
    }

    @Test
    public void deshacerQuitaElUltimoTrazoYLuegoLaCapaVacia() {
        // Undo works step by step. The first back removes the marker stroke but keeps its layer,
        // and the second removes the now empty second layer and makes the first current again. The
        // third back removes the first stroke.
        Editor e = editorNuevo();
        DrawView primera = e.drawViewActual;
        arrastrar(e.contenedor, 20, 100, 300, 100);
        pulsar(e, R.id.boton_tipopincel);
        pulsar(e, R.id.boton_rotu);
        DrawView segunda = e.drawViewActual;
        arrastrar(e.contenedor, 20, 200, 300, 200);

        pulsar(e, R.id.botonback);
        assertTrue(blanco(lienzo(e).getPixel(160, 200)));
        assertTrue(azul(lienzo(e).getPixel(160, 100)));
        pulsar(e, R.id.botonback);
        assertNull(segunda.getParent());
        assertSame(primera, e.drawViewActual);
        pulsar(e, R.id.botonback);
        assertTrue(blanco(lienzo(e).getPixel(160, 100)));
    }

    @Test
    public void unaCapaALaQueVuelveDeshacerGuardaTodosSusTrazos() {
        // Choosing a tool without drawing and then undoing returns to the first layer. Strokes
        // added after each return must survive further tool switches and undos, so y 100, 200 and
        // 300 all read blue at the end.
        Editor e = editorNuevo();
        DrawView primera = e.drawViewActual;
        arrastrar(e.contenedor, 20, 100, 300, 100);
        pulsar(e, R.id.boton_tipopincel);
        pulsar(e, R.id.boton_pincel);
        pulsar(e, R.id.botonback);
        assertSame(primera, e.drawViewActual);
        arrastrar(e.contenedor, 20, 200, 300, 200);
        assertTrue(azul(lienzo(e).getPixel(160, 100)));

        pulsar(e, R.id.boton_tipopincel);
        pulsar(e, R.id.boton_rotu);
        pulsar(e, R.id.botonback);
        pulsar(e, R.id.botonback);
        assertSame(primera, e.drawViewActual);
        arrastrar(e.contenedor, 20, 300, 300, 300);
        Bitmap b = lienzo(e);
        assertTrue(azul(b.getPixel(160, 100)));
        assertTrue(azul(b.getPixel(160, 200)));
        assertTrue(azul(b.getPixel(160, 300)));
    }

    @Test
    public void elPincelSigueSoloAlPrimerDedo() {
        Editor e = editorNuevo();
        pulsar(e, R.id.boton_tipopincel);
        pulsar(e, R.id.boton_pincel);
        long t = SystemClock.uptimeMillis();
        e.contenedor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Pointer index 1 is shifted into the action's index bits, which is how the platform marks
        // a second finger going down.
        e.contenedor.dispatchTouchEvent(dosDedos(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300));
        // The second finger's point stays in the event's history as the first moves on
        MotionEvent mueve = dosDedos(MotionEvent.ACTION_MOVE, 300, 300);
        MotionEvent.PointerCoords[] puntos = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Copies the second finger's coordinates into the history sample, so only the first finger
        // moves, to (100, 120).
        mueve.getPointerCoords(1, puntos[1]);
        puntos[0].x = 100;
        puntos[0].y = 120;
        mueve.addBatch(t + 20, puntos, 0);
        e.contenedor.dispatchTouchEvent(mueve);
        e.contenedor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 120, 0));
        Bitmap b = lienzo(e);
        // The segment from (100, 100) to (100, 120) is painted. (200, 200), on the line towards
        // the second finger, stays white.
        assertTrue(azul(b.getPixel(100, 110)));
        assertTrue(blanco(b.getPixel(200, 200)));
    }

    @Test
    public void laPapeleraLoVaciaTodoYPideUnIntersticialPorMinuto() throws Exception {
        // More than a minute of looper time passes before the first clear. The log is reset, so
        // only requests made by the two clears are counted, and those two clears together must log
        // exactly one interstitial request.
        Editor e = editorNuevo();
        arrastrar(e.contenedor, 20, 100, 300, 100);
        escribir(e, "Hola");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ShadowLog.reset();

        pulsar(e, R.id.papelera);
        // After clearing, the container holds only the event layer at the bottom and a fresh
        // current drawing layer, and objetos is empty.
        assertEquals(2, e.contenedor.getChildCount());
        assertSame(e.contenedorEventos, e.contenedor.getChildAt(0));
        assertSame(e.drawViewActual, e.contenedor.getChildAt(1));
        assertTrue(e.objetos.isEmpty());
        assertTrue(blanco(lienzo(e).getPixel(160, 100)));
        // With no objects left, a tap attaches no selection box.
        tocar(e.contenedor, 20, 20);
        assertNull(e.cuadroSeleccion.getParent());
        // Drawing still works on the layer that clearing left behind.
        arrastrar(e.contenedor, 20, 250, 300, 250);
        assertTrue(azul(lienzo(e).getPixel(160, 250)));
        pulsar(e, R.id.papelera);
        assertEquals(1, ShadowLog.getLogsForTag(IntelecAds.TAG).size());
        assertEquals("interstitial " + Common.tagNuestroInterstitial, ShadowLog.getLogsForTag(IntelecAds.TAG).get(0).msg);
    }
}
