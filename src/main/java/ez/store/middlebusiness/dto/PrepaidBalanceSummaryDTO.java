/*
 * Holds one balance row as nullable fields with plain getters and setters, and nothing here checks
 * or derives any value. The four BigDecimal amounts are independent. For an opening value of 50,
 * received 30 and issued 20, prepaidBalanceAmount still holds only what was set, so any balance
 * rule lives in the code that fills it.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One row of the prepaid balance summary: opening balance, received and issued amounts and
 * closing balance of a prepaid card at a location.
 */
public class PrepaidBalanceSummaryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * transactionId, locationId and cardId are Long wrappers; unboxing any of them while null
     * throws a NullPointerException.
     */
    private Long transactionId;
    private Long locationId;
    private String locationName;
    private Long cardId;
    /**
     * cardCode and cardHolderName are plain strings set apart from cardId, with no check that they
     * match it.
     */
    private String cardCode;
    private String cardHolderName;
    /**
     * prepaidBalanceAmountDn is kept apart from prepaidBalanceAmount, and the two are never
     * compared or linked here.
     */
    private BigDecimal prepaidBalanceAmountDn;
    private BigDecimal receiveAmount;
    private BigDecimal issueAmount;
    /**
     * Compare these amounts with compareTo, since BigDecimal.equals also checks scale.
     */
    private BigDecimal prepaidBalanceAmount;

    public Long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public BigDecimal getPrepaidBalanceAmountDn() {
        return prepaidBalanceAmountDn;
    }

    public void setPrepaidBalanceAmountDn(BigDecimal prepaidBalanceAmountDn) {
        this.prepaidBalanceAmountDn = prepaidBalanceAmountDn;
    }

    public BigDecimal getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(BigDecimal receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public BigDecimal getIssueAmount() {
        return issueAmount;
    }

    public void setIssueAmount(BigDecimal issueAmount) {
        this.issueAmount = issueAmount;
    }

    public BigDecimal getPrepaidBalanceAmount() {
        return prepaidBalanceAmount;
    }

    public void setPrepaidBalanceAmount(BigDecimal prepaidBalanceAmount) {
        this.prepaidBalanceAmount = prepaidBalanceAmount;
    }
}
