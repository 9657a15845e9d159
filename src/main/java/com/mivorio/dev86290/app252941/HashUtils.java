package com.mivorio.dev86290.app252941;

import java.lang.reflect.Array;

/**
 * Folds a value into a running hash with multiplier 37. Null adds 0, e.g. combineHash(2, null) =
 * 74. Arrays, nested ones too, fold in element by element, and an empty array returns period
 * unchanged.
 */
public final class HashUtils {
    public static int combineHash(int period, Object ob) {

        if(ob == null) {
            return (period * 37) + 0;
        } else if (!ob.getClass().isArray()) {
            return (period * 37) + ob.hashCode();
        } else {
            int length = Array.getLength(ob);
            for(int i = 0; i < length; i++)
                period = combineHash(period, Array.get(ob, i));
            return period;
        }
    }
}
