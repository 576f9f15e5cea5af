/*
 * Checks which ThemeUtil ThemeUtilProvider picks, and that it keeps the first one it built.
 * firstThemeUtil clears the provider's cached static and sets VivoStyleUtil.rom251 by reflection,
 * then sets the free-style config and the ROM version property before asking, so each call acts
 * like a fresh process.
 */
package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.vivo.upgradelibrary.moduleui.common.config.ModuleUiConfig;
import com.vivo.upgradelibrary.vivostyledialog.util.VivoStyleUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilProviderTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
    Field field = cls.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  /** A new process on a device whose ROM reports the given version (null: none). */
  private Class<?> firstThemeUtil(String rom, String freeStyle, boolean marked251) throws Exception {
    // Clearing themeUtil is needed before each pick, since otherwise the provider returns its
    // cached instance, as the first test shows.
    setStatic(ThemeUtilProvider.class, "themeUtil", null);
    setStatic(VivoStyleUtil.class, "rom251", marked251);
    ModuleUiConfig.freeStyleConfig = freeStyle;
    // A null ROM is written as an empty property value.
    ShadowSystemProperties.override("ro.vivo.rom.version", rom == null ? "" : rom);
    return ThemeUtilProvider.getThemeUtil(context).getClass();
  }

  @Test
  public void romThreeGetsRom30UtilAndKeepsTheFirst() throws Exception {
    assertEquals(Rom30ThemeUtil.class, firstThemeUtil("rom_3.0", null, false));
    ThemeUtil first = ThemeUtilProvider.getThemeUtil(context);

    // Changing the property after the first pick leaves the cached instance in place.
    ShadowSystemProperties.override("ro.vivo.rom.version", "rom_2.5");
    assertSame(first, ThemeUtilProvider.getThemeUtil(context));
  }

  @Test
  public void picksByFreeStyleConfigThenRomVersion() throws Exception {
    // The free-style config, or no ROM version at all, gives FreeStyleThemeUtil. rom_2.5 gives
    // Rom251ThemeUtil only when rom251 is set, while rom_2.5.1 gives it without the flag.
    assertEquals(FreeStyleThemeUtil.class, firstThemeUtil("rom_3.0", "free", false));
    assertEquals(FreeStyleThemeUtil.class, firstThemeUtil(null, null, false));
    assertEquals(Rom251ThemeUtil.class, firstThemeUtil("rom_2.5", null, true));
    assertEquals(Rom251ThemeUtil.class, firstThemeUtil("rom_2.5.1", null, false));
    // no 2.5 dialog style on this device and no newer one either
    assertEquals(Rom25ThemeUtil.class, firstThemeUtil("rom_2.5", null, false));
  }
}
