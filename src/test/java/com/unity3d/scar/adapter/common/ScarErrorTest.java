/*
 * Checks both ways a GMAAdsError is built: notLoadedError from ad metadata, and the one-string
 * constructor. Each is expected to fill the domain, type, message and an args array in a fixed
 * order.
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ScarErrorTest {

    @Test
    public void notLoadedErrorNamesThePlacementUnderGma() {
        // The args hold placement, query and then the message, so the placement id appears both on
        // its own and inside the message text.
        GMAAdsError error = GMAAdsError.notLoadedError(new kd.ScarAdMetadata("placement-7", "query-3"));
        assertEquals("GMA", error.getDomain());
        assertEquals(GMAEvent.AD_NOT_LOADED_ERROR, error.type);
        String message = "Cannot show ad that is not loaded for placement placement-7";
        assertEquals(message, error.message);
        assertArrayEquals(new Object[] {"placement-7", "query-3", message}, error.args);

        // Given only a string, the error is a SCAR_NOT_PRESENT with no message and that string as
        // its sole argument.
        GMAAdsError absent = new GMAAdsError("x");
        assertEquals(GMAEvent.SCAR_NOT_PRESENT, absent.type);
        assertNull(absent.message);
        assertArrayEquals(new Object[] {"x"}, absent.args);
    }
}
