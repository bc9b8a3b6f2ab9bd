package com.belvaren.screenassistant.video.model

import java.util.Comparator

class ScreenShotInfoComparator : Comparator<ScreenShotItemParcel?> {
    override fun compare(o1: ScreenShotItemParcel?, o2: ScreenShotItemParcel?): Int {
        if (o1 == null || o2 == null) return 0
        // Larger dateAdded sorts first, giving newest first. A null on either side counts as
        // equal.
        return if (o1.dateAdded >= o2.dateAdded) -1 else 1
    }
}
