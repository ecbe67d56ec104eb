package com.sydavik.pgidsk.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;

import pgi.PGIServer;

public class BillerRequestHandlerTest {

    /**
     * A complete card payment in which only the settings path varies; cname stays null.
     */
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

    @BeforeClass
    public static void trustTheGatewayStandIn() {
        System.setProperty("javax.net.ssl.trustStore", "stubs/pgi-stub.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    /** Pays through the stand-in gateway, with the example's settings pointed at it. */
    private static MerchantInfo payThroughGateway(String gatewayPassword, boolean secure) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for PGurl.
        HttpServer gateway = PGIServer.start(0, gatewayPassword, secure);
        try {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream("example/pgidsk.properties")) {
                properties.load(in);
            }
            properties.setProperty("PGurl", "localhost:" + gateway.getAddress().getPort());
            properties.setProperty("SecureConnection", secure ? "Y" : "N");
            File settings = File.createTempFile("pgidsk", ".properties");
            settings.deleteOnExit();
            try (OutputStream out = new FileOutputStream(settings)) {
                properties.store(out, null);
            }
            return new BillerRequestHandler().ProcessRequest(payment(settings.getPath()));
        } finally {
            gateway.stop(0);
        }
    }

    @Test
    public void paysOverHttps() throws Exception {
        PGIServer.setAnswer("0300", "Approved");
        try {
            MerchantInfo answer = payThroughGateway("example-password", true);
            assertEquals("0300", answer.getAuthStatus());
            assertEquals("TXN1001", answer.getTxnReferenceNo());
            assertEquals("Approved", answer.getErrorMessage());
        } finally {
            PGIServer.setAnswer("0399", "Payment not authorised");
        }
    }

    @Test
    public void paysOverHttp() throws Exception {
        MerchantInfo answer = payThroughGateway("example-password", false);
        assertEquals("0399", answer.getAuthStatus());
        assertEquals("TXN1001", answer.getTxnReferenceNo());
        assertEquals("Payment not authorised", answer.getErrorMessage());
    }

    @Test
    public void reportsAChecksumThatDoesNotMatch() throws Exception {
        MerchantInfo answer = payThroughGateway("another-password", false);
        assertEquals("0399", answer.getAuthStatus());
        assertEquals("Error - PGI response checksum does not match.", answer.getErrorMessage());
    }

    @Test
    public void reportsInvalidRequests() {
        BillerRequestHandler handler = new BillerRequestHandler();

        // A null request is answered with a new object rather than an exception.
        MerchantInfo none = handler.ProcessRequest(null);
        assertEquals("0399", none.getAuthStatus());
        assertEquals("Error - Invalid merchant object passed.", none.getErrorMessage());

        MerchantInfo noFile = handler.ProcessRequest(payment("no/such/pgidsk.properties"));
        assertEquals("0399", noFile.getAuthStatus());
        assertEquals("Error - Can not access configuration file.", noFile.getErrorMessage());

        // The path does not exist either, yet the card error is reported, so the card check runs
        // first.
        MerchantInfo noCard = payment("no/such/pgidsk.properties");
        noCard.setCcno(null);
        handler.ProcessRequest(noCard);
        assertEquals("0399", noCard.getAuthStatus());
        assertEquals("Error - Please provide a valid card number.", noCard.getErrorMessage());

        MerchantInfo blankCard = payment("no/such/pgidsk.properties");
        // A distinct empty String object, so the check must look at the content rather than
        // compare references with the literal.
        blankCard.setCcno(new String(""));
        handler.ProcessRequest(blankCard);
        assertEquals("Error - Please provide a valid card number.", blankCard.getErrorMessage());
    }

    @Test
    public void closesTheSettingsFile() throws Exception {
        // An empty settings file loads but lacks Key1. If the handler left its stream open, ten
        // runs would leave ten descriptors open.
        File settings = File.createTempFile("pgidsk", ".properties");
        settings.deleteOnExit();
        // The cast works only on JVMs for Unix-like systems.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long before = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 10; i++) {
            MerchantInfo noKey = new BillerRequestHandler().ProcessRequest(payment(settings.getPath()));
            assertEquals("Error - Key1 value is invalid.", noKey.getErrorMessage());
        }
        assertTrue("settings file left open", os.getOpenFileDescriptorCount() <= before);
    }
}
