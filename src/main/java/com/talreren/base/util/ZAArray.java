/*
 * ArrayList that keeps elements unique by refusing to add any element already present, with its
 * adding methods synchronized. Single adds check with contains. Bulk adds build a HashSet of the
 * current contents, which also drops repeats inside the incoming collection, so elements need
 * consistent equals and hashCode.
 */
package com.talreren.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ZAArray<E> extends ArrayList<E> {

    @Override
    public synchronized void add(int index, E element) {
        // A duplicate is skipped silently, leaving the list unchanged.
        if (!this.contains(element)) super.add(index, element);
    }

    @Override
    public synchronized boolean add(E e) {
        if (!this.contains(e)) {
            return super.add(e);
        } else {
            return false;
        }
    }

    @Override
    public synchronized boolean addAll(Collection<? extends E> c) {
        if (c != null) {
            HashSet<E> set = new HashSet<>(this);
            for (E e : c) {
                if (set.add(e)) {
                    super.add(e);
                }
            }
        }
        // Returns true even when nothing was added, including for a null collection.
        return true;
    }

    @Override
    public synchronized boolean addAll(int index, Collection<? extends E> c) {
        if (c == null) return true;

        ArrayList<E> res = new ArrayList<>();
        ArrayList<E> list = this;
        HashSet<E> set = new HashSet<>(list);
        for (E e : c) {
            if (set.add(e)) {
                res.add(e);
            }
        }
        return super.addAll(index, res);
    }
}
