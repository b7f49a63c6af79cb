/*
 * Tests how the Editor handles image and text objects on its canvas, and the intents it exchanges
 * with Splash and other apps. Photos come from a JPEG written into the app folder and opened
 * through a Splash thumbnail, or from camera and gallery results delivered with receiveResult.
 * Touches sent through Base select, move, scale and turn these objects, and saved files are read
 * back from the folder. Medios serves as the media provider for the camera path, and a fake cursor
 * resolves the gallery's content URI.
 */
package com.rensalia.write.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Photos and objects on the canvas: open, select, move, scale, turn, delete, add, save, share, leave. */
@RunWith(RobolectricTestRunner.class)
public class ObjetosTest extends Base {

    /**
     * JPEG compression shifts pixel values, so each channel may differ by up to 39. For example,
     * (10, 240, 20) counts as green.
     */
    private static boolean parecido(int c, int esperado) {
        return Math.abs(Color.red(c) - Color.red(esperado)) < 40
                && Math.abs(Color.green(c) - Color.green(esperado)) < 40
                && Math.abs(Color.blue(c) - Color.blue(esperado)) < 40;
    }

    /** Size of the picture an image object holds. */
    private static String tamanyo(Object imagen) {
        // Casts straight to EdImageView and BitmapDrawable, so a text object here fails with
        // ClassCastException.
        Bitmap b = ((BitmapDrawable) ((EdImageView) imagen).getDrawable()).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void abreLaFotoGuardadaDebajoDeTodoYSeleccionadaYLuegoUnaCapaEncima() throws Exception {
        // Builds the Editor in stages. Right after create, the photo is already the bottom child,
        // is selected, and holds its full 200x150 size.
        jpg(new File(carpeta(), "foto.jpg"), 200, 150, Color.GREEN);
        Splash splash = abrirApp();
        splash.findViewById(R.id.minis1).performClick();
        ActivityController<Editor> controlador = Robolectric.buildActivity(Editor.class, siguiente(splash)).create();
        Editor e = controlador.get();
        assertSame(e.foto, e.contenedor.getChildAt(0));
        assertSame(e.foto, e.objetoSeleccionado);
        assertEquals("200x150", tamanyo(e.foto));

        // After start, resume and visible, a drawing layer sits on top while the photo stays at
        // the bottom.
        controlador.start().resume().visible();
        idle();
        assertSame(e.foto, e.contenedor.getChildAt(0));
        assertTrue(e.contenedor.getChildAt(e.contenedor.getChildCount() - 1) instanceof DrawView);
        // This is the centre of the 200x150 photo.
        assertTrue(parecido(lienzo(e).getPixel(100, 75), Color.GREEN));
    }

    @Test
    public void tocarSeleccionaYArrastrarMueveEscalaYGira() throws Exception {
        Editor e = editorConFoto(200, 150, Color.GREEN);
        EdTextView texto = escribir(e, "Hola");
        View contenedor = e.contenedor;
        // (10, 10) selects the later text. (150, 120), inside the photo but away from the text,
        // selects the photo.
        tocar(contenedor, 10, 10);
        assertSame(texto, e.objetoSeleccionado);
        tocar(contenedor, 150, 120);
        assertSame(e.foto, e.objetoSeleccionado);

        // A 10-pixel drag leaves x at 0, while a drag of 60 by 40 moves the photo by exactly that
        // amount.
        arrastrar(contenedor, 150, 120, 160, 120);
        assertEquals(0f, e.foto.getX(), 0f);
        arrastrar(contenedor, 150, 120, 210, 160);
        assertEquals(60f, e.foto.getX(), 0f);
        assertEquals(40f, e.foto.getY(), 0f);

        // The second finger starts at (200, 100), level with the first at (100, 100), and moves to
        // (200, 200). That turns the line between the fingers by atan2(100, 100) = 45 degrees.
        long t = SystemClock.uptimeMillis();
        contenedor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        contenedor.dispatchTouchEvent(dosDedos(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100));
        contenedor.dispatchTouchEvent(dosDedos(MotionEvent.ACTION_MOVE, 200, 100));
        contenedor.dispatchTouchEvent(dosDedos(MotionEvent.ACTION_MOVE, 200, 200));
        contenedor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Lets queued layout finish before the new size is read.
        idle();
        assertEquals(45, e.foto.getAngulo(), 0.001);
        assertEquals(241, e.foto.getWidth());
        assertEquals(181, e.foto.getHeight());
    }

    @Test
    public void elBotonDelRecuadroBorraElObjeto() throws Exception {
        // Pressing the text button keeps the photo selected. The selection box's first child acts
        // as its delete button: it detaches the photo, drops it from objetos and removes the box.
        Editor e = editorConFoto(200, 150, Color.GREEN);
        EdImageView foto = e.foto;
        pulsar(e, R.id.boton_texto);
        assertSame(foto, e.objetoSeleccionado);
        e.cuadroSeleccion.getChildAt(0).performClick();
        assertNull(foto.getParent());
        assertFalse(e.objetos.contains(foto));
        assertNull(e.cuadroSeleccion.getParent());
    }

    /**
     * The device's media store, as far as the camera intent needs it: Android asks it to scan the
     * output file (here the scan gives back the file's own URI). Robolectric's own fake
     * has no scan.
     */
    public static class Medios extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Ignores the method name and returns the path in arg as a file URI under
            // EXTRA_STREAM.
            Bundle escaneado = new Bundle();
            escaneado.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return escaneado;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows: the camera test only needs call.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void laCamaraGuardaLaFotoAjustadaALaPantallaYLaPoneEncima() throws Exception {
        // Registers Medios under the "media" authority before the Editor exists, so the camera
        // result finds it.
        Robolectric.setupContentProvider(Medios.class, "media");
        Editor e = editorNuevo();
        pulsar(e, R.id.boton_cam);
        Intent camara = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // The output file must be in the app folder. The test writes a 400x300 JPEG there as a
        // camera would.
        File salida = new File(((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(carpeta(), salida.getParentFile());
        jpg(salida, 400, 300, Color.RED);
        // A cancelled result adds no object, and only RESULT_OK brings the picture in.
        shadowOf(e).receiveResult(camara, Activity.RESULT_CANCELED, null);
        assertTrue(e.objetos.isEmpty());
        shadowOf(e).receiveResult(camara, Activity.RESULT_OK, null);

        File[] ajustadas = carpeta().listFiles((d, n) -> n.endsWith("_redim.jpg"));
        Bitmap ajustada = BitmapFactory.decodeFile(ajustadas[0].getPath());
        // The scaled copy is saved with a _redim.jpg suffix. The 400x300 source becomes 626x470 on
        // this screen, which keeps the 4:3 shape to within a pixel.
        assertEquals("626x470", ajustada.getWidth() + "x" + ajustada.getHeight());
        assertEquals("626x470", tamanyo(e.objetos.get(0)));
        // After the image is added, the event layer is again the top child.
        assertSame(e.contenedorEventos, e.contenedor.getChildAt(e.contenedor.getChildCount() - 1));
    }

    @Test
    public void laGaleriaAnyadeLaFotoDeUnFicheroODeUnContenido() throws Exception {
        Editor e = editorNuevo();
        File foto = jpg(new File(carpeta(), "galeria.jpg"), 120, 90, Color.RED);
        pulsar(e, R.id.boton_gal);
        Intent galeria = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        assertEquals("image/*", galeria.getType());
        shadowOf(e).receiveResult(galeria, Activity.RESULT_CANCELED, null);
        assertTrue(e.objetos.isEmpty());
        shadowOf(e).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        assertEquals("120x90", tamanyo(e.objetos.get(0)));

        String ruta = jpg(new File(carpeta(), "contenido.jpg"), 60, 40, Color.BLUE).getPath();
        Uri contenido = Uri.parse("content://galeria/imagenes/7");
        // This cursor returns the 60x40 JPEG's path for any column, so the content URI resolves to
        // that file.
        shadowOf(e.getContentResolver()).setCursor(contenido, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String columna) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int columna) {
                return ruta;
            }

            @Override
            public void close() {
            }
        });
        shadowOf(e).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(contenido));
        // This is the second object, added after the 120x90 one.
        assertEquals("60x40", tamanyo(e.objetos.get(1)));
    }

    /** Saves through the save button; returns the file it wrote. */
    private File guardar(Editor e, int boton) {
        // Expects exactly one saved_<digits>.jpg, so each test may save only once.
        pulsar(e, boton);
        File[] guardadas = carpeta().listFiles((d, n) -> n.matches("saved_\\d+\\.jpg"));
        assertEquals(1, guardadas.length);
        return guardadas[0];
    }

    @Test
    public void guardarEscribeElLienzoEnUnJpgQueSplashLista() throws Exception {
        // A 100x80 photo, a blue stroke at y 200, and an attached selection box are all in place
        // when saving.
        Editor e = editorConFoto(100, 80, Color.GREEN);
        arrastrar(e.contenedor, 20, 200, 300, 200);
        pulsar(e, R.id.boton_texto);
        assertSame(e.contenedor, e.cuadroSeleccion.getParent());
        File guardada = guardar(e, R.id.botonGuardar);

        Bitmap b = BitmapFactory.decodeFile(guardada.getPath());
        assertTrue(parecido(b.getPixel(50, 40), Color.GREEN));
        // (10, 10) must still read as photo green even though the selection box is attached.
        assertTrue(parecido(b.getPixel(10, 10), Color.GREEN));
        assertTrue(parecido(b.getPixel(160, 200), Color.BLUE));
        // (160, 120) lies outside both the photo and the stroke.
        assertTrue(parecido(b.getPixel(160, 120), Color.WHITE));
        // Saving also shows a toast, passes the path to the media scanner, and makes the file
        // appear in Splash's list.
        assertEquals("Picture saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(guardada.getPath()));
        assertTrue(abrirApp().files.contains(guardada));
    }

    @Test
    public void compartirGuardaYOfreceElJpg() throws Exception {
        Editor e = editorNuevo();
        // Sharing writes a saved file and wraps an ACTION_SEND for it in a chooser, with the
        // stream URI's path equal to that file's path.
        File guardada = guardar(e, R.id.botonCompartir);
        Intent selector = siguiente(e);
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("image/jpg", envio.getType());
        assertEquals(guardada.getPath(), ((Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void inicioYAtrasVuelvenASplash() {
        // Pass 0 leaves through the home button and pass 1 through back. Both must start Splash
        // and finish the Editor.
        for (int via = 0; via < 2; via++) {
            Editor e = editorNuevo();
            if (via == 0) {
                pulsar(e, R.id.home);
            } else {
                e.onBackPressed();
            }
            assertEquals(Splash.class.getName(), siguiente(e).getComponent().getClassName());
            assertTrue(e.isFinishing());
        }
    }
}
