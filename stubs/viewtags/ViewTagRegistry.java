// Stand-in for the renderer's view tag registry: two tag lists, and a log line when invalidated.
package viewtags;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ViewTagRegistry {
  public final List<Integer> primaryTags = new ArrayList<>();
  public final List<Integer> secondaryTags = new ArrayList<>();

  public void invalidate() {
    Log.i("ViewTagRegistry", "invalidate " + primaryTags + " " + secondaryTags);}}
