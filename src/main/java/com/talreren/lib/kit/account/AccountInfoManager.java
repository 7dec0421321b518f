/*
 * Empty public class with no fields, methods or constructors of its own.
 */
package com.talreren.lib.kit.account;

public class AccountInfoManager{

}
