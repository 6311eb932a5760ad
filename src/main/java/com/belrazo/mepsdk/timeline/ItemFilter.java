/*
 * A named test that decides whether a timeline item is kept.
 */
package com.belrazo.mepsdk.timeline;

import androidx.annotation.NonNull;

interface ItemFilter {

    String getName();

    boolean accept(@NonNull TimelineItem itemData);

}
