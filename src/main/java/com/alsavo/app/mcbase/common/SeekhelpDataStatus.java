package com.alsavo.app.mcbase.common;

/**
 * The outcome of a load handed to OnDataLoaded; a failed load is told with a toast instead.
 */
public enum SeekhelpDataStatus {
    /**
     * The only status, since failures never reach OnDataLoaded.
     */
    SUCCESS
}
