/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

/**
 * One entry of a client configuration: a database label and the app server URL, which for
 * this stand-in is the path of the store file.
 */
public class XDConfigEntry
{
  String dblabel;
  String appserverurl;
  String j2eeserver;

  public XDConfigEntry(String dblabel, String appserverurl)
  {
    this.dblabel = dblabel;
    this.appserverurl = appserverurl;
  }

  public void setJ2EEServer(String j2eeserver)
  {
    this.j2eeserver = j2eeserver;
  }

  public String toString()
  {
    return dblabel + " " + appserverurl + (j2eeserver == null ? "" : " " + j2eeserver);
  }
}
