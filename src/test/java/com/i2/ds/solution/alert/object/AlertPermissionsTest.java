/*
 * Checks how alert-type permissions granted to user groups decide which users are permitted, using
 * stores and users obtained from AlertTestStore. The first test grants and revokes a group's
 * permission on a shared alert type and watches the effect on that group's members. The second
 * test shows that a personalized private copy permits only the user it was made for.
 */
package com.i2.ds.solution.alert.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.ootb.AlertDictionary;
import com.i2.explore.xdapi.XDConnection;

import org.junit.Test;

/**
 * Permissions.
 */
public class AlertPermissionsTest
{
  @Test
  public void groupsArePermittedAndRevoked() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertUser bob = AlertTestStore.user(conn, "bob");
    // The store seeds each user with at least one group, and the first group is taken as that
    // user's group throughout.
    AlertUserGroup cisdba = (AlertUserGroup) alice.getAlertUserGroups(conn).get(0);
    AlertUserGroup engineering = (AlertUserGroup) bob.getAlertUserGroups(conn).get(0);
    assertEquals("ENGINEERING", engineering.getUserGroupName(conn));
    assertEquals(bob.getId(), ((AlertUser) engineering.getAlertUsers(conn).get(0)).getId());
    AlertType revision = AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_REVISION_CHANGE);
    // Before any grant, neither bob nor his group is permitted, so the later true results come
    // only from the grant.
    assertFalse(revision.isPermitted(conn, bob));
    assertFalse(revision.isPermitted(conn, engineering));

    revision.addPermission(conn, engineering);
    // Bob holds no direct permission and passes only because he belongs to the group that was just
    // granted.
    assertTrue(revision.isPermitted(conn, bob));
    assertTrue(revision.isPermitted(conn, engineering));
    // The engineering grant is the second permitted group; the other group already held the
    // permission, and it keeps alice permitted after engineering is revoked.
    assertEquals(2, revision.getPermittedUserGroups(conn).size());
    assertEquals(revision.getId(), ((AlertType) bob.getPermittedAlertTypes(conn).get(0)).getId());

    revision.removePermission(conn, engineering);
    assertFalse(revision.isPermitted(conn, bob));
    assertTrue(revision.isPermitted(conn, alice));

    // Removing every permission of alice's group takes away the only route by which alice was
    // permitted on the revision alert.
    new AlertManager().removePermissionsForUserGroup(conn, cisdba);
    assertTrue(cisdba.getPermittedAlertTypes(conn).isEmpty());
    assertFalse(revision.isPermitted(conn, alice));
  }

  @Test
  public void privateAlertTypeRefusesPermissionsAndPermitsOnlyItsCreator() throws Exception
  {
    // The connection is logged in as alice instead of coming from seededStore.
    XDConnection conn = AlertTestStore.connect(AlertTestStore.seededStoreFile(), "alice");
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertUserGroup cisdba = (AlertUserGroup) alice.getAlertUserGroups(conn).get(0);
    AlertType copy = AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_CONTRACT_HEADER_EXPIRATION).personalize(conn, alice);

    assertTrue(copy.isPermitted(conn, alice));
    assertFalse(copy.isPermitted(conn, AlertTestStore.user(conn, "carol")));
    // Even the creator's own group is refused on the private copy, so permission rests on the
    // creator alone and not on group membership.
    assertFalse(copy.isPermitted(conn, cisdba));
    try
    {
      copy.addPermission(conn, cisdba);
      // This error sits outside the catch for AlertException, so the test fails if addPermission
      // returns normally.
      throw new AssertionError("permitted");
    }
    catch (AlertException e)
    {
      assertEquals(AlertUtility.BUNDLE.getString("exception.alert_type_is_private"), e.getMessage());
    }
  }
}
