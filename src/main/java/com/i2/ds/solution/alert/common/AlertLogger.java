/*
 * Writes log messages to standard output, or appends them to a file with each line prefixed by a
 * short localized date and time. Every file write is flushed at once, and closeLogger closes only
 * the file.
 */
package com.i2.ds.solution.alert.common;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logger for Alert Processors
 */

public class AlertLogger  {
  
  protected boolean toSout;
  protected OutputStreamWriter output;
  
  public AlertLogger() {
    toSout = true;
  }
  
  public AlertLogger(final String fileName) throws FileNotFoundException {    
    // The true flag opens the file for appending, so successive runs add to the same log.
    output = new OutputStreamWriter(new FileOutputStream(fileName, true));
    toSout = false;
  }
  
  public void log(final String message) {
    Date d = new Date(System.currentTimeMillis());
    String logLine = getLocalizedDateString(d) + ": " + message + "\n";
    if (toSout) {
      // Console output carries the bare message; the timestamped logLine goes only to the file.
      System.out.println(message);
    }      
    else {
      try {
        output.write(logLine);
        output.flush();
      }
      catch (IOException e) {  
        // Write failures are reported on standard error and not rethrown, so logging never
        // interrupts a processor.
        System.err.println(e.getMessage());   
      }
    }
  }
  
  public void log (final Exception e) {
    // Only the exception's message is logged; a null message is written as the text null.
    log(e.getMessage());
  }
  
  public void closeLogger() {
    if (!toSout) {
      try {
        output.flush();
        output.close();        
      }
      catch (IOException ex) {
        System.err.println(ex.getMessage());
      }    
    }
  }
  
  /**
   * Uses short date and short time in the default locale, and retries with the platform default on
   * any exception.
   */
  protected String getLocalizedDateString(final Date date) {
    DateFormat df;
    try {
      df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
    }
    catch (Exception e) {
      df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    }

    return df.format(date);
  }  

}
