/*
 * Checks that bindEquipment hands the uid to JPush as an alias. A valid uid replies with an empty
 * string and the helper logs success. An empty uid gets error 6003, because the stubbed setAlias
 * accepts only 1 to 40 allowed characters.
 */
package com.zalrolia.gdds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PushTest extends GameTestBase {

    @Test
    public void bindEquipmentSetsTheAliasAndTheResultReachesTheHelper() {
        startGame();
        call("bindEquipment", "{\"uid\":\"u42\"}");
        assertEquals("", reply("bindEquipment"));
        assertTrue(logged("JIGUANG-TagAliasHelper", "alias:u42"));
        assertTrue(logged("JIGUANG-TagAliasHelper", "modify alias Success"));
    }

    @Test
    public void invalidAliasFailsWithJPushsCode() {
        startGame();
        call("bindEquipment", "{\"uid\":\"\"}");
        assertEquals(1, count("bindEquipment"));
        assertTrue(logged("JIGUANG-TagAliasHelper", "Failed to modify alias, errorCode:6003"));
    }
}
