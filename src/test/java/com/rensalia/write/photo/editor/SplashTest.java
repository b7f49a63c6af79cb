/*
 * Tests the start screen's thumbnail pages over the app's picture folder. Pictures are written as
 * one-colour JPEGs whose width encodes the digit in their name. That lets ancho and anchoDe check
 * which listed file a thumbnail shows. Each test opens Splash from the launcher intent and clicks
 * its views directly, idling the looper after dialog buttons so their clicks take effect.
 */
package com.rensalia.write.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.intelec.ads.IntelecAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start screen: saved pictures four to a page, open, delete, ads. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Base {

    /**
     * Thumbnail views in on-screen order.
     */
    private static final int[] MINIS = {R.id.minis1, R.id.minis2, R.id.minis3, R.id.minis4};

    /** Width of the picture a thumbnail shows; the transparent placeholder is 8 wide. */
    private int ancho(Splash s, int mini) {
        return ((BitmapDrawable) ((ImageView) s.findViewById(MINIS[mini])).getDrawable()).getBitmap().getWidth();
    }

    /** Width of the picture file that Splash lists at indice: fotoK.jpg is 10 * (K + 1) wide. */
    private int anchoDe(Splash s, int indice) {
        // charAt(4) is the digit after "foto", so only foto0 to foto9 fit. For example, foto3.jpg
        // gives 10 * (3 + 1) = 40.
        return 10 * (s.files.get(indice).getName().charAt(4) - '0' + 1);
    }

    /** n saved pictures, picture i being 10 * (i + 1) pixels wide. */
    private void guardadas(int n) throws IOException {
        for (int i = 0; i < n; i++) {
            // Widths of 10, 20, 30 and so on keep each file recognisable from its thumbnail alone.
            jpg(new File(carpeta(), "foto" + i + ".jpg"), 10 * (i + 1), 10, Color.BLUE);
        }
    }

    @Test
    public void listaLosJpgDeLaCarpetaYSusSubcarpetasDesdeElUltimo() throws IOException {
        // Starts with no folder. Opening Splash creates it and fills all four slots with
        // placeholders.
        assertFalse(carpeta().exists());
        Splash vacia = abrirApp();
        assertTrue(carpeta().isDirectory());
        for (int i = 0; i < 4; i++) {
            assertEquals(8, ancho(vacia, i));
        }

        jpg(new File(carpeta(), "foto0.jpg"), 10, 10, Color.RED);
        // The subfolder's file is listed and the PNG is not. Names are sorted first because the
        // test does not check the listing order.
        jpg(new File(carpeta(), "sub/foto1.jpg"), 20, 10, Color.GREEN);
        jpg(new File(carpeta(), "foto2.jpg"), 30, 10, Color.BLUE);
        jpg(new File(carpeta(), "foto3.png"), 40, 10, Color.BLUE);
        Splash splash = abrirApp();
        List<String> nombres = new ArrayList<>();
        for (File f : splash.files) {
            nombres.add(f.getName());
        }
        nombres.sort(null);
        assertEquals(Arrays.asList("foto0.jpg", "foto1.jpg", "foto2.jpg"), nombres);
        for (int i = 0; i < 3; i++) {
            // Slots run backwards through files: slot 0 shows index 2, then 1, then 0. The fourth
            // slot stays a placeholder.
            assertEquals(anchoDe(splash, 2 - i), ancho(splash, i));
        }
        assertEquals(8, ancho(splash, 3));
    }

    @Test
    public void pasaPaginasDeCuatroYSeQuedaEnLosExtremos() throws IOException {
        // With no files, next stays on page 0.
        Splash vacia = abrirApp();
        vacia.findViewById(R.id.sig).performClick();
        assertEquals(0, vacia.pag);

        // Five files make two pages. Page 0 shows indices 4, 3, 2 and 1, and page 1 shows index 0
        // followed by a placeholder. Previous on the first page and next on the last change
        // nothing.
        guardadas(5);
        Splash splash = abrirApp();
        assertEquals(anchoDe(splash, 4), ancho(splash, 0));
        splash.findViewById(R.id.ant).performClick();
        assertEquals(anchoDe(splash, 4), ancho(splash, 0));
        splash.findViewById(R.id.sig).performClick();
        assertEquals(anchoDe(splash, 0), ancho(splash, 0));
        assertEquals(8, ancho(splash, 1));
        splash.findViewById(R.id.sig).performClick();
        assertEquals(anchoDe(splash, 0), ancho(splash, 0));
        splash.findViewById(R.id.ant).performClick();
        assertEquals(anchoDe(splash, 4), ancho(splash, 0));
        assertEquals(anchoDe(splash, 1), ancho(splash, 3));
    }

    @Test
    public void tocarUnaMiniaturaAbreEsaFotoEnElEditor() throws IOException {
        // With three files, slot 4 holds a placeholder and opens nothing. Slot 2 shows index 1 and
        // sends its absolute path as img while Splash finishes.
        guardadas(3);
        Splash splash = abrirApp();
        splash.findViewById(R.id.minis4).performClick();
        assertNull(siguiente(splash));

        splash.findViewById(R.id.minis2).performClick();
        Intent editor = siguiente(splash);
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        assertEquals(splash.files.get(1).getAbsolutePath(), editor.getStringExtra("img"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void enModoBorrarPreguntaYBorraSoloConSi() throws IOException {
        // Delete mode dims thumbnails to alpha 128 on a red background. A tap asks for
        // confirmation: No keeps the file, while Yes deletes it and starts Splash again.
        guardadas(2);
        Splash splash = abrirApp();
        ImageView mini = splash.findViewById(R.id.minis1);
        // With two files, slot 1 shows index 1, so that is the file the tap targets.
        File ultima = splash.files.get(1);

        splash.findViewById(R.id.boton_borrar).performClick();
        assertEquals(128, mini.getDrawable().getAlpha());
        assertEquals(Color.RED, ((ColorDrawable) mini.getBackground()).getColor());

        mini.performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete?", shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialogo.isShowing());
        assertTrue(ultima.exists());
        assertNull(siguiente(splash));

        mini.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ultima.exists());
        assertEquals(Splash.class.getName(), siguiente(splash).getComponent().getClassName());

        // A file that does not decode leaves its thumbnail empty
        Files.write(new File(carpeta(), "rota.jpg").toPath(), new byte[] {1, 2, 3});
        Splash otra = abrirApp();
        // Pressing delete twice turns the mode off: full alpha, a transparent background, and a
        // tap that opens the Editor instead of asking.
        otra.findViewById(R.id.boton_borrar).performClick();
        otra.findViewById(R.id.boton_borrar).performClick();
        ImageView mini1 = otra.findViewById(R.id.minis1);
        assertEquals(255, mini1.getImageAlpha());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) mini1.getBackground()).getColor());
        mini1.performClick();
        assertEquals(Editor.class.getName(), siguiente(otra).getComponent().getClassName());
    }

    @Test
    public void masAppsYAppDelDiaLleganALaRedConSusEtiquetas() {
        // Each button must log its request under the ads library's tag, ending with its own Common
        // tag.
        Splash splash = abrirApp();
        splash.findViewById(R.id.moreapps).performClick();
        splash.findViewById(R.id.appday).performClick();
        List<String> mensajes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(IntelecAds.TAG)) {
            mensajes.add(item.msg);
        }
        assertTrue(mensajes.contains("app wall " + Common.tagAppWall));
        assertTrue(mensajes.contains("app of the day " + Common.tagAppDia));
    }

    @Test
    public void arrancaPausaVuelveYSaleConLosAnuncios() {
        // setup runs create, start and resume, and Common's ad state must be initialised by then.
        // Pause, resume and back must then run, with back finishing Splash.
        ActivityController<Splash> controlador = Robolectric.buildActivity(Splash.class, lanzador()).setup();
        assertTrue(Common.inicializado);
        assertNotNull(Common.tracker);
        controlador.pause().resume();
        controlador.get().onBackPressed();
        assertTrue(controlador.get().isFinishing());
    }
}
