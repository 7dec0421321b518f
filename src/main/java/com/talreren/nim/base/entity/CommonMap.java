package com.talreren.nim.base.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value data the chat room carries for a member (its extension) or reports about one.
 */
public class CommonMap implements Serializable {
    public Map<String, Object> map = new HashMap<>();
}
