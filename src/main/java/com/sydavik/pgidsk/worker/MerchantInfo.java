/*
 * Carries one payment through BillerRequestHandler.ProcessRequest as plain mutable strings with no
 * checks or conversions, so every field starts null and amounts, months and years stay text such
 * as "150.00" or "2030". The caller fills the request side, calls ProcessRequest, then reads
 * authStatus, txnReferenceNo and errorMessage. The tests show that a refused card number is
 * written into the very object passed in, while a null request is answered with a fresh object.
 * PGIUtil.processPGIMsg fills the same three fields from a gateway answer, checked with
 * securityPassword.
 */
package com.sydavik.pgidsk.worker;

/**
 * The merchant's payment request: the caller sets Configfile and the card and
 * transaction fields; BillerRequestHandler reads back into it what the settings
 * file and the gateway say.
 */
public class MerchantInfo {

    private String authStatus;
    /**
     * Set by the caller and then overwritten with the first field of the gateway's answer, so it
     * reads back whatever reference the gateway echoes.
     */
    private String txnReferenceNo;
    /**
     * Holds either the gateway's own message, such as "Payment not authorised" or "Approved", or
     * one of the handler's texts that begin "Error - ". A set message alone therefore doesn't tell
     * approval from refusal.
     */
    private String errorMessage;
    /**
     * Path of the properties file that ProcessRequest loads. A path that can't be opened gives
     * 0399 with "Error - Can not access configuration file.", and an empty file gives "Error -
     * Key1 value is invalid.".
     */
    private String configfile;
    private String customerID;
    private String txnAmount;
    private String itemCode;
    private String additionalInfo1;
    private String additionalInfo2;
    private String additionalInfo3;
    private String additionalInfo4;
    private String additionalInfo5;
    private String additionalInfo6;
    private String additionalInfo7;
    /**
     * PayExample leaves this null when its ninth argument is missing. The tests never set it and
     * still get a gateway answer.
     */
    private String cname;
    /**
     * A null or empty value is refused with "Error - Please provide a valid card number." before
     * the settings file is opened. The tests show this with a settings path that does not exist.
     */
    private String ccno;
    private String expmon;
    private String expyr;
    private String cvv2;
    private String cctype;
    private String merchantID;
    private String currencyName;
    private String sourceId;
    private String securityType;
    private String securityID;
    /**
     * Key for PGIUtil.doDigest. processPGIMsg recomputes the digest of an answer's first three
     * fields with it, and throws without setting authStatus when the fourth field differs.
     */
    private String securityPassword;
    private String bankMerchantID;
    private String transactionType;
    private String settlementType;
    private String bankId;

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getTxnReferenceNo() {
        return txnReferenceNo;
    }

    public void setTxnReferenceNo(String txnReferenceNo) {
        this.txnReferenceNo = txnReferenceNo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getConfigfile() {
        return configfile;
    }

    public void setConfigfile(String configfile) {
        this.configfile = configfile;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public void setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getAdditionalInfo1() {
        return additionalInfo1;
    }

    public void setAdditionalInfo1(String additionalInfo1) {
        this.additionalInfo1 = additionalInfo1;
    }

    public String getAdditionalInfo2() {
        return additionalInfo2;
    }

    public void setAdditionalInfo2(String additionalInfo2) {
        this.additionalInfo2 = additionalInfo2;
    }

    public String getAdditionalInfo3() {
        return additionalInfo3;
    }

    public void setAdditionalInfo3(String additionalInfo3) {
        this.additionalInfo3 = additionalInfo3;
    }

    public String getAdditionalInfo4() {
        return additionalInfo4;
    }

    public void setAdditionalInfo4(String additionalInfo4) {
        this.additionalInfo4 = additionalInfo4;
    }

    public String getAdditionalInfo5() {
        return additionalInfo5;
    }

    public void setAdditionalInfo5(String additionalInfo5) {
        this.additionalInfo5 = additionalInfo5;
    }

    public String getAdditionalInfo6() {
        return additionalInfo6;
    }

    public void setAdditionalInfo6(String additionalInfo6) {
        this.additionalInfo6 = additionalInfo6;
    }

    public String getAdditionalInfo7() {
        return additionalInfo7;
    }

    public void setAdditionalInfo7(String additionalInfo7) {
        this.additionalInfo7 = additionalInfo7;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCcno() {
        return ccno;
    }

    public void setCcno(String ccno) {
        this.ccno = ccno;
    }

    public String getExpmon() {
        return expmon;
    }

    public void setExpmon(String expmon) {
        this.expmon = expmon;
    }

    public String getExpyr() {
        return expyr;
    }

    public void setExpyr(String expyr) {
        this.expyr = expyr;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getCctype() {
        return cctype;
    }

    public void setCctype(String cctype) {
        this.cctype = cctype;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public String getSecurityID() {
        return securityID;
    }

    public void setSecurityID(String securityID) {
        this.securityID = securityID;
    }

    public String getSecurityPassword() {
        return securityPassword;
    }

    public void setSecurityPassword(String securityPassword) {
        this.securityPassword = securityPassword;
    }

    public String getBankMerchantID() {
        return bankMerchantID;
    }

    public void setBankMerchantID(String bankMerchantID) {
        this.bankMerchantID = bankMerchantID;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
