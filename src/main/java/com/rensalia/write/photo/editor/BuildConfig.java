package com.rensalia.write.photo.editor;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
