/*
 * Contract for rule parts that build their code text using an XD connection.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.explore.xdapi.XDBaseConnection;

public interface RuleElement 
{
    public String generateCode(XDBaseConnection conn) throws AlertException;
}
