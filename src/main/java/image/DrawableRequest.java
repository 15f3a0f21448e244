package image;

/** A request for a drawable, handed to a {@link app.drawable.DrawableFactory}. */
public interface DrawableRequest {}
