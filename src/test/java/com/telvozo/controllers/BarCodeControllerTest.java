/*
 * Each test loads the view afresh, shows it and presses buttons by their shown text through
 * Fx.press. It then checks getResult, whose two elements are the typed code and whether it was
 * confirmed, and whether the stage still shows.
 */
package com.telvozo.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvozo.Fx;
import com.telvozo.pos.forms.AppLocal;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bar-code popup as the till opens it: the shipped view, init(stage), its buttons pressed.
 */
public class BarCodeControllerTest {

    private Stage stage;
    private Parent root;
    private BarCodeController controller;

    @BeforeClass
    public static void startFx() {
        Fx.start();
    }

    @Before
    public void open() throws Exception {
        // Loading and showing run on the FX thread through Fx.call, which waits for them to
        // finish, so every test starts with the popup showing.
        Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(BarCodeController.class.getResource("/com/telvozo/views/BarCode.fxml"));
            root = loader.load();
            controller = loader.getController();
            stage = new Stage();
            stage.setScene(new Scene(root));
            controller.init(stage);
            stage.show();
            return null;
        });
    }

    @Test
    public void keypadBuildsTheCodeThatValiderReturns() throws Exception {
        // The backspace removes the 3, so 1 and 2 give 12, and then 9045678 is appended, giving
        // 129045678.
        Fx.press(root, "1", "2", "3", "⌫", "9", "0", "4", "5", "6", "7", "8");
        assertEquals("129045678", controller.code.getText());

        Fx.press(root, AppLocal.getIntString("Button.valid"));
        assertArrayEquals(new Object[]{"129045678", true}, controller.getResult());
        assertFalse(stage.isShowing());
    }

    @Test
    public void validerOnAnEmptyCodeShowsAToastAndStaysOpen() throws Exception {
        Fx.press(root, "⌫", AppLocal.getIntString("Button.valid"));
        assertTrue(stage.isShowing());
        // The second element stays false while nothing has been confirmed.
        assertEquals(false, controller.getResult()[1]);
        String message = AppLocal.getIntString("Message.bar.code");
        assertTrue(Fx.toastTexts().contains(message));

        // The toast must close within these two seconds.
        Thread.sleep(2000);
        assertFalse(Fx.toastTexts().contains(message));
    }

    @Test
    public void closePopUpReturnsNothingConfirmed() throws Exception {
        // The typed 5 is dropped: closing gives a null code and false.
        Fx.press(root, "5", "✕");
        assertArrayEquals(new Object[]{null, false}, controller.getResult());
        assertFalse(stage.isShowing());
    }
}
