/*
 * Loads vector and animated vector drawables under a given theme and recolors their named paths,
 * either as static fills or by rewriting the from/to values of fill-color animations. All
 * recoloring reaches private framework members through reflection: the animated state object, its
 * inner VectorDrawable, its target name map and each path's setFillColor. The load methods return
 * mutated drawables, which are then passed to a fill or apply method. A reflective failure is
 * logged and the input drawable is handed back, so the fill and apply methods return a drawable
 * instead of throwing.
 */
package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import com.vivo.upgradelibrary.common.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A common class to set color to the svg file.
 *
 */
public final class SvgColorUtil {

  /**
   * Sets the theme on the passed context itself, not only on the wrapper, so that context keeps
   * the new theme after the call. mutate() gives the result its own state, so later recoloring
   * does not spread to other drawables loaded from the same resource. The cast throws
   * ClassCastException if the resource is not an animated vector.
   */
  public static AnimatedVectorDrawable loadAnimatedVector(Context context, int theme, int drawable) {
    context.setTheme(theme);
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, theme);
    AnimatedVectorDrawable drawableItem =
        (AnimatedVectorDrawable) context.getResources().getDrawable(drawable,
            contextThemeWrapper.getTheme());

    return (AnimatedVectorDrawable) drawableItem.mutate();
  }

  /**
   * Keys must match path names in the vector, and values are ARGB ints. Any other drawable type is
   * logged and returned untouched.
   */
  public static Drawable fillSvgColor(Drawable drawable, HashMap<String, Integer> colorMap) {
    if (drawable instanceof VectorDrawable) {
      VectorDrawable vectorDrawable = (VectorDrawable) drawable;

      try {
        Method getTargetByNameMethod =
            VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
        getTargetByNameMethod.setAccessible(true); // 设置允许访问
        for (Map.Entry<String, Integer> entry : colorMap.entrySet()) {
          String name = entry.getKey();
          Integer color = entry.getValue();
          // If the lookup gives null or a target without setFillColor, the next line throws and
          // the catch ends the loop. Paths colored in earlier iterations stay changed, and HashMap
          // order decides which ones those are.
          Object pathTarget = getTargetByNameMethod.invoke(vectorDrawable, name);
          Method setFillColor = pathTarget.getClass().getDeclaredMethod("setFillColor", int.class);
          setFillColor.setAccessible(true); // 设置允许访问
          setFillColor.invoke(pathTarget, color);
        }
      } catch (Exception e) {
        LogUtil.error("SvgColorUtil", "getSvgAfterFillColor:" + e.getMessage());
        return drawable;
      }

      return vectorDrawable;
    }

    LogUtil.error("SvgColorUtil", "not VectorDrawable");
    return drawable;
  }

  /**
   * @param drawable animated drawable
   * @param colorMap (pathName, fillColor)
   * @return animated vector drawable after fill color
   */
  public static Drawable fillAnimatedVectorColor(Drawable drawable, HashMap<String, Integer> colorMap) {
    // Works like fillSvgColor, but first reaches the inner VectorDrawable through two private
    // fields: mAnimatedVectorState, then its mVectorDrawable.
    if (drawable instanceof AnimatedVectorDrawable) {
      AnimatedVectorDrawable animDrawable = (AnimatedVectorDrawable) drawable;

      try {
        Field mAniField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
        mAniField.setAccessible(true); // 设置允许访问
        Object mAnimatedVectorState = mAniField.get(animDrawable);

        Field drawableField = mAnimatedVectorState.getClass().getDeclaredField("mVectorDrawable");
        drawableField.setAccessible(true); // 设置允许访问
        VectorDrawable vecDrawable = (VectorDrawable) drawableField.get(mAnimatedVectorState);

        Method getTargetByNameMethod =
            VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
        getTargetByNameMethod.setAccessible(true); // 设置允许访问
        for (Map.Entry<String, Integer> entry : colorMap.entrySet()) {
          String name = entry.getKey();
          Integer color = entry.getValue();
          // Any failed lookup or invoke ends the loop through the catch, so with several entries
          // some paths may already be recolored when the drawable is returned.
          Object pathTarget = getTargetByNameMethod.invoke(vecDrawable, name);
          Method setFillColor = pathTarget.getClass().getDeclaredMethod("setFillColor", int.class);
          setFillColor.setAccessible(true); // 设置允许访问
          setFillColor.invoke(pathTarget, color);
        }
      } catch (Exception e) {
        LogUtil.error("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
        return drawable;
      }
    } else {
      LogUtil.error("SvgColorUtil", "not AnimatedVectorDrawable");
      return drawable;
    }

    return drawable;
  }

  public static VectorDrawable loadVectorDrawable(Context context, int theme, int drawable) {
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, theme);
    VectorDrawable drawableItem =
        (VectorDrawable) context.getResources().getDrawable(drawable,
            contextThemeWrapper.getTheme());

    return (VectorDrawable) drawableItem.mutate();
  }

  /**
   * @param drawable animated drawable
   * @param colorMap (targetName, (fromColor, toColor))
   * @return animated vector drawable after fill color
   */
  public static Drawable applyAnimatedFillColor(Drawable drawable, HashMap<String, Pair<Integer, Integer>> colorMap) {
    // mTargetNameMap maps each animator to the name of the target it drives. For each animator
    // whose name is a key in colorMap, the first child of its AnimatorSet gets new int values from
    // first to second.
    if (drawable instanceof AnimatedVectorDrawable) {
      AnimatedVectorDrawable animDrawable = (AnimatedVectorDrawable) drawable;

      try {
        Field mAniField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
        mAniField.setAccessible(true); // 设置允许访问
        Object mAnimatedVectorState = mAniField.get(animDrawable);

        Field targetNameMapField = mAnimatedVectorState.getClass().getDeclaredField("mTargetNameMap");
        targetNameMapField.setAccessible(true); // 设置允许访问
        ArrayMap<Animator, String> targetNameMap = (ArrayMap<Animator, String>) targetNameMapField.get(mAnimatedVectorState);

        Set<Map.Entry<Animator, String>> entryArrayMap = targetNameMap.entrySet();
        Set<Map.Entry<String, Pair<Integer, Integer>>> entrySet = colorMap.entrySet();

        // Every animator is compared with every color entry, so cost is animators times entries. A
        // name driven by several animators updates each of them.
        for (Map.Entry<Animator, String> animatorEntry : entryArrayMap) {
          for (Map.Entry<String, Pair<Integer, Integer>> colorEntry : entrySet) {
            if (animatorEntry.getValue().equals(colorEntry.getKey())) {
              // Only an AnimatorSet whose first child is an ObjectAnimator on fillColor is
              // changed. A bare ObjectAnimator, later children and other properties are skipped
              // without logging.
              if (animatorEntry.getKey() instanceof AnimatorSet) {
                ArrayList<Animator> animators = ((AnimatorSet)animatorEntry.getKey()).getChildAnimations();
                if (animators.size() > 0) {
                  Animator startAnim = animators.get(0);
                  if (startAnim instanceof ObjectAnimator) {
                    ObjectAnimator startObjectAnim = (ObjectAnimator)startAnim;
                    String property = startObjectAnim.getPropertyName();
                    if (property.equals("fillColor")) {
                      Pair<Integer, Integer> colorPair = colorEntry.getValue();
                      PropertyValuesHolder setValue = PropertyValuesHolder.ofInt(property, colorPair.first, colorPair.second);
                      // Without ArgbEvaluator the values would be interpolated as plain ints. For
                      // example, halfway from 0xFF000000 to 0xFFFFFFFF gives -8388608, which is
                      // 0xFF800000, a red instead of a gray.
                      setValue.setEvaluator(new ArgbEvaluator());
                      startObjectAnim.setValues(setValue);
                    }
                  }
                }
              }
            }
          }
        }
      } catch (Exception e) {
        LogUtil.error("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
        return drawable;
      }
    } else {
      LogUtil.error("SvgColorUtil", "not AnimatedVectorDrawable");
      return drawable;
    }

    return drawable;
  }

}
