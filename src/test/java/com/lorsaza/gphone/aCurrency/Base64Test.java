package com.lorsaza.gphone.aCurrency;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Base64;

@RunWith(RobolectricTestRunner.class)
public class Base64Test {
    @Test
    public void commandRoundTrip() {
        String cmd = "get_free_curc_history:USD:EUR:26350:7";
        String enc = new String(Base64.encode(cmd.getBytes()));
        assertEquals(cmd, Base64.decode(enc));
    }
}
