/*
 * Reads and writes InfoClover rows through the session bound to the current Hibernate context.
 * Each public method opens and commits its own transaction, and each does nothing when the
 * inherited sessionFactory is null, so firstElement then returns null. Updates are HQL bulk
 * statements keyed by id that set only the named columns. The token, the authorization code and
 * the device fields can therefore change independently of each other.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.InfoClover;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class InfoCloverDao extends DaoConfig<InfoClover> {

	@Override
	protected Class<InfoClover> classType() {
		return InfoClover.class;
	}

	/**
	 * An id that matches no row updates nothing and raises no error, because the affected-row
	 * count from executeUpdate is ignored.
	 */
	public void setToken(String token, int id) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			String hqlUpdate = "update InfoClover I "
					+ "set I.token = :token "
					+ " where I.id = :id ";

			try {
				session.createQuery(hqlUpdate)
						.setString("token", token)
						.setInteger("id", id)
						.executeUpdate();
				tx.commit();
			} catch (RuntimeException ex) {
				// Rolling back before rethrowing keeps the failed transaction from staying open on
				// the current session, while the caller still receives the original exception.
				tx.rollback();
				throw ex;
			}
		}

	}

	public void addInfoClover(InfoClover mInfoClover) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// save inserts the row, and the identity-generated id is then available through
			// mInfoClover.getId() for the later updates by id.
			session.save(mInfoClover);
			tx.commit();
		}
	}

	public InfoClover firstElement() {
		InfoClover mInfoClover = null;
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// The query has no ORDER BY, so with several rows the one returned depends on the
			// database's row order; an empty table gives null.
			Query q = session.createQuery("from InfoClover I");
			List results = q.getResultList();
			if (results != null && !results.isEmpty()) {
				mInfoClover = (InfoClover) results.get(0);
			}
			tx.commit();
		}

		return mInfoClover;
	}

	/**
	 * Copies only device id, IP address and merchant id from the entity. If getId() is null,
	 * unboxing it for setInteger throws a NullPointerException inside the try, so the transaction
	 * is rolled back and the exception is rethrown.
	 */
	public void updateInfoClover(InfoClover mInfoClover) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			String hqlUpdate = "update InfoClover I "
					+ "set I.id_clover_device = :id_clover_device, "
					+ "I.ip_address_clover_device = :ip_address_clover_device, "
					+ "I.id_merchant_clover = :id_merchant_clover "
					+ " where I.id = :id ";

			try {
				session.createQuery(hqlUpdate)
						.setString("id_clover_device", mInfoClover.getId_clover_device())
						.setString("ip_address_clover_device", mInfoClover.getIp_address_clover_device())
						.setString("id_merchant_clover", mInfoClover.getId_merchant_clover())
						.setInteger("id", mInfoClover.getId())
						.executeUpdate();
				tx.commit();
			} catch (RuntimeException ex) {
				tx.rollback();
				throw ex;
			}
		}

	}

	/**
	 * Same pattern as setToken: one column is set for the given id, and a missing row is silently
	 * left unchanged.
	 */
	public void setCodeAuthorization(String code_authorization, int id) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			String hqlUpdate = "update InfoClover I "
					+ "set I.code_authorization = :code_authorization "
					+ " where I.id = :id ";

			try {
				session.createQuery(hqlUpdate)
						.setString("code_authorization", code_authorization)
						.setInteger("id", id)
						.executeUpdate();
				tx.commit();
			} catch (RuntimeException ex) {
				tx.rollback();
				throw ex;
			}
		}
	}

}
