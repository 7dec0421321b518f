package com.talreren.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class ZAArrayTest {

    @Test
    public void addRejectsElementsAlreadyPresent() {
        ZAArray<String> array = new ZAArray<>();
        assertTrue(array.add("a"));
        assertFalse(array.add("a"));
        array.add(0, "b");
        array.add(0, "a");
        assertEquals(Arrays.asList("b", "a"), array);
    }

    @Test
    public void addAllDropsRepeatsAlsoWithinTheArgument() {
        ZAArray<String> array = new ZAArray<>();
        array.add("x");
        assertTrue(array.addAll(Arrays.asList("a", "a", "x", "b")));
        assertEquals(Arrays.asList("x", "a", "b"), array);
        // a null or all-duplicate collection changes nothing but still returns true
        assertTrue(array.addAll(null));
        assertTrue(array.addAll(Arrays.asList("a", "b")));
        assertEquals(3, array.size());
    }

    @Test
    public void addAllAtIndexInsertsTheNewElementsAsOneBlock() {
        ZAArray<String> array = new ZAArray<>();
        array.addAll(Arrays.asList("a", "d"));
        array.addAll(1, Arrays.asList("b", "a", "c", "b"));
        assertEquals(Arrays.asList("a", "b", "c", "d"), array);
        assertTrue(array.addAll(0, null));
        assertEquals(4, array.size());
    }
}
