/*
 * Contract for a card terminal: debit, refund, the success test, login, listener registration and
 * debitAutomate_ClotureNTry must be implemented. Ping, report, cancel, the reservation and closing
 * debits, the waiting flag, the error message and logout have defaults returning -1, null, false,
 * a fixed failure text or, for logout, 1. isTransactionSuccessed decides which integer result
 * counts as success.
 */
package fr.brivevio.procaisse.tpeCB;

import java.beans.PropertyChangeListener;
import java.util.Map;

public interface PaymentByCard {
    public Map<String, Object> doDebit(double amount);

    public int doRefund(Object... Args) ;

    public boolean isTransactionSuccessed(int result);

    public default int doPing() {
        return -1;
    }

    public default int getReport() {
        return -1;
    }

    public default int doCancel(double amount, String referenceTransaction) {
        return -1;
    }

    public default String getErrorMassage(int result){ return "Echec de l'op\u00e9raion";}

    public void addPropertyChangeListener(PropertyChangeListener pcl);

    public default boolean isWaitForResponseTPE() {
        return false;
    }

    public default String[] debitAutomate_Reservation(double amount) {
        return null;
    }

    public default String[] debitAutomate_Cloture(double amount, String shiftID) {
        return null;
    }

    public  void doLogin();

    public void debitAutomate_ClotureNTry(double amount, String shiftID);

    public default int logout(){
        return 1;
    }
    }
