package fr.brivevio.procaisse.dao.config;

import com.telvozo.pos.util.LogToFile;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Base of the DAOs: one SessionFactory, built from hibernate.cfg.xml on first use, is shared by
 * all of them. It stays null when the database cannot be opened, and each DAO checks for that.
 */
public abstract class DaoConfig<T> {

    /**
     * Built once and shared by every DAO.
     */
    private static SessionFactory m_sessionFactory;

    protected SessionFactory sessionFactory;

    public DaoConfig() {
        // The DAO keeps the factory it got, which is null if the build failed.
        sessionFactory = getSessionFactory();
    }

    /**
     * Synchronized so that concurrent first DAOs build only one factory. After a failure the field
     * stays null, so the next DAO tries the build again.
     */
    private static synchronized SessionFactory getSessionFactory() {
        if (m_sessionFactory == null) {
            try {
                m_sessionFactory = new Configuration().configure().buildSessionFactory();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return m_sessionFactory;
    }

    /**
     * The entity class this DAO works on.
     */
    protected abstract Class<T> classType();
}
