/*
 * Checks that the watch processor and its CustomFunctionController switch off the five enable
 * flags on the Edit items of the named classes. It also checks that each flag then goes back to
 * its earlier value. The expected strings are the flags of three Edit items in the sample store,
 * read back through a fresh query after each step.
 */
package com.i2.ds.solution.alert.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * AlertWatchProcessor re-saves items with their custom functions switched off.
 */
public class AlertWatchProcessorTest
{
  /**
   * Flags of Edit items 1050 and 1051 mix YES and NO, so the test checks that each flag gets back
   * its own value rather than all being turned on.
   */
  private static final String CONTRACT_HEADER_FLAGS = "YES YES NO YES YES";
  private static final String DESIGN_FLAGS = "YES NO YES YES NO";
  /**
   * Edit item 1052 is expected to keep these flags throughout, since its class is not in the list
   * given to the controller.
   */
  private static final String SPECIFICATION_FLAGS = "YES YES YES YES YES";
  /**
   * Labels of the five flag properties, in the order the expected strings use.
   */
  private static final String[] FLAGS = {"Before Modify Enable", "Before DB Modify Enable", "After DB Modify Enable",
    "Before DB Commit Enable", "After DB Commit Enable"};

  /**
   * Loads one Edit item by object id and joins its five flags with single spaces, e.g. "YES NO YES
   * YES NO".
   */
  private static String flags(XDConnection conn, String editId) throws Exception
  {
    XDForm xdform = conn.getXDClassByLabel("Edit").getDefaultXDForm();
    xdform.setObjectIDProperty(editId);
    XDItemSet xditems = xdform.getXDItemSet();
    xditems.executeQuery();
    XDItem xditem = xditems.getXDItem(0);
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < FLAGS.length; i++)
    {
      buf.append(i > 0 ? " " : "").append(xditem.getStringValue(xdform.getXDFormPropertyByLabel(FLAGS[i])));
    }
    return buf.toString();
  }

  @Test
  public void itemsAreResavedAndCustomFunctionsRestored() throws Exception
  {
    File store = AlertTestStore.copySampleStore();
    File logFile = File.createTempFile("watch", ".log");
    logFile.deleteOnExit();

    // After the six usual arguments come the labels of the classes whose items are re-saved.
    AlertWatchProcessor.main(new String[] {"SRM", store.getPath(), "admin", "secret", logFile.getPath(), "localhost", "Contract Header", "Design"});

    String log = new String(Files.readAllBytes(logFile.toPath()));
    assertTrue(log.contains(AlertUtility.BUNDLE.getString("log.custom_functions_successfully_disabled")));
    assertTrue(log.contains(AlertUtility.BUNDLE.getString("log.editing_class") + ": Design"));
    // The count 2 is written directly before the items-edited message.
    assertTrue(log.contains("2" + AlertUtility.BUNDLE.getString("log.items_have_been_edited")));
    assertTrue(log.contains(AlertUtility.BUNDLE.getString("log.custom_functions_successfully_enabled")));
    XDConnection conn = AlertTestStore.connect(store, "admin");
    // After the run, both Edit items carry their original flags again.
    assertEquals(CONTRACT_HEADER_FLAGS, flags(conn, "1050"));
    assertEquals(DESIGN_FLAGS, flags(conn, "1051"));
  }

  @Test
  public void controllerSwitchesOffOnlyTheGivenClassesAndPutsBackWhatWasThere() throws Exception
  {
    XDConnection conn = AlertTestStore.connect(AlertTestStore.copySampleStore(), "admin");
    Vector classLabels = new Vector();
    classLabels.add("Contract Header");
    classLabels.add("Design");
    CustomFunctionController controller = new CustomFunctionController(conn, classLabels, new AlertWatchProcessor(conn));

    // disable saves each matching Edit item with all flags set to NO; the class labels are joined
    // with "|" into one query, so both classes' items are affected.
    assertTrue(controller.disable());
    assertEquals("NO NO NO NO NO", flags(conn, "1050"));
    assertEquals("NO NO NO NO NO", flags(conn, "1051"));
    assertEquals(SPECIFICATION_FLAGS, flags(conn, "1052"));

    // enable puts back each item's own saved flags, matched by position to the order in which
    // disable stored them.
    assertTrue(controller.enable());
    assertEquals(CONTRACT_HEADER_FLAGS, flags(conn, "1050"));
    assertEquals(DESIGN_FLAGS, flags(conn, "1051"));
    assertEquals(SPECIFICATION_FLAGS, flags(conn, "1052"));
  }
}
