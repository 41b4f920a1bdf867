package com.i2.ds.solution.alert;

import com.i2.ds.solution.alert.object.AlertUser;
import com.i2.ds.solution.alert.ootb.AlertInitializer;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Test helper: temporary copies of the stand-in's sample store.
 */
public class AlertTestStore
{
  public static final String SAMPLE_STORE = "stubs/xdapi/sample.store";

  public static File copySampleStore() throws IOException
  {
    File store = File.createTempFile("alert", ".store");
    // Each test gets its own copy, so tests never change the shared sample store.
    store.deleteOnExit();
    // REPLACE_EXISTING is needed because createTempFile has already created the target. Without it
    // the copy would fail.
    Files.copy(new File(SAMPLE_STORE).toPath(), store.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return store;
  }

  public static XDConnection connect(File store, String login) throws Exception
  {
    // "SRM" is the config entry name. The same password is passed to the mains in the tests.
    return XDManager.createXDConnection(new XDConfigEntry("SRM", store.getPath()), login, "secret");
  }

  /**
   * A copy of the sample store seeded by AlertInitializer.
   */
  public static File seededStoreFile() throws Exception
  {
    File store = copySampleStore();
    // The store is seeded over an admin connection that is not kept. Callers open a new connection
    // to the returned file.
    AlertInitializer.initialize(connect(store, "admin"));
    return store;
  }

  /**
   * A copy of the sample store seeded by AlertInitializer, connected as the admin.
   */
  public static XDConnection seededStore() throws Exception
  {
    return connect(seededStoreFile(), "admin");
  }

  /**
   * An xdapi.cfg that points at the store.
   */
  public static File writeConfig(File store) throws IOException
  {
    File cfg = File.createTempFile("xdapi", ".cfg");
    cfg.deleteOnExit();
    try (Writer writer = new FileWriter(cfg))
    {
      // One line holds the entry name, a space, then the store path, e.g. "SRM
      // /tmp/alert123.store".
      writer.write("SRM " + store.getPath() + "\n");
    }
    return cfg;
  }

  /**
   * The user with the given User Name.
   */
  public static AlertUser user(XDConnection conn, String userName) throws Exception
  {
    XDForm xdform = conn.getXDClassByLabel("User").getDefaultXDForm();
    xdform.getXDFormPropertyByLabel("User Name").setLiteralStringValue(userName);
    xdform.getXDItemSet().executeQuery();
    // Returns the first user whose User Name matches.
    return AlertUser.toAlertUser(xdform.getXDItemSet().getXDItem(0));
  }

  /**
   * The number of objects of a class.
   */
  public static int count(XDConnection conn, String classLabel) throws Exception
  {
    // With no property set, the query covers the whole class. Its result is used as the object
    // count.
    return conn.getXDClassByLabel(classLabel).getDefaultXDForm().getXDItemSet().executeQuery();
  }
}
