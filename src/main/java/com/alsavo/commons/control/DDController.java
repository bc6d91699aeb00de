package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.interfaces.DDHomeEvent;
import com.alsavo.commons.v2.config.DDComponentConfig;

public class DDController {
    /** The uiType of the user-centre module. */
    private static final String UI_USER_CENTER = "usercenter";

    /**
     * A new screen of the fragment class that the component config names, with the module in its
     * arguments; null when the module has no component config or its class cannot be made.
     */
    public static Fragment getModuleFragment(DDModule module, DDComponentConfig config) {
        // Missing config and an unusable class give the same null, and the caller shows one
        // message for both.
        if (config == null) {
            return null;
        }
        Fragment fragment;
        try {
            // The class needs a no-argument constructor; a class that is not a Fragment throws
            // ClassCastException, which is not caught here.
            fragment = (Fragment) Class.forName(config.fragment).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        Bundle args = new Bundle();
        // Screens read their module back under the key "module".
        args.putSerializable("module", module);
        fragment.setArguments(args);
        return fragment;
    }

    /** Opens the user-centre module of the config, and says whether there is one. */
    public static boolean goToUserCenter(Activity activity) {
        // The first user-centre module wins, hidden ones included.
        for (DDModule module : DDConfig.moduleList) {
            if (UI_USER_CENTER.equals(module.uiType)) {
                ((DDHomeEvent) activity).switchModule(module);
                return true;
            }
        }
        return false;
    }

    /** Opens the system's settings page of this app. */
    public static void goToSetting(Activity activity) {
        // The package URI makes the page show this app's details.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
