package com.alsavo.commons.interfaces;

import com.alsavo.commons.config.DDModule;

/**
 * What the main activity does for its module screens.
 */
public interface DDHomeEvent {

    void moduleLeftClick();

    void moduleRightClick();

    /**
     * DDController.goToUserCenter calls this on the activity it is handed.
     */
    void switchModule(DDModule module);
}
