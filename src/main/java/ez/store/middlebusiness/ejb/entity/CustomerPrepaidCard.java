/*
 * Maps a prepaid card row that holds a cash-in amount and a remaining balance, with the owning
 * account and a display status. The id has no generator, so the card's key must be set before
 * persist, and whatever value is set becomes the row key.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Prepaid card of a customer; invoices and orders paid by card change its balance through bulk
 * JPQL updates.
 */
@Entity
@Table(name = "tbl_customer_prepaid_cards")
public class CustomerPrepaidCard implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "prepaid_card_id")
	private Long prepaidCardId;

	@Column(name = "cash_in_amount")
	private BigDecimal cashInAmount;

	/**
	 * cashInAmount and prepaidBalanceAmount are independent BigDecimal columns, and nothing here
	 * ties the balance to the cash-in amount. For example, cashInAmount 100.00 with a balance of
	 * 40.00 is stored exactly as given.
	 */
	@Column(name = "prepaid_balance_amount")
	private BigDecimal prepaidBalanceAmount;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "disp_status")
	private String dispStatus;

	public CustomerPrepaidCard() {
	}

	public Long getPrepaidCardId() {
		return prepaidCardId;
	}

	public void setPrepaidCardId(Long prepaidCardId) {
		this.prepaidCardId = prepaidCardId;
	}

	public BigDecimal getCashInAmount() {
		return cashInAmount;
	}

	public void setCashInAmount(BigDecimal cashInAmount) {
		this.cashInAmount = cashInAmount;
	}

	public BigDecimal getPrepaidBalanceAmount() {
		return prepaidBalanceAmount;
	}

	public void setPrepaidBalanceAmount(BigDecimal prepaidBalanceAmount) {
		this.prepaidBalanceAmount = prepaidBalanceAmount;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}
}
