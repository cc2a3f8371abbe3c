package com.calsalio.bluetoothoperate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * The two CmdConstant copies agree: every constant of com.calsalio.mcuota.constant.CmdConstant is in
 * this one with the same value (this one adds CLIENT_CHARACTERISTIC_CONFIG).
 */
public class CmdConstantTest {

    @Test
    public void everyMcuotaConstantHasTheSameValueHere() throws Exception {
        check(com.calsalio.mcuota.constant.CmdConstant.HetUUID.class, CmdConstant.HetUUID.class);
        check(com.calsalio.mcuota.constant.CmdConstant.HetCmdConstant.class, CmdConstant.HetCmdConstant.class);
        assertEquals("00002902-0000-1000-8000-00805f9b34fb", CmdConstant.HetUUID.CLIENT_CHARACTERISTIC_CONFIG);
    }

    private static void check(Class<?> mcuota, Class<?> here) throws Exception {
        for (Field f : mcuota.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Field same = here.getDeclaredField(f.getName());
            assertNotNull(f.getName(), same);
            Object a = f.get(null);
            Object b = same.get(null);
            if (a instanceof byte[]) {
                assertEquals(f.getName(), Arrays.toString((byte[]) a), Arrays.toString((byte[]) b));
            } else {
                assertEquals(f.getName(), a, b);
            }
        }
    }
}
