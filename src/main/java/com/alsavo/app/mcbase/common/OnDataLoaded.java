package com.alsavo.app.mcbase.common;

public interface OnDataLoaded {

    enum SeekhelpDataType {
        /** The sections under the module's section. */
        DATA_SECTION,
        /** The posts of the current section. */
        DATA_MAIN_LIST
    }

    /**
     * Called on the main thread, only while the fragment is added, after the data is stored.
     */
    void onDataLoaded(SeekhelpDataType type, Object data, SeekhelpDataStatus status);
}
