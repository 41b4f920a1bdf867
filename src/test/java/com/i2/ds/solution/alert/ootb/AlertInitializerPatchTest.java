/*
 * Tests AlertInitializerPatch, which removes the seeded alert data and can seed it again, along
 * with a listing mode that changes nothing. The first test adds a subscription and a Refresh Class
 * row tied to a seeded expression, runs the patch with removal only, checks that every seed class
 * is empty, and then runs it again to reseed. The other tests compare the store file's bytes
 * before and after, to prove that listing and rejected command lines leave the store unchanged.
 * Console streams are swapped during those runs and always restored in finally blocks.
 */
package com.i2.ds.solution.alert.ootb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * AlertInitializerPatch lists or removes the seed data and optionally seeds again.
 */
public class AlertInitializerPatchTest
{
  /**
   * These classes hold seeded rows, and each one must be empty after a removal run.
   */
  private static final String[] SEED_CLASSES = {"SRM Alert Type", "SRM Alert Condition", "SRM Alert Attribute",
    "SRM Alert Attribute Value", "SRM Alert Operator", "SRM Alert Permission", "SRM Alert Subscription",
    "Expression Variable Path", "Variable"};

  /**
   * A Refresh Class row, as the data server keeps one for an expression.
   */
  private static void refreshClass(XDConnection conn, String expressionId) throws Exception
  {
    XDForm xdform = conn.getXDClassByLabel("Refresh Class").getDefaultXDForm();
    XDItemSet xditems = xdform.getXDItemSet();
    // insertRowAtEnd gives the index of the new row, which is then fetched as an item to fill in.
    XDItem xditem = xditems.getXDItem(xditems.insertRowAtEnd());
    xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
    xditem.setPointerValue(xdform.getXDFormPropertyByLabel("Expression"), conn.getXDObject(expressionId));
    xditem.executeEdit();
  }

  @Test
  public void patchRemovesTheSeedDataAndSeedsAgain() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    // A subscription is added so that the patch also has a subscription row to delete.
    AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_REVISION_CHANGE).addSubscriber(conn, AlertTestStore.user(conn, "alice"), 1);
    refreshClass(conn, com.i2.ds.solution.alert.object.ExploreExpression.findExploreExpressionByName(conn, AlertDictionary.ALERT_REVISION_CHANGE).getId());
    // Two Refresh Class rows exist: the one just inserted for the revision-change expression and
    // one already in the store.
    assertEquals(2, AlertTestStore.count(conn, "Refresh Class"));

    // With both flags false the patch removes the seed data and does not seed again.
    new AlertInitializerPatch(conn, false, false);

    for (int i = 0; i < SEED_CLASSES.length; i++)
    {
      assertEquals(SEED_CLASSES[i], 0, AlertTestStore.count(conn, SEED_CLASSES[i]));
    }
    assertEquals(1, AlertTestStore.count(conn, "Expression"));
    // The Refresh Class row tied to the seeded expression is gone, and only the other row
    // survives.
    assertEquals(1, AlertTestStore.count(conn, "Refresh Class"));
    // The four users are not seed data, so the patch leaves them alone.
    assertEquals(4, AlertTestStore.count(conn, "User"));

    new AlertInitializerPatch(conn, false, true);
    assertEquals(15, AlertType.getAlertTypes(conn).size());
    // Reseeding makes 13 expressions: the 12 alert expressions of the seeded types plus the one
    // expression that survived removal.
    assertEquals(13, AlertTestStore.count(conn, "Expression"));
  }

  @Test
  public void simulationListsAndDeletesNothing() throws Exception
  {
    File store = AlertTestStore.seededStoreFile();
    // The raw bytes of the file are captured so that any write to the store shows up at the end.
    byte[] before = Files.readAllBytes(store.toPath());
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // Standard output is captured because listing mode reports each seeded row there.
    System.setOut(new PrintStream(captured));
    try
    {
      // Through main, with a config path, login, password and the YES/NO pair, the run only lists;
      // each seeded alert type appears keyed by its name.
      AlertInitializerPatch.main(new String[] {AlertTestStore.writeConfig(store).getPath(), "admin", "secret", "YES", "NO"});
      String key = "(Key: Name Value: " + AlertDictionary.ALERT_REVISION_CHANGE + ")";
      assertTrue(captured.toString().contains(key));
      captured.reset();
      // The constructor with the first flag true must print the same listing.
      new AlertInitializerPatch(AlertTestStore.connect(store, "admin"), true, false);
      assertTrue(captured.toString().contains(key));
    }
    finally
    {
      System.setOut(out);
    }
    // Neither listing run may change a single byte of the store.
    assertTrue(Arrays.equals(before, Files.readAllBytes(store.toPath())));
  }

  @Test
  public void programsRefuseAnUnknownLoginAndWrongArguments() throws Exception
  {
    File store = AlertTestStore.copySampleStore();
    byte[] before = Files.readAllBytes(store.toPath());
    String cfg = AlertTestStore.writeConfig(store).getPath();
    PrintStream err = System.err;
    // Error output is silenced so that the rejected runs do not clutter the test log.
    System.setErr(new PrintStream(new ByteArrayOutputStream()));
    try
    {
      // An unknown login, a missing password and a patch call given only one flag are each
      // expected to return without throwing and without writing.
      AlertInitializer.main(new String[] {cfg, "mallory", "secret"});
      AlertInitializer.main(new String[] {cfg, "admin"});
      AlertInitializerPatch.main(new String[] {cfg, "admin", "secret", "NO"});
    }
    finally
    {
      System.setErr(err);
    }
    assertTrue(Arrays.equals(before, Files.readAllBytes(store.toPath())));
  }
}
