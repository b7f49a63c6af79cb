/*
 * Shared contract for editor objects; the position and size getters match View's, so View
 * subclasses satisfy them directly.
 */
package com.rensalia.write.photo.editor;

public interface ObjetoEditorAcciones {
    public int getTipoObjeto();

    public int getIdentificador();

    public void rotar(double a);

    public double getAngulo();

    public float getX();

    public float getY();

    public int getWidth();

    public int getHeight();
}
