/*
 * Resolves colours from the loaded config. SeekhelpSectionItem passes null to get the app-wide
 * theme colour, and DDBaseModuleFragment passes its module.
 */
package com.alsavo.baseui.utils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;

public class DDThemeColorUtils {

    /** The module's theme colour, else the app's. */
    public static int getThemeColor(DDModule module) {
        if (module != null && module.themeColor != null) {
            return module.themeColor.getColor();
        }
        return DDConfig.appConfig.themeColor.getColor();
    }
}
