/*
 * Both tests write through the DAOs, which share DaoConfig's one SessionFactory, and then read the
 * data back by another route: a fresh InfoCloverDao for the device row, and plain JDBC for the
 * transaction row.
 */
package fr.brivevio.procaisse.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import fr.brivevio.procaisse.dao.entities.InfoClover;
import fr.brivevio.procaisse.dao.entities.TransactionClover;
import fr.brivevio.procaisse.dao.impl.InfoCloverDao;
import fr.brivevio.procaisse.dao.impl.TransactionCloverDao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The two tables through DaoConfig and the shipped mappings (test configuration: in-memory H2).
 */
public class CloverDaoTest {

    @Test
    public void infoCloverRowIsAddedUpdatedAndReadBack() {
        InfoCloverDao dao = new InfoCloverDao();
        InfoClover info = new InfoClover();
        info.setId_clover_device("DEV1");
        info.setIp_address_clover_device("127.0.0.1");
        info.setId_merchant_clover("M1");
        dao.addInfoClover(info);
        // The insert writes the identity id back onto this same object, so later calls can address
        // the row by it.
        assertNotNull(info.getId());

        info.setId_clover_device("DEV2");
        info.setIp_address_clover_device("127.0.0.2");
        info.setId_merchant_clover("M2");
        dao.updateInfoClover(info);
        // The token and the authorization code are set by row id rather than through the entity.
        dao.setToken("TOKEN", info.getId());
        dao.setCodeAuthorization("CODE", info.getId());

        // firstElement is expected to return this very row, so the test relies on it being the
        // first InfoClover row in the database.
        InfoClover read = new InfoCloverDao().firstElement();
        assertEquals(info.getId(), read.getId());
        assertEquals("DEV2", read.getId_clover_device());
        assertEquals("127.0.0.2", read.getIp_address_clover_device());
        assertEquals("M2", read.getId_merchant_clover());
        assertEquals("TOKEN", read.getToken());
        assertEquals("CODE", read.getCode_authorization());
    }

    @Test
    public void transactionCloverKeepsItsPaymentId() throws Exception {
        TransactionCloverDao dao = new TransactionCloverDao();
        TransactionClover transaction = new TransactionClover();
        transaction.setTransaction_name("payment");
        transaction.setExternal_id("1700000000000");
        transaction.setIdempotency_key("ABCDEFGHJKMNP");
        transaction.setAmount(1235);
        dao.addTransactionClover(transaction);
        assertNotNull(transaction.getId());

        transaction.setPayment_id("PAY1");
        // setPaymentId takes the whole entity, whose id the insert has already set.
        dao.setPaymentId(transaction);

        // Plain JDBC on the database named in the test configuration bypasses Hibernate, so it
        // shows what was really stored.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:procaisse", "sa", "");
             PreparedStatement select = connection.prepareStatement(
                     "SELECT PAYMENT_ID, AMOUNT FROM TRANSACTIONS_CLOVER WHERE ID = ?")) {
            select.setInt(1, transaction.getId());
            ResultSet row = select.executeQuery();
            row.next();
            assertEquals("PAY1", row.getString("PAYMENT_ID"));
            // 1235 is in cents, the unit TransactionClover's amount stores.
            assertEquals(1235, row.getInt("AMOUNT"));
        }
    }
}
