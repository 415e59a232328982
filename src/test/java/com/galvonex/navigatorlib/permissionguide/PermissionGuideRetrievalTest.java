package com.galvonex.navigatorlib.permissionguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Picking the permission guide entry of this phone from its ROM properties.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideRetrievalTest {

    private static PermissionGuideBean guide(String json) {
        return new Gson().fromJson(json, PermissionGuideBean.class);
    }

    @Test
    public void firstEntryWhoseConditionsAllHoldWins() {
        ShadowSystemProperties.override("ro.product.brand", "Acme");
        ShadowSystemProperties.override("ro.build.display.id", "AcmeOS V12.5");
        PermissionGuideBean bean = guide("{\"permission\":["
                // brand matches, display id does not contain "V13": skipped
                + "{\"phone_name\":\"old\",\"phone_os_version\":\"13\",\"rom_config\":["
                + "{\"key\":\"ro.product.brand\",\"value\":\"acme\"},"
                + "{\"key\":\"ro.build.display.id\",\"contain_value\":\"V13\"}]},"
                // contain_value wins over a wrong value; brand matches ignoring case
                + "{\"phone_name\":\"acme\",\"phone_os_version\":\"12\",\"rom_config\":["
                + "{\"key\":\"ro.product.brand\",\"value\":\"ACME\"},"
                + "{\"key\":\"ro.build.display.id\",\"value\":\"x\",\"contain_value\":\"V12\"}]},"
                + "{\"phone_name\":\"any\",\"phone_os_version\":\"0\",\"rom_config\":[]}]}");

        PermissionPhoneBean phone = PermissionGuideRetrieval.retrievalGuideBean(bean);
        assertEquals("acme", phone.phoneName);
        assertEquals("12", phone.phoneOSVersion);
    }

    @Test
    public void noEntryMatchesOrUnsetPropertyGivesNull() {
        PermissionGuideBean bean = guide("{\"permission\":["
                + "{\"phone_name\":\"p\",\"phone_os_version\":\"1\",\"rom_config\":["
                + "{\"key\":\"ro.meeting.test.unset\",\"value\":\"\"}]},"
                + "{\"phone_name\":\"q\",\"phone_os_version\":\"1\",\"rom_config\":["
                + "{\"key\":\"ro.meeting.test.unset\",\"contain_value\":\"a\"}]}]}");
        assertNull(PermissionGuideRetrieval.retrievalGuideBean(bean));
        assertNull(PermissionGuideRetrieval.retrievalGuideBean(null));
    }
}
