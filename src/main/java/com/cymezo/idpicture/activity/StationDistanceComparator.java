/*
 * Orders pickup stations by distance, nearest first, using Double.compare on the stored distance
 * values.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.data.PickupStation;

import java.util.Comparator;

final class StationDistanceComparator implements Comparator<PickupStation> {

    @Override
    public int compare(PickupStation lhs, PickupStation rhs) {
        return Double.compare(lhs.getDistance(), rhs.getDistance());
    }
}
