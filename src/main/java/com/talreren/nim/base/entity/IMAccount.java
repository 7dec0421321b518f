package com.talreren.nim.base.entity;

import java.io.Serializable;

/**
 * The IM account a login succeeded with.
 */
public class IMAccount implements Serializable {
    public String imAccount;
    public String token;
}
