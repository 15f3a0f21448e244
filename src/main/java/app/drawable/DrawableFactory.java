package app.drawable;

import image.DrawableRequest;

import android.graphics.drawable.Drawable;

/** A factory that creates drawables for requests it supports. */
public interface DrawableFactory {
  /**
   * Returns true if this factory can create a drawable for the given {@code request}.
   */
  boolean isSupported(DrawableRequest request);

  /**
   * Creates a drawable for the given {@code request}.
   */
  Drawable createDrawable(DrawableRequest request);

}
