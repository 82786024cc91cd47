/*
 * Each test loads the view and calls init, then repaint chooses which panes show before the stage
 * is shown. A result has four elements: the number typed, the order type text, true when paid
 * separately, and true once confirmed. A refusal shows a toast and keeps the popup open, and
 * closing with ✕ leaves both flags false. Layouts are checked by the exact child lists of the
 * panes, order included.
 */
package com.telvozo.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvozo.Fx;
import com.telvozo.pos.forms.AppLocal;

import java.util.Arrays;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bipper / pay-separately popup as the till opens it: the shipped view, init(stage),
 * repaint(...), its buttons pressed.
 */
public class BipperSepareControllerTest {

    /**
     * These texts are read from the program's message bundle, so the presses follow whatever text
     * that bundle holds.
     */
    private static final String AT_ONE_TIME = AppLocal.getIntString("Text.at.one.time");
    private static final String SEPARATELY = AppLocal.getIntString("Text.separately");
    private static final String VALID = AppLocal.getIntString("Button.valid");

    private Stage stage;
    private Parent root;
    private BipperSepareController controller;

    @BeforeClass
    public static void startFx() {
        Fx.start();
    }

    @Before
    public void load() throws Exception {
        Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(BipperSepareController.class.getResource("/com/telvozo/views/BipperSepare.fxml"));
            root = loader.load();
            controller = loader.getController();
            stage = new Stage();
            stage.setScene(new Scene(root));
            controller.init(stage);
            return null;
        });
    }

    /**
     * Passes 600 as repaint's third argument in every test, and shows the stage only after
     * repaint, as Example does.
     */
    private void repaint(boolean bipperPop, boolean separePop, boolean hideTypeOrder, String typeOrder) throws Exception {
        Fx.call(() -> {
            controller.repaint(bipperPop, separePop, 600, hideTypeOrder, typeOrder);
            stage.show();
            return null;
        });
    }

    /**
     * Compares whole lists, so an extra, missing or reordered child fails.
     */
    private static void assertChildren(Parent pane, Node... children) {
        assertEquals(Arrays.asList(children), pane.getChildrenUnmodifiable());
    }

    @Test
    public void bipperAndSeparateLayoutGivesNumberTypeAndSeparately() throws Exception {
        repaint(true, true, false, null);
        assertChildren(controller.top_pane, controller.title_pane, controller.btn_type_pane, controller.num_pane, controller.keyborad_pane);
        assertChildren(controller.valid_pane, controller.pane_separe);
        assertChildren(controller.main_bipper, controller.top_pane, controller.valid_pane);
        assertEquals(420, controller.top_pane.getPrefHeight(), 0.001);
        // With no type given, btn_sp starts selected.
        assertTrue(controller.btn_sp.getStyleClass().contains("btn_typeOrder_selected"));

        // Pressing the takeaway label moves the selected style from btn_sp to btn_emp, and the
        // result then carries A Emporter.
        Fx.press(root, AppLocal.getIntString("Label.TAKEAWAY"));
        assertTrue(controller.btn_emp.getStyleClass().contains("btn_typeOrder_selected"));
        assertFalse(controller.btn_sp.getStyleClass().contains("btn_typeOrder_selected"));

        // Pressing 4 then 2 gives 42, and SEPARATELY both confirms and closes, with the third
        // element true.
        Fx.press(root, "4", "2", SEPARATELY);
        assertArrayEquals(new Object[]{42, "A Emporter", true, true}, controller.getResult());
        assertFalse(stage.isShowing());
    }

    @Test
    public void noSepareGivesTheNumberPaidAtOneTime() throws Exception {
        repaint(true, true, false, "Sur Place");
        // The ten digits make 2147483647, which is Integer.MAX_VALUE and still accepted;
        // AT_ONE_TIME gives false as the third element.
        Fx.press(root, "2", "1", "4", "7", "4", "8", "3", "6", "4", "7", AT_ONE_TIME);
        assertArrayEquals(new Object[]{2147483647, "Sur Place", false, true}, controller.getResult());
        assertFalse(stage.isShowing());
    }

    @Test
    public void bipperOnlyLayoutWithHiddenTypeUsesTheGivenType() throws Exception {
        repaint(true, false, true, "A Emporter");
        // hideTypeOrder drops btn_type_pane from top_pane, and the bipper-only layout puts
        // btn_valid in place of pane_separe; VALID then counts as paid at one time.
        assertChildren(controller.top_pane, controller.title_pane, controller.num_pane, controller.keyborad_pane);
        assertChildren(controller.valid_pane, controller.btn_valid);
        assertTrue(controller.btn_emp.getStyleClass().contains("btn_typeOrder_selected"));

        // Pressing 7, 8 and then backspace leaves 7.
        Fx.press(root, "7", "8", "⌫", VALID);
        assertArrayEquals(new Object[]{7, "A Emporter", false, true}, controller.getResult());
        assertFalse(stage.isShowing());
    }

    @Test
    public void noBipperLayoutAsksOnlyHowToPay() throws Exception {
        repaint(false, true, false, null);
        // Without the bipper, top_pane is left out entirely, and the number stays 0 with a null
        // type.
        assertChildren(controller.main_bipper, controller.valid_pane);
        assertChildren(controller.valid_pane, controller.pane_separe);

        Fx.press(root, SEPARATELY);
        assertArrayEquals(new Object[]{0, null, true, true}, controller.getResult());
        assertFalse(stage.isShowing());
    }

    @Test
    public void missingOrTooLongNumberIsRefusedWithAToast() throws Exception {
        repaint(true, true, false, null);
        // With no number typed, paying is refused with Message.error.bipper.
        Fx.press(root, AT_ONE_TIME);
        assertTrue(stage.isShowing());
        assertTrue(Fx.toastTexts().contains(AppLocal.getIntString("Message.error.bipper")));

        // Ten nines exceed Integer.MAX_VALUE. After these presses and a switch to the bipper-only
        // layout, VALID is expected to refuse with Message.error.phone and to leave the fourth
        // element false.
        Fx.press(root, "9", "9", "9", "9", "9", "9", "9", "9", "9", "9", SEPARATELY, AT_ONE_TIME);
        repaint(true, false, false, null);
        Fx.press(root, VALID);
        assertTrue(stage.isShowing());
        assertTrue(Fx.toastTexts().contains(AppLocal.getIntString("Message.error.phone")));
        assertEquals(false, controller.getResult()[3]);

        Fx.press(root, "✕");
        // Closing keeps nothing: the number is 0, the type is null and both flags are false.
        assertArrayEquals(new Object[]{0, null, false, false}, controller.getResult());
        assertFalse(stage.isShowing());
    }
}
