/*
 * Set-like operations on ZegoStreamInfo collections that treat two entries as the same stream when
 * their streamID strings are equal, whatever their other fields. contains does a linear scan with
 * isSameStream, and the other methods build on it, so checking src against dst costs about
 * size(src) × size(dst) comparisons. retainIn and removeIn filter src in place through its
 * iterator. The add methods refuse an item whose streamID is already present, and every mutator
 * reports whether anything changed.
 */
package io.zego.wrapper.manager.utils;

import androidx.annotation.NonNull;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ZegoStreamInfoHelper {

    /**
     * False when other is not a ZegoStreamInfo, including when it is null; streamInfo itself must
     * be non-null.
     */
    public static boolean isSameStream(ZegoStreamInfo streamInfo, Object other) {
        return (other instanceof ZegoStreamInfo) && streamInfo.streamID.equals(((ZegoStreamInfo) other).streamID);
    }

    /**
     * Keeps in src only the streams whose IDs appear in dst, and src's iterator must support
     * remove. Example: src {a,b} and dst {b,c} leave {b} and return true.
     */
    public static boolean retainIn(@NonNull Collection<ZegoStreamInfo> src, @NonNull Collection<ZegoStreamInfo> dst) {
        boolean isChanged = false;
        Iterator<ZegoStreamInfo> iterator = src.iterator();

        while (iterator.hasNext()) {
            ZegoStreamInfo item = iterator.next();
            boolean isNeedRemove = !contains(dst, item);

            if (isNeedRemove) {
                iterator.remove();
                isChanged = true;
            }
        }

        return isChanged;
    }

    public static boolean contains(@NonNull Collection<ZegoStreamInfo> collection, ZegoStreamInfo item) {
        for (ZegoStreamInfo curItem : collection) {
            if (isSameStream(curItem, item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the streamID before Set.add, so an entry with an existing ID is refused even if
     * Set.add would accept it. The result reflects this ID check, not Set.add's own return value.
     */
    public static boolean addIfAbsent(@NonNull Set<ZegoStreamInfo> collection, ZegoStreamInfo item) {
        if (!contains(collection, item)) {
            collection.add(item);
            return true;
        }

        return false;
    }

    public static boolean addAllIfAbsent(@NonNull Set<ZegoStreamInfo> collection, Collection<ZegoStreamInfo> items) {
        boolean isChanged = false;

        for (ZegoStreamInfo item : items) {
            // Uses |= rather than || so that every later item is still added after the first
            // change.
            isChanged |= addIfAbsent(collection, item);
        }

        return isChanged;
    }

    /**
     * The inverse of retainIn: src {a,b} and dst {b,c} leave {a}.
     */
    public static boolean removeIn(@NonNull Collection<ZegoStreamInfo> src, @NonNull Collection<ZegoStreamInfo> dst) {
        boolean isChanged = false;
        Iterator<ZegoStreamInfo> iterator = src.iterator();

        while (iterator.hasNext()) {
            ZegoStreamInfo item = iterator.next();
            boolean isNeedRemove = contains(dst, item);

            if (isNeedRemove) {
                iterator.remove();
                isChanged = true;
            }
        }

        return isChanged;
    }
}
