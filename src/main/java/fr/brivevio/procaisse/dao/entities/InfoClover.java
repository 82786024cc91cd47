/*
 * JPA entity for the INFOS_CLOVER table, also marked as a JAXB root element, holding one stored
 * set of device id, device IP address, token, merchant id and authorization code. The fields are
 * reached only through plain getters and setters; InfoCloverDao writes the token and the
 * authorization code through their own updates, separate from the device fields.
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

@Entity
@Table(name = "INFOS_CLOVER")
@XmlRootElement
public class InfoClover implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the entity is saved: the IDENTITY strategy leaves it to the database to assign
	 * the key on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID")
	private Integer id;

	@Column(name = "ID_CLOVER_DEVICE")
	private String id_clover_device;

	@Column(name = "IP_ADDRESS_CLOVER_DEVICE")
	private String ip_address_clover_device;

	/**
	 * Written by InfoCloverDao.setToken, never by updateInfoClover, so changing it on the entity
	 * and calling updateInfoClover does not persist it.
	 */
	@Column(name = "TOKEN")
	private String token;

	@Column(name = "ID_MERCHANT_CLOVER")
	private String id_merchant_clover;

	/**
	 * Like token, persisted only through InfoCloverDao.setCodeAuthorization and not by the general
	 * device update.
	 */
	@Column(name = "CODE_AUTHORIZATION")
	private String code_authorization;

	public InfoClover() {

	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getId_clover_device() {
		return id_clover_device;
	}

	public void setId_clover_device(String id_clover_device) {
		this.id_clover_device = id_clover_device;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIp_address_clover_device() {
		return ip_address_clover_device;
	}

	public void setIp_address_clover_device(String ip_address_clover_device) {
		this.ip_address_clover_device = ip_address_clover_device;
	}

	public String getId_merchant_clover() {
		return id_merchant_clover;
	}

	public void setId_merchant_clover(String id_merchant_clover) {
		this.id_merchant_clover = id_merchant_clover;
	}

	public String getCode_authorization() {
		return code_authorization;
	}

	public void setCode_authorization(String code_authorization) {
		this.code_authorization = code_authorization;
	}

}
