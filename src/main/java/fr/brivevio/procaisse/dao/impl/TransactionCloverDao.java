/*
 * Persists TransactionClover entities through the current Hibernate session. New ones are inserted
 * first, and their payment_id is written afterwards by id, each step in its own committed
 * transaction. Both methods do nothing when sessionFactory is null.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.TransactionClover;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class TransactionCloverDao extends DaoConfig<TransactionClover> {

	@Override
	protected Class<TransactionClover> classType() {
		return TransactionClover.class;
	}

	/**
	 * Only payment_id is written, so the entity must carry the id of an already saved row; any
	 * other changes to it are not persisted here.
	 */
	public void setPaymentId(TransactionClover mTransactionClover) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			String hqlUpdate = "update TransactionClover T "
					+ "set T.payment_id = :payment_id "
					+ " where T.id = :id ";

			// Failures roll back and rethrow, so a failed update leaves payment_id unchanged and
			// the caller sees the error.
			try {
				session.createQuery(hqlUpdate)
						.setString("payment_id", mTransactionClover.getPayment_id())
						.setInteger("id", mTransactionClover.getId())
						.executeUpdate();
				tx.commit();
			} catch (RuntimeException ex) {
				tx.rollback();
				throw ex;
			}
		}
	}

	public void addTransactionClover(TransactionClover mTransactionClover) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			session.save(mTransactionClover);
			tx.commit();
		}
	}

}
