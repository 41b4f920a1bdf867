/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads client configurations and opens connections.
 */
public class XDManager
{
  /**
   * Reads a plain configuration file: one entry a line, a database label and the app server
   * URL (here the path of the store file); blank lines and lines starting with # are skipped.
   */
  public static XDConfigEntry[] readConfig(File cfgFile) throws XDException
  {
    Vector entries = new Vector();
    try (BufferedReader reader = new BufferedReader(new FileReader(cfgFile)))
    {
      for (String line = reader.readLine(); line != null; line = reader.readLine())
      {
        line = line.trim();
        if (line.length() > 0 && !line.startsWith("#"))
        {
          String[] parts = line.split("\\s+", 2);
          entries.add(new XDConfigEntry(parts[0], parts.length > 1 ? parts[1] : ""));
        }
      }
    }
    catch (IOException e)
    {
      throw new XDException(e.getMessage());
    }
    return (XDConfigEntry[]) entries.toArray(new XDConfigEntry[entries.size()]);
  }

  /**
   * Opens the store named by the entry as the User whose User Name is the login.
   * The password is not checked: sign-in is not part of this stand-in.
   */
  public static XDConnection createXDConnection(XDConfigEntry entry, String login, String password)
    throws XDException
  {
    return new XDConnection(entry, login);
  }
}
