/*
 * Contract for starting location requests whose results go to a LocationHandler, and for
 * cancelling them.
 */
package com.mitenia.location;

public interface LocatingRequestor{
    void requestLocation(LocationHandler locationHandler);

    void cancelLocating();
}
