/*
 * Runs one card payment request end to end on a MerchantInfo object. It fills empty optional
 * fields with "NA", rejects missing card fields, and loads a properties file named by the object.
 * It then copies or defaults merchant settings from that file. From these it builds a 22-field
 * pipe-separated message, appends a keyed digest from PGIUtil.doDigest, and RSA-encrypts the card
 * fields with the file's key1/key2. It posts both with two request identifiers over https or http
 * and hands the reply to PGIUtil.processPGIMsg. Each step needs values set by earlier ones.
 * Failures become the object's error message, and a final pass fills a default status, reference
 * and message.
 */
package com.sydavik.pgidsk.worker;

import com.sydavik.pgidsk.common.PGIUtil;
import com.sydavik.pgidsk.common.RSAMobileEncrypt;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Holds no fields. Every value a call uses comes from the passed MerchantInfo and the
 * configuration file it names.
 */
public class BillerRequestHandler{

    public BillerRequestHandler() {
    }
    /**
     * Returns the object it was given, a new one for null input, or whatever processPGIMsg
     * returns. Errors raised inside processing are caught and stored as the error message rather
     * than thrown.
     */
    public MerchantInfo ProcessRequest(MerchantInfo mercInfo) {
        try {
            if (mercInfo == null) { // not valid request created
                // A null request gets a fresh object carrying status 0399, reference "NA" and an
                // error text. The defaults at the end then leave these as they are.
                mercInfo = new MerchantInfo();
                mercInfo.setAuthStatus("0399");
                mercInfo.setTxnReferenceNo("NA");
                mercInfo.setErrorMessage("Error - Invalid merchant object passed.");
            } else { // valid request object created so moving further in processing
                try {
                    String strMessage = null;
                    String strRespMessage = null;
                    String merchantID = null;
                    String txnCurrency = null;
                    String sourceId = null;
                    String securityType = null;
                    String securityID = null;
                    String bankId = null;
                    String txnType = null;
                    String setType = null;
                    String strCCData=null;
                    String strENCData=null;
                    String key1 = null;
                    String key2 = null;
                    String pgURL = null;
                    String pgFile = null;
                    String securPasswd = null;
                    String ischeckSum = null;
                    String isSecureConn = null;
                    String hidRequestId = null;
                    String hidOperation = null;
                    String lsbkmercId = null;
                    // No transaction time is gathered, so the message always carries "NA" in that
                    // slot.
                    String txnTime = "NA";

                    // Checked before anything else. The thrown text ends up as the error message
                    // through the catch near the method's end.
                    if ((mercInfo.getConfigfile() == null)|| (mercInfo.getConfigfile().equals("")))
                    {
                        throw new Exception("Please set the configuration file path.");
                    }

                    /* Validating data */
                    if (mercInfo.getCustomerID() == null || mercInfo.getCustomerID().equals(""))
                        mercInfo.setCustomerID("NA");
                    // Optional fields become "NA" rather than staying empty, so every slot of the
                    // pipe-separated message has a value.
                    if (mercInfo.getTxnReferenceNo() == null || mercInfo.getTxnReferenceNo().equals(""))
                        mercInfo.setTxnReferenceNo("NA");
                    if (mercInfo.getTxnAmount() == null || mercInfo.getTxnAmount().equals(""))
                        mercInfo.setTxnAmount("NA");
                    if (mercInfo.getItemCode() == null || mercInfo.getItemCode().equals(""))
                        mercInfo.setItemCode("NA");
                    if (mercInfo.getAdditionalInfo1() == null || mercInfo.getAdditionalInfo1().equals(""))
                        mercInfo.setAdditionalInfo1("NA");
                    if (mercInfo.getAdditionalInfo2() == null || mercInfo.getAdditionalInfo2().equals(""))
                        mercInfo.setAdditionalInfo2("NA");
                    if (mercInfo.getAdditionalInfo3() == null || mercInfo.getAdditionalInfo3().equals(""))
                        mercInfo.setAdditionalInfo3("NA");
                    if (mercInfo.getAdditionalInfo4() == null || mercInfo.getAdditionalInfo4().equals(""))
                        mercInfo.setAdditionalInfo4("NA");
                    if (mercInfo.getAdditionalInfo5() == null || mercInfo.getAdditionalInfo5().equals(""))
                        mercInfo.setAdditionalInfo5("NA");
                    if (mercInfo.getAdditionalInfo6() == null || mercInfo.getAdditionalInfo6().equals(""))
                        mercInfo.setAdditionalInfo6("NA");
                    if (mercInfo.getAdditionalInfo7() == null || mercInfo.getAdditionalInfo7().equals(""))
                        mercInfo.setAdditionalInfo7("NA");
                    if (mercInfo.getCname() == null || mercInfo.getCname().equals(""))
                        mercInfo.setCname("NA");

                    // Card fields are mandatory. The first missing one stops processing, and its
                    // message names that field.
                    if (mercInfo.getCcno() == null || mercInfo.getCcno().equals(""))
                        throw new Exception("Error - Please provide a valid card number.");
                    if (mercInfo.getExpmon() == null || mercInfo.getExpmon().equals(""))
                        throw new Exception("Error - Please provide a valid card expiry month.");

                    if (mercInfo.getExpyr() == null || mercInfo.getExpyr().equals(""))
                      throw new Exception("Error - Please provide a valid card expiry year.");
                    if (mercInfo.getCvv2() == null || mercInfo.getCvv2().equals(""))
                        throw new Exception("Error - Please provide a valid cavv2 value.");
                    if (mercInfo.getCctype() == null || mercInfo.getCctype().equals(""))
                        throw new Exception("Error - Please provide a valid card type.");
                    /* Completes the data validation part */

                    Properties properties = null;
                    /* Reading the configuration file */
                    //Check whether file exists or not
                    try
                    {
                        // Existence is checked separately, so a missing file gives "Can not
                        // access" while a file that exists but fails to load gives "Can not read"
                        // with the cause.
                        File f1 = new File(mercInfo.getConfigfile());
                        if(f1.exists() == false)
                        {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        throw new Exception("Error - Can not access configuration file.");
                    }

                    // Try-with-resources closes the stream whether or not loading succeeds.
                    try (FileInputStream inputstream = new FileInputStream(mercInfo.getConfigfile())) {
                        properties = new Properties();
                        properties.load(inputstream);
                    } catch (Exception e) {
                        trace("Error - Can not read configuration file msg="+e.toString());
                        throw new Exception("Error - Can not read configuration file msg="+e.toString());
                    }

                    // Both keys are passed unchanged to RSAMobileEncrypt, which parses key1 as the
                    // hex modulus and key2 as the hex public exponent.
                    key1 = properties.getProperty("key1");
                    if (key1 == null || "".equals(key1))
                        throw new Exception("Error - Key1 value is invalid.");
                    key2 = properties.getProperty("key2");
                    if (key2 == null || "".equals(key2))
                        throw new Exception("Error - Key2 value is invalid.");

                    pgURL = properties.getProperty("PGurl");
                    if (pgURL == null || pgURL == "")
                        throw new Exception("Error - PGurl value is invalid.");

                    pgFile = properties.getProperty("PGFile");
                    if (pgFile == null || pgFile == "")
                        throw new Exception("Error - PGFile value is invalid.");

                    merchantID = properties.getProperty("MerchantID");
                    // MerchantID always comes from the file and overwrites the caller's value. It
                    // is stored before the check, so the object carries it even when the check
                    // fails.
                    mercInfo.setMerchantID(merchantID);
                    if (merchantID == null || merchantID == "")
                        throw new Exception("Error - MerchantID value is invalid.");

                    // The caller's currency wins and the file is read only when it is empty. Here
                    // the file value is stored before it is checked, unlike the bank and type
                    // fields below.
                    if (mercInfo.getCurrencyName()== null|| mercInfo.getCurrencyName().equals(""))
                    {
                        txnCurrency = properties.getProperty("Currency");
                        mercInfo.setCurrencyName(txnCurrency);
                        if (txnCurrency == null || txnCurrency == "")
                            throw new Exception("Error - Currency value is invalid.");
                    }
                    sourceId = properties.getProperty("SourceId");
                    // SourceId, SecurityType, SecurityID and SecurityPassword always come from the
                    // file, replacing anything the caller set.
                    mercInfo.setSourceId(sourceId);
                    if (sourceId == null || sourceId == "")
                        throw new Exception("Error - SourceId value is invalid.");

                    securityType = properties.getProperty("SecurityType");
                    mercInfo.setSecurityType(securityType);
                    if (securityType == null || securityType == "")
                        throw new Exception("Error - SecurityType value is invalid.");

                    securityID = properties.getProperty("SecurityID");
                    mercInfo.setSecurityID(securityID);
                    if (securityID == null || securityID == "")
                        throw new Exception("Error - SecurityID value is invalid.");

                    // This password is the key for the message digest below.
                    securPasswd = properties.getProperty("SecurityPassword");
                    mercInfo.setSecurityPassword(securPasswd);
                    if (securPasswd == null || securPasswd == "")
                        throw new Exception("Error - SecurityPassword value is invalid.");

                    // BankMerchantID, TransactionType, SettlementType and BankID keep the caller's
                    // value when present. A file value is checked before it is stored, so an
                    // invalid one leaves the field empty.
                    if (mercInfo.getBankMerchantID()== null|| mercInfo.getBankMerchantID().equals(""))
                    {
                    	lsbkmercId = properties.getProperty("BankMerchantID");
                        if (lsbkmercId == null || lsbkmercId == "")
                            throw new Exception("Error - BankMerchantID value is invalid.");

                    	mercInfo.setBankMerchantID(lsbkmercId);
                    }
                    if (mercInfo.getTransactionType()== null|| mercInfo.getTransactionType().equals(""))
                    {
                        txnType = properties.getProperty("TransactionType");
                        if (txnType == null || txnType == "")
                            throw new Exception("Error - TransactionType value is invalid.");
                        mercInfo.setTransactionType(txnType);
                    }
                    if (mercInfo.getSettlementType()== null|| mercInfo.getSettlementType().equals(""))
                    {
                        setType = properties.getProperty("SettlementType");
                        if (setType == null || setType == "")
                            throw new Exception("Error - SettlementType value is invalid.");
                        mercInfo.setSettlementType(setType);
                    }
                    if (mercInfo.getBankId()== null|| mercInfo.getBankId().equals(""))
                    {
                        bankId = properties.getProperty("BankID");
                        if (bankId == null || bankId == "")
                            throw new Exception("Error - BankID value is invalid.");
                        mercInfo.setBankId(bankId);
                    }
                    ischeckSum = properties.getProperty("CheckSum");
                    if (ischeckSum == null || ischeckSum == "")
                        ischeckSum = "Y";
                    // Defaults to "Y". Only the exact value "Y" selects https, so "N", "y" or any
                    // other text posts over plain http.
                    isSecureConn = properties.getProperty("SecureConnection");
                    if (isSecureConn == null || isSecureConn == "")
                        isSecureConn = "Y";

                    // Both identifiers are required because they open the posted form body.
                    hidRequestId = properties.getProperty("hidRequestId");
                    if (hidRequestId == null || hidRequestId == "")
                        throw new Exception("Error - hidRequestId value is invalid.");
                    hidOperation = properties.getProperty("hidOperation");
                    if (hidOperation == null || hidOperation == "")
                        throw new Exception("Error - hidOperation value is invalid.");
                    /* Completes the configuration file part */

                    //Generating PGI message

                    try {
                        // The fields are joined in a fixed order: merchant, customer, reference,
                        // amount, bank, bank merchant, transaction type, currency, item, security
                        // type, security ID, "NA", time, settlement type, seven additional values,
                        // source. The digest is then appended as a 23rd field.
                        strMessage = mercInfo.getMerchantID() + "|" + mercInfo.getCustomerID() + "|" + mercInfo.getTxnReferenceNo() + "|" + mercInfo.getTxnAmount() +
                                "|" + mercInfo.getBankId() + "|" + mercInfo.getBankMerchantID() + "|" +mercInfo.getTransactionType() + "|" + mercInfo.getCurrencyName() + "|" +
                                mercInfo.getItemCode() + "|" + mercInfo.getSecurityType() + "|" + mercInfo.getSecurityID() + "|" + "NA" + "|" + txnTime + "|" +
                                mercInfo.getSettlementType() + "|" + mercInfo.getAdditionalInfo1() + "|" + mercInfo.getAdditionalInfo2() + "|" +  mercInfo.getAdditionalInfo3() + "|" +
                                mercInfo.getAdditionalInfo4() + "|" + mercInfo.getAdditionalInfo5() + "|" + mercInfo.getAdditionalInfo6() + "|" + mercInfo.getAdditionalInfo7() + "|" + mercInfo.getSourceId();

                        trace("Message before checksum="+strMessage);

                        // The digest covers the 22 fields only, before the hash field is appended,
                        // and is keyed by SecurityPassword.
                        String hashCode = PGIUtil.doDigest(strMessage, securPasswd);
                        trace("Hash code="+hashCode);

                        strMessage = strMessage + "|" + hashCode;
                        trace("Message after checksum="+strMessage);

                    } catch (Exception e) {
                        trace("Error while generating PGI message.");
                        // This message is overwritten by the outer catch with the rethrown text,
                        // so the caller sees the "Error while generating PGI message." prefix.
                        mercInfo.setErrorMessage(e.getMessage());
                        throw new Exception("Error while generating PGI message."+e.getMessage());
                    }

                    //Generating the card data
                    try{
                         // Card fields are joined as number|month|year|cvv2|type|name. The name
                         // may be "NA" from the defaults above.
                         strCCData =  mercInfo.getCcno() + "|" + mercInfo.getExpmon() + "|" + mercInfo.getExpyr() + "|" + mercInfo.getCvv2() + "|" +
                                      mercInfo.getCctype() + "|" + mercInfo.getCname() ;
                        // Inputs of 128 bytes or more are encrypted as several chunks, and their
                        // hex outputs are joined in reverse chunk order.
                        strENCData = RSAMobileEncrypt.RSAMobileEncrypt(strCCData, key1, key2);
                    }
                    catch(Exception e)
                    {
                        trace ("Error while encrypting the card data ");
                        mercInfo.setErrorMessage(e.getMessage());
                        throw new Exception ("Error while encrypting card data." + e.getMessage());

                    }

                    /* Posting data to PGI */
                    StringBuffer template = new StringBuffer();

                    // The body has four form fields: the two request identifiers, the signed
                    // message and the encrypted card data.
                    template.append("hidRequestId="+hidRequestId);
                    template.append("&hidOperation="+hidOperation);
                    template.append("&msg="+strMessage);
                    template.append("&paydata="+strENCData);
                    pgURL = pgURL + pgFile;
                    trace("pgUrl ="+pgURL);
                    try {
                        if ("Y".equals(isSecureConn)) {
                            pgURL = "https://" + pgURL;
                            strRespMessage = PGIUtil.postSecureData(pgURL, template.toString());
                        } else {
                            pgURL = "http://" + pgURL;
                            strRespMessage = PGIUtil.postData(pgURL, template.toString());
                        }
                        // A null or empty reply counts as a posting failure and ends processing
                        // with that message.
                        if (strRespMessage == null || strRespMessage.equals("")) {
                            throw new Exception("PGI Response Message is blank.");
                        }
                        trace("pgiResponse ="+strRespMessage);
                    } catch (Exception e) {
                        trace("Error while posting data to pgi."+e.toString());
                        mercInfo.setErrorMessage(e.getMessage());
                        throw new Exception("Error while posting data to pgi."+e.toString());
                    }


                    /*Parsing the pgi response and checksum validation part. */
                    try {
                     	// The returned object replaces the reference, so later defaults and the
                     	// return apply to it. A failure here is recorded but not rethrown.
                     	mercInfo = PGIUtil.processPGIMsg(strRespMessage, mercInfo);
                    } catch (Exception e) {
                    	e.printStackTrace();
                        trace ("Error while processing response message." + e.getMessage());
                        mercInfo.setErrorMessage(e.getMessage());
                    }
                    /* Completes the parsing part*/
                    // valid request object created so ends the process here
                    
                } catch (Exception e) {
                    // Collects failures from every earlier step. The error message becomes the
                    // exception's message, possibly wrapped with a step prefix.
                    mercInfo.setErrorMessage(e.getMessage());
                    trace(e.getMessage());
                }
            }
        } catch (Throwable t) {
            // ignored; defaults are filled in below
        }


        // Runs on every path. A request whose reply never set an auth status ends with 0399, and
        // the error message becomes "NA" only when no step recorded one.
        if (mercInfo.getAuthStatus() == null || mercInfo.getAuthStatus().equals(""))
            mercInfo.setAuthStatus("0399");
        if (mercInfo.getTxnReferenceNo() == null || mercInfo.getTxnReferenceNo().equals(""))
            mercInfo.setTxnReferenceNo("NA");
        if (mercInfo.getErrorMessage() == null || mercInfo.getErrorMessage().equals(""))
            mercInfo.setErrorMessage("NA");


        return mercInfo;
    }
  
private void trace(String msg)
{
    // Writes to standard output with a fixed tag, so trace("x") prints
    // "<BillerRequestHandler><x>".
    System.out.println("<BillerRequestHandler><"+msg+">");
}
}
