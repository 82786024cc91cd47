/*
 * JPA entity in which each field is mapped to its column by its own annotations. Because @Id sits
 * on a field, Hibernate reads and writes the fields directly, so the underscored accessor names
 * play no part in the mapping. CloverDaoTest inserts a row and then stores payment_id in a second
 * step.
 */
package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Persisted row of the TRANSACTIONS_CLOVER table: one payment or refund sent to the device.
 */
@Entity
@Table(name = "TRANSACTIONS_CLOVER")
@XmlRootElement
public class TransactionClover implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the row is inserted, when the database's identity column fills it; CloverDaoTest
	 * checks this right after adding.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID")
	private Integer id;

	@Column(name = "EXTERNAL_ID")
	private String external_id;

	@Column(name = "TRANSACTION_NAME")
	private String transaction_name;

	@Column(name = "IDEMPOTENCY_KEY")
	private String idempotency_key;

	/**
	 * In cents.
	 */
	@Column(name = "AMOUNT")
	private Integer amount;

	/**
	 * Left null at insert and set later through TransactionCloverDao.setPaymentId, as
	 * CloverDaoTest does.
	 */
	@Column(name = "PAYMENT_ID")
	private String payment_id;

	/**
	 * JPA needs this no-argument constructor to build the rows it loads.
	 */
	public TransactionClover() {

	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getExternal_id() {
		return external_id;
	}

	public void setExternal_id(String external_id) {
		this.external_id = external_id;
	}

	public String getTransaction_name() {
		return transaction_name;
	}

	public void setTransaction_name(String transaction_name) {
		this.transaction_name = transaction_name;
	}

	public String getIdempotency_key() {
		return idempotency_key;
	}

	public void setIdempotency_key(String idempotency_key) {
		this.idempotency_key = idempotency_key;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

}
