/*
 * Tests that SvgColorUtil recolours named paths of a VectorDrawable and of the vector inside an
 * AnimatedVectorDrawable, and hands other drawables back untouched. The PathColors shadow replaces
 * the native vector calls. Tree creation registers a native object through Trees, path creation
 * hands out ids from a counter, and fill colours are kept in a map keyed by path id, so setting a
 * fill and reading it back works. Helpers look up framework drawables by name and read a path's
 * fill through reflection on non-public methods.
 */
package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVectorDrawable;
import org.robolectric.shadows.ShadowVirtualRefBasePtr;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SvgColorUtilTest.PathColors.class)
public class SvgColorUtilTest {
  private static final int RED = 0xFFFF0000;
  private final Context context = RuntimeEnvironment.getApplication();

  /** Plays the native vector renderer, which legacy graphics leave out: keeps each path's fill colour. */
  @Implements(VectorDrawable.class)
  public static class PathColors extends ShadowVectorDrawable {
    /**
     * Ids start at 1 and are never reused; both fields are static and never cleared, so they
     * persist across tests.
     */
    private static final AtomicLong ids = new AtomicLong(1);
    private static final HashMap<Long, Integer> fills = new HashMap<>();

    @Implementation protected static long nCreateTree(long root) { return Trees.put(root); }
    @Implementation protected static long nCreateTreeFromCopy(long tree, long root) { return Trees.put(root); }
    @Implementation protected static long nCreateFullPath() { return ids.getAndIncrement(); }

    /**
     * A copied path takes the fill of the path it copies, so a copy starts with the original's
     * colour.
     */
    @Implementation protected static long nCreateFullPath(long copy) {
      long id = ids.getAndIncrement();
      nSetFillColor(id, nGetFillColor(copy));
      return id;
    }

    @Implementation protected static void nSetFillColor(long path, int color) { fills.put(path, color); }
    /**
     * A path that never had a fill set reads 0.
     */
    @Implementation protected static int nGetFillColor(long path) { return fills.getOrDefault(path, 0); }
  }

  /** A tree must be a registered native object for the path setters to run. */
  static class Trees extends ShadowVirtualRefBasePtr {
    /**
     * Registers the root as a native object and returns its handle, which PathColors hands back as
     * the tree pointer.
     */
    static long put(long root) {
      return ShadowVirtualRefBasePtr.put(root);
    }
  }

  private static int drawable(String name) {
    // Looks up a framework drawable by name in the android package; gives 0 when no such drawable
    // exists.
    return Resources.getSystem().getIdentifier(name, "drawable", "android");
  }

  private static int fillOf(VectorDrawable vector, String name) throws Exception {
    // getTargetByName and getFillColor are not public, so reflection with setAccessible reads the
    // path's current fill.
    Method byName = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
    byName.setAccessible(true);
    Object path = byName.invoke(vector, name);
    Method fill = path.getClass().getDeclaredMethod("getFillColor");
    fill.setAccessible(true);
    return (int) fill.invoke(path);
  }

  /**
   * Builds a one-entry map from the path name to red, the form both recolour methods take.
   */
  private static HashMap<String, Integer> red(String name) {
    HashMap<String, Integer> colors = new HashMap<>();
    colors.put(name, RED);
    return colors;
  }

  @Test
  public void recoloursANamedPathOfAVectorUnderATheme() throws Exception {
    // Loads the radio-off vector under the Material Light theme and records the ring's fill before
    // recolouring.
    VectorDrawable vector = SvgColorUtil.loadVectorDrawable(context,
        android.R.style.Theme_Material_Light, drawable("btn_radio_off_mtrl"));
    int ring = fillOf(vector, "ring_outer_path");

    // Only dot_path turns red, the ring keeps its earlier fill, and the same drawable instance
    // comes back.
    assertSame(vector, SvgColorUtil.fillSvgColor(vector, red("dot_path")));
    assertEquals(RED, fillOf(vector, "dot_path"));
    assertEquals(ring, fillOf(vector, "ring_outer_path"));
  }

  @Test
  public void recoloursANamedPathOfAnAnimatedVector() throws Exception {
    AnimatedVectorDrawable animated = SvgColorUtil.loadAnimatedVector(context,
        android.R.style.Theme_Material_Light, drawable("btn_radio_off_to_on_mtrl_animation"));

    assertSame(animated, SvgColorUtil.fillAnimatedVectorColor(animated, red("dot_path")));
    // The inner vector is private state of AnimatedVectorDrawable, reached through
    // mAnimatedVectorState and then its mVectorDrawable field.
    Field state = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
    state.setAccessible(true);
    Object animatedState = state.get(animated);
    Field vector = animatedState.getClass().getDeclaredField("mVectorDrawable");
    vector.setAccessible(true);
    assertEquals(RED, fillOf((VectorDrawable) vector.get(animatedState), "dot_path"));
  }

  @Test
  public void returnsOtherDrawablesUnchanged() {
    // A ColorDrawable is neither vector type, so both methods return the same object.
    Drawable plain = new ColorDrawable(RED);
    assertSame(plain, SvgColorUtil.fillSvgColor(plain, red("dot_path")));
    assertSame(plain, SvgColorUtil.fillAnimatedVectorColor(plain, red("dot_path")));
  }
}
