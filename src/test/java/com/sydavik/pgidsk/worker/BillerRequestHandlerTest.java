package com.sydavik.pgidsk.worker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BillerRequestHandlerTest {

    private static MerchantInfo payment(String configfile) {
        MerchantInfo mercInfo = new MerchantInfo();
        mercInfo.setConfigfile(configfile);
        mercInfo.setTxnReferenceNo("TXN1001");
        mercInfo.setTxnAmount("150.00");
        mercInfo.setCcno("4111111111111111");
        mercInfo.setExpmon("12");
        mercInfo.setExpyr("2030");
        mercInfo.setCvv2("123");
        mercInfo.setCctype("VISA");
        return mercInfo;
    }

    @Test
    public void reportsInvalidRequests() {
        BillerRequestHandler handler = new BillerRequestHandler();

        MerchantInfo none = handler.ProcessRequest(null);
        assertEquals("0399", none.getAuthStatus());
        assertEquals("Error - Invalid merchant object passed.", none.getErrorMessage());

        MerchantInfo noFile = handler.ProcessRequest(payment("no/such/pgidsk.properties"));
        assertEquals("0399", noFile.getAuthStatus());
        assertEquals("Error - Can not access configuration file.", noFile.getErrorMessage());

        MerchantInfo noCard = payment("no/such/pgidsk.properties");
        noCard.setCcno(null);
        handler.ProcessRequest(noCard);
        assertEquals("0399", noCard.getAuthStatus());
        assertEquals("Error - Please provide a valid card number.", noCard.getErrorMessage());
    }
}
