package com.netease.ntunisdk.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    @Test
    public void coldLaunchSetsUpTheSdkAndOpensTheScanner() throws Exception {
        StandInServer.start();
        HTTPQueue.clear();
        Field inst = SdkMgr.class.getDeclaredField("sInst");
        inst.setAccessible(true);
        inst.set(null, null);

        ShortcutActivity cold = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        assertTrue(BaseActivity.IS_COLD_LAUNCH);
        assertEquals("netease", SdkMgr.getInst().getChannel());
        assertEquals(1, SdkMgr.getInst().getPropInt(ShortcutActivity.CURRENT_QUICK_QR_MODE, 0));
        assertFalse(cold.isFinishing());

        // With the SDK already set up, the screen hands over to the game and closes.
        SdkMgr.getInst().setPropInt(ShortcutActivity.CURRENT_QUICK_QR_MODE, 0);
        ShortcutActivity warm = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        assertFalse(BaseActivity.IS_COLD_LAUNCH);
        assertTrue(warm.isFinishing());
        assertEquals(1, SdkMgr.getInst().getPropInt(ShortcutActivity.CURRENT_QUICK_QR_MODE, 0));
    }
}
