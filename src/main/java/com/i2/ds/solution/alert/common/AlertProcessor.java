/*
 * Base class that holds the connection and logger used by every alert processor. process() runs
 * the subclass's _process, closes the connection only when this processor opened it, and closes
 * the logger last. The connection-only constructor logs to standard output and leaves the
 * connection to its caller; the string constructors open a log file and their own connection. main
 * runs the log processor and then the inbox processor, each with a separate connection.
 */
package com.i2.ds.solution.alert.common;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDManager;

/**
 * This class declares the processor for the alert solution.
 */

public abstract class AlertProcessor implements AlertStrings {
  
  /**
   * Set to true by the string constructors even when connecting fails, so process() still attempts
   * the close.
   */
  protected boolean privateConnection = false;
  protected XDConnection conn;
  protected AlertLogger logger;
  
  protected AlertProcessor(final XDConnection conn) {
    this.conn = conn;
    logger = new AlertLogger();
  }
  
  protected AlertProcessor(final String dblabel, final String appserverurl, final String login,
          final String password, final String logfilename) {
    privateConnection = true;
    try {
      // If the log file cannot be opened, logger stays null and the error goes only to standard
      // error.
      logger = new AlertLogger(logfilename);
      logMessage("Log started");        
      XDConfigEntry xdconfig = new XDConfigEntry(dblabel, appserverurl);
      conn = XDManager.createXDConnection(xdconfig, login, password);
      if (conn != null) { 
        logMessage("Successfully connected to " + dblabel + " via " + appserverurl);
      }
      else {
        logMessage("Connection failed");
      }
    }
    catch (Exception e) {
      System.err.println(e.getMessage());
      if (logger != null) {
        logMessage(e);
      }
    } 
  }
  
  protected AlertProcessor(final String dblabel, final String appserverurl, final String login,
          final String password, final String logfilename,  final String j2eeserver) {
    privateConnection = true;
    try {
      logger = new AlertLogger(logfilename);        
      logMessage("Log started123");        
      XDConfigEntry xdconfig = new XDConfigEntry(dblabel, appserverurl);
      logMessage("xdconfig " + xdconfig); 
      // The J2EE server is set on the configuration before the connection is created from it.
      xdconfig.setJ2EEServer(j2eeserver);
      logMessage("After j2eeserver " + xdconfig); 
      conn = XDManager.createXDConnection(xdconfig, login, password);
      logMessage("After Connection"); 
      if (conn != null) { 
        logMessage("Successfully connected to " + dblabel + " via " + appserverurl);
      }
      else {
        logMessage("Connection failed");
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      System.err.println(e.getMessage());
      if (logger != null) {
        logMessage(e);
      }
    } 
  }
  
  /**
   * Looks the key up in AlertUtility.BUNDLE and turns a null result into an empty string.
   */
  protected String getLocalizedString(final String key) {
    String str = AlertUtility.BUNDLE.getString(key);
    if (str == null) {
      str = "";
    }
    
    return str;
  }
  
  public void process() {
    logMessage("In process()");
    // _process runs before the close because subclasses use conn throughout; the logger is closed
    // last so the closing message is still written.
    _process();
    if (privateConnection) {	  
      try {	    
        conn.close();
        logMessage("Connection closed");        
      }
      catch (Exception e) {
        logMessage(e);
      }
    }
    logger.closeLogger();
  }  
  
  public void logMessage(final String message) {
    logger.log(message);
  }
  
  public void logMessage(final Exception e) {
    logger.log(e);
  }
  
  protected abstract String getProcessorName();
  protected abstract void _process();
  
  public static void main(final String args[]) {  
    if (args == null || args.length < 6) {
      System.err.println("Usage: com.i2.ds.solution.alert.common.AlertProcessor " +
              "<dblabel> <appserverurl> <username> <password> <logfilename> <j2eeserver>");
    }
    else {
      // The log processor runs first so that the data entries it creates are ready for the inbox
      // processor.
      AlertProcessor processor = new AlertLogProcessor(args[0], args[1], args[2], args[3], args[4], args[5]);
      processor.process(); 
      // Only exactly seven arguments pass an e-mail configuration; with six or eight arguments,
      // e-mail is off.
      String emailConfig = 7 == args.length ? args[6] : null;
      processor = new AlertInboxProcessor(args[0], args[1], args[2], args[3], args[4], args[5], emailConfig);
      processor.process();	    
    }
  }
}
