/*
 * Callback through which a caller hands over a SaveVideo to remove.
 */
package com.jalveza.vidfliptrimmmer.interfaces;

import com.jalveza.vidfliptrimmmer.dataclass.SaveVideo;

public interface OnVideoClick {
    void  removeitem(SaveVideo saveVideoNodes);
}
