/*
 * Checks that ThemeIconUtils reads the primary colour, colour wheel, fillet and colour mode from
 * Settings.System keys, when a wheel counts as invalid, and that the theme colour differs between
 * night and day.
 */
package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ThemeIconUtilsTest {

  @Test
  public void readsTheSystemThemeFromTheRom() {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    // Fifteen entries, each stored as its signed decimal int and joined by commas, the text that
    // getSystemColorWheel must parse back into the same array.
    int[] wheel = new int[15];
    Arrays.fill(wheel, 0xFF112233);
    wheel[1] = 0xFF579CF8;
    String[] entries = new String[15];
    for (int i = 0; i < 15; i++) {
      entries[i] = String.valueOf(wheel[i]);
    }
    Settings.System.putInt(resolver, "theme_primary_color", 0xFF579CF8);
    Settings.System.putString(resolver, "theme_color_wheel", String.join(",", entries));
    Settings.System.putInt(resolver, "theme_fillet", 24);
    // A colour mode of 1 reads as enabled, and 0 as disabled.
    Settings.System.putInt(resolver, "theme_color_mode", 1);

    assertEquals(0xFF579CF8, ThemeIconUtils.getSystemPrimaryColor());
    assertArrayEquals(wheel, ThemeIconUtils.getSystemColorWheel());
    assertFalse(ThemeIconUtils.isColorWheelInvalid(ThemeIconUtils.getSystemColorWheel()));
    assertEquals(24, ThemeIconUtils.getSystemFillet());
    assertTrue(ThemeIconUtils.isColorModeEnabled());

    Settings.System.putInt(resolver, "theme_color_mode", 0);
    assertFalse(ThemeIconUtils.isColorModeEnabled());
  }

  @Test
  public void colorWheelIsInvalidOnlyWhenIndexOneIsMinusOne() {
    int[] wheel = new int[15];
    // Only a 15-long wheel with -1 at index 1 counts as invalid; a 14-long copy with the same
    // value, and null, do not.
    wheel[1] = -1;
    assertTrue(ThemeIconUtils.isColorWheelInvalid(wheel));
    assertFalse(ThemeIconUtils.isColorWheelInvalid(Arrays.copyOf(wheel, 14)));
    assertFalse(ThemeIconUtils.isColorWheelInvalid(null));
  }

  @Test
  @Config(qualifiers = "night")
  public void themeColorIsDarkenedAtNight() {
    // Under the night qualifier a different value is expected than the day value in the next test.
    assertEquals(0xFF4E8CDF, ThemeIconUtils.getThemeColor(RuntimeEnvironment.getApplication()));
  }

  @Test
  public void themeColorIsTheDefaultByDay() {
    assertEquals(0xFF579CF8, ThemeIconUtils.getThemeColor(RuntimeEnvironment.getApplication()));
  }
}
