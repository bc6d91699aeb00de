/*
 * Keeps the parsed configuration in static fields, which load fills from one JSON text, one field
 * per top-level key. Every getter reads those fields, so load must run first. getModuleIndex
 * counts positions in the filtered list from getMainShowModuleList, not in moduleList itself.
 */
package com.alsavo.commons.config;

import com.alsavo.commons.v2.config.DDComponentConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's configuration, loaded once from the config file in assets.
 */
public class DDConfig {
    public static AppConfig appConfig;
    public static MenuConfig menu;
    public static List<DDModule> moduleList;
    /**
     * Reached only through getComponentConfig, keyed by module id.
     */
    private static HashMap<String, DDComponentConfig> components;

    public static class AppConfig {
        public Extras extras;
        public boolean isPreview;
        public DDColor themeColor;
        /** Address of the app's server, such as http://127.0.0.1:8080 */
        public String server;
    }

    public static class Extras {
        /** The settings button opens the user centre instead of the system settings. */
        public boolean uCenterInSetting;
    }

    public static class MenuConfig {
        public boolean isSplit;
        public boolean isHasMore;
        public boolean isCenterHorizotal;
        public String tabType;
        public String tabedType;
        public String tabHeight;
        public String spotOffset;
        public String textSize;
        public boolean textIsVisiable;
        public int iconTextPosition;
        public int iconTextSpace;
        public int layoutWidth;
        public int dividerSpace;
        public DDColor dividerBg;
        public DDColor bg;
        public DDColor textColor;
        public DDColor textSelectedColor;
        public DDColor tabedBg;
        public DDModule.NavBar navBar;
        public DDModule more;
    }

    public static void load(String json) {
        Gson gson = new Gson();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // Gson turns an absent key into null, so a missing section leaves its field null instead
        // of failing.
        appConfig = gson.fromJson(root.get("appConfig"), AppConfig.class);
        menu = gson.fromJson(root.get("menu"), MenuConfig.class);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds DDModule
        // objects rather than maps.
        moduleList = gson.fromJson(root.get("moduleList"), new TypeToken<List<DDModule>>() {}.getType());
        components = gson.fromJson(root.get("components"), new TypeToken<HashMap<String, DDComponentConfig>>() {}.getType());
    }

    /** The modules shown on the main menu, in order, without the hidden ones. */
    public static List<DDModule> getMainShowModuleList(List<DDModule> modules) {
        // Builds a new list in the input's order and leaves the input unchanged.
        List<DDModule> shown = new ArrayList<>();
        for (DDModule module : modules) {
            if (!module.isHidden) {
                shown.add(module);
            }
        }
        return shown;
    }

    /**
     * With the second shown module hidden, the one after it moves from index 2 to 1; a hidden or
     * unknown id gives -1.
     */
    public static int getModuleIndex(String id) {
        List<DDModule> shown = getMainShowModuleList(moduleList);
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public static DDComponentConfig getComponentConfig(String id) {
        // Returns null for an id without an entry, and DDController.getModuleFragment turns that
        // into a null fragment.
        return components.get(id);
    }
}
