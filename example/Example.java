/*
 * The README's example: what the till program does with this library. Start the stand-ins
 * (stubs/StandIns.java) first, then run it with the README's command.
 */

import com.telvozo.controllers.BarCodeController;
import com.telvozo.controllers.BipperSepareController;

import fr.brivevio.procaisse.tpeCB.CloverService;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Example {

    public static void main(String[] args) throws Exception {
        // The main thread waits on this latch until both popups have closed, so the card terminal
        // calls below start only after both results are printed.
        CountDownLatch popupsClosed = new CountDownLatch(1);
        // Platform.startup starts the JavaFX toolkit and runs this block on its thread; it may be
        // called only once per JVM.
        Platform.startup(() -> {
            try {
                FXMLLoader barCodeView = new FXMLLoader(Example.class.getResource("/com/telvozo/views/BarCode.fxml"));
                Stage stage = new Stage();
                stage.setScene(new Scene(barCodeView.load()));
                BarCodeController barCode = barCodeView.getController();
                barCode.init(stage);
                stage.showAndWait();
                // getResult is read only after showAndWait returns, that is once the popup has
                // closed; the tests show it as the typed code and whether it was confirmed.
                System.out.println("bar code: " + Arrays.toString(barCode.getResult()));

                FXMLLoader bipperView = new FXMLLoader(Example.class.getResource("/com/telvozo/views/BipperSepare.fxml"));
                stage = new Stage();
                stage.setScene(new Scene(bipperView.load()));
                BipperSepareController bipper = bipperView.getController();
                bipper.init(stage);
                // Asks for both the bipper number and how to pay, with the type buttons shown and
                // no type chosen beforehand, the first layout BipperSepareControllerTest checks.
                bipper.repaint(true, true, 600, false, null);
                stage.showAndWait();
                System.out.println("bipper: " + Arrays.toString(bipper.getResult()));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Counting down in finally frees the waiting main thread even when loading a view
                // throws.
                popupsClosed.countDown();
            }
        });
        popupsClosed.await();

        CloverService clover = CloverService.getInstance();
        clover.setInfosClover("DEVICE-1", "127.0.0.1", "MERCHANT-1");
        clover.checkCodeAuthorization();
        System.out.println("ping: " + clover.doPing());
        Map<String, Object> payment = clover.doDebit(12.50);
        System.out.println("payment: " + payment);
        // The refund is given the id_payment entry of the debit's answer.
        System.out.println("refund: " + clover.doRefund(payment.get("id_payment")));
        Platform.exit();
    }
}
