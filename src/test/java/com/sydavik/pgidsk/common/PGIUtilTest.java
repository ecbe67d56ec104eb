/*
 * Checks PGIUtil.processPGIMsg on answers of the form reference|status|message|digest, where
 * doDigest makes the digest over the first three fields and the security password.
 */
package com.sydavik.pgidsk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.sydavik.pgidsk.worker.MerchantInfo;

public class PGIUtilTest {

    @Test
    public void processPGIMsgReadsAnAnswerWithAGoodChecksum() throws Exception {
        MerchantInfo mercInfo = new MerchantInfo();
        mercInfo.setSecurityPassword("secret");

        PGIUtil.processPGIMsg("TXN1|0300|NA|" + PGIUtil.doDigest("TXN1|0300|NA", "secret"), mercInfo);

        assertEquals("TXN1", mercInfo.getTxnReferenceNo());
        assertEquals("0300", mercInfo.getAuthStatus());
        assertEquals("NA", mercInfo.getErrorMessage());
    }

    @Test
    public void processPGIMsgRejectsABadChecksumOrAShortAnswer() {
        MerchantInfo mercInfo = new MerchantInfo();
        mercInfo.setSecurityPassword("secret");
        // One answer is signed with a different password and the other has no digest field at all;
        // both must throw.
        String[] answers = {"TXN1|0300|NA|" + PGIUtil.doDigest("TXN1|0300|NA", "other"), "TXN1|0300|NA"};
        for (String answer : answers) {
            try {
                PGIUtil.processPGIMsg(answer, mercInfo);
                fail("accepted " + answer);
            } catch (Exception e) {
                // The failed check must leave authStatus unset, so it is still null.
                assertNull(mercInfo.getAuthStatus());
            }
        }
    }
}
