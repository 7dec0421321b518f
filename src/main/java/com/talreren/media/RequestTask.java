/*
 * Holds only the COS request id, so callbacks can be matched to the id uploadFile returns.
 */
package com.talreren.media;

public class RequestTask {

  public int requestId;
}
