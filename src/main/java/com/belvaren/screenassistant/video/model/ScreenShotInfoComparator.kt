package com.belvaren.screenassistant.video.model

import java.util.Comparator

class ScreenShotInfoComparator : Comparator<ScreenShotItemParcel?> {
    override fun compare(o1: ScreenShotItemParcel?, o2: ScreenShotItemParcel?): Int {
        if (o1 == null || o2 == null) return 0
        // Larger dateAdded sorts first, giving newest first. Equal times, or a null on either
        // side, count as equal.
        return o2.dateAdded.compareTo(o1.dateAdded)
    }
}
