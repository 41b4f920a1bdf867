package com.i2.ds.solution.alert.common;

/**
 * This class is intended as a maintenance utility for removing invalid and already processed
 * alert log entries, and garbage alert data entries.
 */
public class AlertMaintenance  {
  
  /**
   * Needs at least six arguments, and extra ones are ignored; it does the same as
   * AlertMaintenanceProcessor.main.
   */
  public static void main(final String args[]) {  
    if (args != null && args.length >= 6) 
    {
      AlertProcessor processor = new AlertMaintenanceProcessor(args[0], args[1], args[2], args[3], args[4], args[5]);
      processor.process();     
    }
    else {
      System.err.println("Usage: com.i2.ds.solution.alert.common.AlertMaintenance " +
              "<dblabel> <appserverurl> <username> <password> <logfilename> <j2eeserver>");
    }
  }
}
