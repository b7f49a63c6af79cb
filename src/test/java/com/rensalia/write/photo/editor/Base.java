package com.rensalia.write.photo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher intent and follows the screens it opens. */
public abstract class Base {

    Splash abrirApp() {
        Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Splash.class, lanzador).setup().get();
    }

    Intent siguiente(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Builds the Editor from the intent that Splash started, laid out on screen. */
    Editor abrir(Intent intent) {
        Editor editor = Robolectric.buildActivity(Editor.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
