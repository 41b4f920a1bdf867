// The library calls that the product's UI makes, run with jshell on the store of stubs/xdapi/xdapi.cfg:
// alice subscribes to the Last Time Buy alert and reads her inbox.
import com.i2.ds.solution.alert.object.*;
import com.i2.ds.solution.alert.ootb.AlertDictionary;
import com.i2.explore.xdapi.*;

XDConnection conn = XDManager.createXDConnection(XDManager.readConfig(new java.io.File("stubs/xdapi/xdapi.cfg"))[0], "alice", "secret");
AlertUser alice = AlertUser.toAlertUser(conn.getXDUser());
AlertType lastTimeBuy = AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_LCM_LAST_TIME_BUY);
if (!lastTimeBuy.isSubscriber(conn, alice)) lastTimeBuy.addSubscriber(conn, alice, 2);
for (Object o : new AlertManager().getAlertInboxEntries(conn, alice)) {
  AlertInboxEntry entry = (AlertInboxEntry) o;
  System.out.println(entry.getLabel(conn) + " (priority " + entry.getPriority(conn) + "): " + entry.getDetail(conn));
}

// Not a UI call: what the data server's Last Time Buy rule logs when SPEC-200 (object 1041) is saved.
AlertLogEntry.createAlertLogEntry(conn, lastTimeBuy, "Processed=NO&ObjectID=1041&Log?&Last Time Buy=YES", new java.util.Date());
/exit
