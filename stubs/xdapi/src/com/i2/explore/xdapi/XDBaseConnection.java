/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A connection to a small embedded object store that stands in for the data server.
 * <p>
 * The store is one plain-text file, named by the app server URL: a line <code>next N</code>
 * with the next object id, then one object a line, its id, its class label and its
 * <code>label=value</code> pairs, separated by tabs (\t, \n, \r and \\ are escaped in values);
 * lines starting with # are comments, which are not written back.
 * Every committed edit is written back to the file at once.
 * <p>
 * The classes come from the schema resources named in SCHEMAS.  Classes are objects too (of
 * the class Class), and so are the rows of Class Properties and Pointer Class Properties,
 * which are derived from the schema with negative object ids and are read-only.
 */
public class XDBaseConnection
{
  /** This stand-in's platform and domain classes, then the alert solution's own classes. */
  static final String[] SCHEMAS = {"xdapi-standin.schema", "SRMAlert.schema"};

  static final String LABEL_CREATE_USER = "Create User";
  private static final String LABEL_USER_NAME = "User Name";
  private static final String CLASS_CLASS = "Class";
  private static final String CLASS_CLASS_PROPERTIES = "Class Properties";
  private static final String CLASS_POINTER_CLASS_PROPERTIES = "Pointer Class Properties";
  private static final String LABEL_OBJECT_ID = "Object ID";

  /** An object of the store: its class and its values by property label. */
  static class Row
  {
    XDClass xdclass;
    Map values = new LinkedHashMap();

    Row(XDClass xdclass)
    {
      this.xdclass = xdclass;
    }
  }

  Map classes = new LinkedHashMap();
  Map rows = new LinkedHashMap();
  private File file;
  private long nextId;
  private XDObject user;

  XDBaseConnection(XDConfigEntry entry, String login) throws XDException
  {
    file = new File(entry.appserverurl);
    for (int i = 0; i < SCHEMAS.length; i++)
    {
      readSchema(SCHEMAS[i]);
    }
    deriveSchemaObjects();
    load();
    XDForm users = getXDClassByLabel("User").getDefaultXDForm();
    users.getXDFormPropertyByLabel(LABEL_USER_NAME).setLiteralStringValue(login);
    if (users.getXDItemSet().executeQuery() == 0)
    {
      throw new XDException("No user " + login + " in " + file);
    }
    user = new XDObject(this, users.getXDItemSet().getXDItem(0).getObjectID());
  }

  public XDClass getXDClassByLabel(String label) throws XDException
  {
    XDClass xdclass = (XDClass) classes.get(label);
    if (xdclass == null)
    {
      throw new XDException("No class " + label);
    }
    return xdclass;
  }

  /**
   * Returns the object with the given id, or null if there is none.
   */
  public XDObject getXDObject(String id) throws XDException
  {
    return rows.containsKey(id) ? new XDObject(this, id) : null;
  }

  public XDObject getXDUser()
  {
    return user;
  }

  public XDLocaleInfo getXDLocaleInfo()
  {
    return new XDLocaleInfo();
  }

  /**
   * Nothing to release: every committed edit is already in the store file.
   */
  public void close()
  {
  }

  String insert(XDClass xdclass, Map values) throws XDException
  {
    String id = String.valueOf(nextId++);
    Row row = new Row(xdclass);
    put(row, values);
    row.values.put(LABEL_CREATE_USER, user.getObjectID());
    for (Enumeration props = xdclass.getAllXDProperties().elements(); props.hasMoreElements(); )
    {
      XDProperty prop = (XDProperty) props.nextElement();
      if (prop.serverFilled)
      {
        row.values.put(prop.getLabel(), id);
      }
    }
    rows.put(id, row);
    save();
    return id;
  }

  void update(String id, Map values) throws XDException
  {
    Row row = (Row) rows.get(id);
    if (row == null || id.startsWith("-"))
    {
      throw new XDException("Object " + id + " cannot be modified");
    }
    put(row, values);
    save();
  }

  void delete(String id) throws XDException
  {
    if (id.startsWith("-"))
    {
      throw new XDException("Object " + id + " cannot be deleted");
    }
    rows.remove(id);
    save();
  }

  private static void put(Row row, Map values)
  {
    for (Iterator it = values.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) it.next();
      if (entry.getValue() == null)
      {
        row.values.remove(entry.getKey());
      }
      else
      {
        row.values.put(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * Reads a schema resource: "class Label" or "class Label : Superclass" starts a class, and each
   * following line "Property = TYPE [key] [auto] [-> Pointed Class]" adds a property; "auto"
   * marks a value the server fills with the object id on insert, "-> *" points to any object.
   */
  private void readSchema(String name) throws XDException
  {
    InputStream in = XDBaseConnection.class.getClassLoader().getResourceAsStream(name);
    if (in == null)
    {
      throw new XDException("No schema " + name);
    }
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
    {
      XDClass xdclass = null;
      for (String line = reader.readLine(); line != null; line = reader.readLine())
      {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#"))
        {
          continue;
        }
        if (line.startsWith("class "))
        {
          String[] parts = line.substring("class ".length()).split(" : ");
          xdclass = new XDClass(this, parts[0], parts.length > 1 ? parts[1] : null);
          classes.put(parts[0], xdclass);
          continue;
        }
        int idx = line.indexOf(" = ");
        String[] parts = line.substring(idx + " = ".length()).split(" -> ");
        String[] words = parts[0].split(" ");
        String flags = " " + parts[0] + " ";
        String pointed = parts.length > 1 ? parts[1] : null;
        xdclass.properties.add(new XDProperty(xdclass, line.substring(0, idx), XDDataTypeENC.forName(words[0]),
          pointed, flags.indexOf(" key ") > -1, flags.indexOf(" auto ") > -1));
      }
    }
    catch (IOException e)
    {
      throw new XDException(e.getMessage());
    }
  }

  /**
   * Gives every class an object of the class Class, and derives the rows of Class Properties
   * (the pseudo property Object ID and each property a class defines) and of Pointer Class
   * Properties (each pointer a class defines).
   */
  private void deriveSchemaObjects() throws XDException
  {
    int metaId = 0;
    for (Iterator it = classes.values().iterator(); it.hasNext(); )
    {
      XDClass xdclass = (XDClass) it.next();
      xdclass.id = String.valueOf(--metaId);
      addSchemaObject(xdclass.id, CLASS_CLASS, new String[] {"Class Label", xdclass.getLabel()});
    }
    for (Iterator it = classes.values().iterator(); it.hasNext(); )
    {
      XDClass xdclass = (XDClass) it.next();
      addSchemaObject(String.valueOf(--metaId), CLASS_CLASS_PROPERTIES,
        new String[] {"Class Property Owner Class", xdclass.id, "Class Property Label", LABEL_OBJECT_ID});
      for (Enumeration props = xdclass.properties.elements(); props.hasMoreElements(); )
      {
        XDProperty prop = (XDProperty) props.nextElement();
        addSchemaObject(String.valueOf(--metaId), CLASS_CLASS_PROPERTIES,
          new String[] {"Class Property Owner Class", xdclass.id, "Class Property Label", prop.getLabel()});
        if (prop.isPointer())
        {
          addSchemaObject(String.valueOf(--metaId), CLASS_POINTER_CLASS_PROPERTIES,
            new String[] {"Pointer Owner Class", xdclass.id, "Pointer Class Property Label", prop.getLabel()});
        }
      }
    }
  }

  private void addSchemaObject(String id, String classLabel, String[] labelsAndValues) throws XDException
  {
    Row row = new Row(getXDClassByLabel(classLabel));
    for (int i = 0; i < labelsAndValues.length; i += 2)
    {
      row.values.put(labelsAndValues[i], labelsAndValues[i + 1]);
    }
    rows.put(id, row);
  }

  private void load() throws XDException
  {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)))
    {
      for (String line = reader.readLine(); line != null; line = reader.readLine())
      {
        if (line.startsWith("next "))
        {
          nextId = Long.parseLong(line.substring("next ".length()));
        }
        if (line.length() == 0 || line.startsWith("#") || line.startsWith("next "))
        {
          continue;
        }
        String[] fields = line.split("\t");
        Row row = new Row(getXDClassByLabel(fields[1]));
        for (int i = 2; i < fields.length; i++)
        {
          int idx = fields[i].indexOf('=');
          row.values.put(fields[i].substring(0, idx), unescape(fields[i].substring(idx + 1)));
        }
        rows.put(fields[0], row);
      }
    }
    catch (IOException | RuntimeException e)
    {
      throw new XDException("Cannot read store " + file + ": " + e.getMessage());
    }
  }

  private void save() throws XDException
  {
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
    {
      writer.write("next " + nextId + "\n");
      for (Iterator it = rows.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) it.next();
        String id = (String) entry.getKey();
        if (id.startsWith("-"))
        {
          continue;
        }
        Row row = (Row) entry.getValue();
        StringBuffer line = new StringBuffer(id).append('\t').append(row.xdclass.getLabel());
        for (Iterator values = row.values.entrySet().iterator(); values.hasNext(); )
        {
          Map.Entry value = (Map.Entry) values.next();
          line.append('\t').append(value.getKey()).append('=').append(escape((String) value.getValue()));
        }
        writer.write(line.append('\n').toString());
      }
    }
    catch (IOException e)
    {
      throw new XDException("Cannot write store " + file + ": " + e.getMessage());
    }
  }

  private static String escape(String value)
  {
    return value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
  }

  private static String unescape(String value)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if (c == '\\' && i + 1 < value.length())
      {
        c = value.charAt(++i);
        c = (c == 't') ? '\t' : (c == 'n') ? '\n' : (c == 'r') ? '\r' : c;
      }
      buf.append(c);
    }
    return buf.toString();
  }
}
