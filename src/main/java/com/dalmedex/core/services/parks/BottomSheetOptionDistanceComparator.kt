/*
 * Orders bottom sheet options by their distance field, smallest first, for use with sorting calls.
 */
package com.dalmedex.core.services.parks

import com.dalmedex.core.models.map.BottomSheetOption
import kotlin.comparisons.compareValues

class BottomSheetOptionDistanceComparator : Comparator<BottomSheetOption> {
    override fun compare(first: BottomSheetOption, second: BottomSheetOption): Int {
        return compareValues(first.distance, second.distance)
    }
}
