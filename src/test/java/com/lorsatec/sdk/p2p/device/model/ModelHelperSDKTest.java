/*
 * Checks ModelHelperSDK's model tables: parseModel or the name constructor picks a model constant,
 * and the capability and selection getters then answer from that model's table. Names match in
 * full or by a known prefix. Anything else, including null, falls back to DEV_MODE_UNKW, which
 * answers false for sensitivity setting.
 */
package com.lorsatec.sdk.p2p.device.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelHelperSDKTest {

    @Test
    public void gmapp3AnswersItsOwnCapabilities() {
        ModelHelperSDK m = new ModelHelperSDK();
        assertEquals(ModelHelperSDK.DEV_MODE_GMAPP3, m.parseModel("GMAPP3"));
        assertTrue(m.isSupportIntercom());
        assertFalse(m.isRVDP());
        assertEquals(6, m.getSupportVideoQualityByte(2));
        assertEquals(3, m.getSupportVideoQualitySelection((byte) 5));
        assertEquals(1, m.getSupportObjectDetectModeSelection((byte) 3));
    }

    @Test
    public void rvdpModelTakesItsTableFromTheModelClass() {
        ModelHelperSDK m = new ModelHelperSDK("RVDP-ES");
        assertEquals(ModelHelperSDK.DEV_MODE_RVDP_ES, m.getModel());
        assertTrue(m.isRVDP());
        assertEquals(".mp4", m.getVideoSubName());
        assertTrue(m.isSupportDoorLock1());
        assertEquals(4, m.getSupportVideoQualityByte(1));
        assertEquals(3, m.getSupportObjectDetectModeByte(1));
    }

    @Test
    public void prefixNamesMatchAndUnknownNamesFallBack() {
        ModelHelperSDK dws = new ModelHelperSDK("DWS-4CH");
        assertEquals(ModelHelperSDK.DEV_MODE_DWS, dws.getModel());
        assertEquals(4, dws.getSupportCameraCount());
        assertFalse(dws.isSupportMultiHD());

        // GMAPP3X is not accepted as GMAPP3, so a trailing character breaks that match, while the
        // DWS prefix match allows one.
        ModelHelperSDK unknown = new ModelHelperSDK("GMAPP3X");
        assertEquals(ModelHelperSDK.DEV_MODE_UNKW, unknown.getModel());
        assertFalse(unknown.isSupportSensitivitySetting());
        assertEquals(ModelHelperSDK.DEV_MODE_UNKW, new ModelHelperSDK().parseModel(null));
    }
}
