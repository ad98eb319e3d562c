/*
 * Declares one callback, ImageSelected, taking a single string argument.
 */
package com.jalveza.vidfliptrimmmer.interfaces;

public interface OnselectImage {
    void ImageSelected(String timestemp);
}
