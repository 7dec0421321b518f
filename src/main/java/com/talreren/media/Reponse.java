/*
 * Upload outcome passed to listeners: vid and access_url copied from the COS put result.
 */
package com.talreren.media;

public class Reponse {

  public String vid;
  public String accessUrl;
}
