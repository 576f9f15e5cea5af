/*
 * Checks how AccountInfo is parsed from JSON, including malformed or null input, and which keys
 * its Bundle exposes. Also checks the extra fields AccountInfoEx reads through Gson.
 */
package com.evmerel.account.base.passport.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    @Test
    public void parseReadsRenamedKeysAndBundlesExposedOnes() {
        // Several JSON keys are read under other getter names: authtoken becomes the old token,
        // and encryptPhone becomes the encrypted phone number.
        AccountInfo info = AccountInfo.parseAccountInfo("{\"account_name\":\"li\",\"name\":\"Li Lei\","
                + "\"phonenum\":\"13800000000\",\"encryptPhone\":\"138****0000\",\"openid\":\"o1\","
                + "\"authtoken\":\"t1\",\"vivotoken\":\"v1\",\"logintimeinfo\":\"123\",\"regionCode\":\"CN\"}");
        assertEquals("li", info.getAccountName());
        assertEquals("13800000000", info.getPhoneNum());
        assertEquals("138****0000", info.getPhoneNumEncrypt());
        assertEquals("CN", info.getRegionCode());
        assertEquals("t1", info.getVivoTokenOld());

        // The Bundle uses its own key set. account_name holds the name field "Li Lei", not the
        // account name "li", and authtoken appears as vivoToken beside vivotoken. Login time and
        // region code are left out.
        Bundle bundle = info.getBundledAccountInfo();
        assertEquals("Li Lei", bundle.getString("account_name"));
        assertEquals("13800000000", bundle.getString("phonenum"));
        assertEquals("v1", bundle.getString("vivotoken"));
        assertEquals("t1", bundle.getString("vivoToken"));
        assertFalse(bundle.containsKey("logintimeinfo"));
        assertFalse(bundle.containsKey("mRegionCode"));
    }

    @Test
    public void parseKeepsVivoTokenAndFallsBackToEmptyInfo() {
        // When vivoToken is present it wins over authtoken as the old token. Malformed or null
        // JSON still yields a non-null object with empty fields.
        assertEquals("v2", AccountInfo.parseAccountInfo("{\"vivoToken\":\"v2\",\"authtoken\":\"t\"}").getVivoTokenOld());
        AccountInfo bad = AccountInfo.parseAccountInfo("{not json");
        assertNotNull(bad);
        assertNull(bad.getOpenid());
        assertNotNull(AccountInfo.parseAccountInfo(null));
    }

    @Test
    public void accountInfoExReadsItsExtraKeys() {
        // Parsed with plain Gson; verifyFlag has no key in this JSON yet reads true.
        AccountInfoEx ex = new com.google.gson.Gson().fromJson("{\"randomNum\":\"r9\",\"simplePwdFlag\":true,"
                + "\"authAppRandomNum\":\"a7\",\"openid\":\"o2\"}", AccountInfoEx.class);
        assertEquals("r9", ex.getRandomNum());
        assertEquals("a7", ex.getAuthAppRandomNum());
        assertEquals("o2", ex.getOpenid());
        assertTrue(ex.getSimplePwdFlag());
        assertTrue(ex.getVerifyFlag());
    }
}
