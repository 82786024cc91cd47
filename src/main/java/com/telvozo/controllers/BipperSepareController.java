/*
 * Runs a popup that collects a bipper number from an on-screen keypad, an at-spot or takeaway
 * order type, and a choice between cashing in at one time or separately, then reports them through
 * a four-slot result array. An init overload must run first to bind the stage and create that
 * array; repaint then stores the bipper and hideTypeOrder flags, chooses which panes show and
 * preselects an order type. Valider, separe and noSepare validate through isFormValidated, fill
 * the array and close the stage, while close and closePopUp close it without marking the entry
 * confirmed.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class BipperSepareController implements RootController {

    private Stage stage;
    @FXML
    Label num_bipper;
    @FXML
    Button btn_sp;
    @FXML
    Button btn_emp;
    @FXML
    GridPane main_bipper;
    @FXML
    GridPane top_pane;
    @FXML
    GridPane valid_pane;
    @FXML
    GridPane pane_separe;
    @FXML
    Button btn_valid;
    @FXML
    GridPane title_pane ;
    @FXML
    GridPane btn_type_pane;
    @FXML
    GridPane num_pane;
    @FXML
    GridPane keyborad_pane ;
    @FXML
    Label label_title;
    @FXML
    Label label_num_bipper;
    @FXML
    Label label_cash_in;
    @FXML
    Button btn_at_one_time;
    @FXML
    Button btn_separately;

    /**
     * Set by selectSP or selectEMP, or overwritten by typeOrder when hideTypeOrder is true.
     */
    private String type;
    /**
     * Slot 0 is the bipper number as Integer, slot 1 the order type string, slot 2 whether to cash
     * in separately, slot 3 whether the user confirmed.
     */
    private Object[] result;
    /**
     * When false, separe and noSepare skip validation and leave slots 0 and 1 at their defaults.
     */
    private boolean bipper ;
    private boolean hideTypeOrder ;
    private String typeOrder ;
    /**
     * These two strings are what ends up in result[1]; repaint matches typeOrder against the
     * takeaway one.
     */
    private String ORDER_TYPE_AT_SPOT = "Sur Place";
    private String ORDER_TYPE_TAKEAWAY = "A Emporter";


    /**
     * Rejects a missing order type or an empty number, then any number longer than 10 digits or
     * above Integer.MAX_VALUE; each failure shows its own error toast and keeps the popup open.
     */
    private boolean isFormValidated() {
        boolean isValide = true;
        if(type == null || num_bipper.getText().isEmpty()){
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,AppLocal.getIntString("Message.error.bipper"), 1500, NPosition.TOP_RIGHT);
            isValide = false;
        } else if((!num_bipper.getText().isEmpty()) &&(num_bipper.getText().length()> 10 || Long.parseLong(num_bipper.getText()) > Integer.MAX_VALUE)){
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,AppLocal.getIntString("Message.error.phone"), 1500, NPosition.TOP_RIGHT);
            isValide = false;
        }
        return isValide;
    }


    public void Valider() {
        // With the type buttons hidden, the caller's typeOrder is used; a null typeOrder leaves
        // type null and validation fails.
        if(hideTypeOrder){
            type = typeOrder;
        }
        if (isFormValidated()) {
            // Digits only come from the keypad, and isFormValidated keeps the value within
            // Integer.MAX_VALUE.
            result[0] = Integer.parseInt(num_bipper.getText());
            result[1] = type;
            // This single-button path never asks about separate cashing, so slot 2 is false.
            result[2] = false ;
            result[3] = true;
            stage.close();
        }
    }

    /**
     * Slot 3 stays false from initializer, since every path that sets it true also closes the
     * stage.
     */
    public void close() {
        result[2] = false ;
        stage.close();
    }

    public void closePopUp(){
        result[2] = false ;
        stage.close();
    }

    /**
     * Appends without limit; the length rule is enforced only at validation.
     */
    private void  fillTextField (String mData){
        num_bipper.setText(num_bipper.getText() + mData);
    }

    public void select0(){
        fillTextField("0");
    }

    public void select1(){
        fillTextField("1");
    }

    public void select2(){
        fillTextField("2");
    }

    public void select3(){
        fillTextField("3");
    }

    public void select4(){
        fillTextField("4");
    }

    public void select5(){
        fillTextField("5");
    }

    public void select6(){
        fillTextField("6");
    }

    public void select7(){
        fillTextField("7");
    }

    public void select8(){
        fillTextField("8");
    }

    public void select9(){
        fillTextField("9");
    }

    /**
     * The guard prevents substring(0, -1) on empty text.
     */
    public void selectBack(){
        if(num_bipper.getText().length()>=1){
            num_bipper.setText(num_bipper.getText().substring(0,num_bipper.getText().length()-1));
        }
    }


    /**
     * The contains checks keep the style class list free of duplicates, so exactly one of the two
     * buttons ends up with btn_typeOrder_selected and the other with btn_typeOrder.
     */
    public void selectSP(){
        type = ORDER_TYPE_AT_SPOT;
        if(btn_sp.getStyleClass().contains("btn_typeOrder")){
            btn_sp.getStyleClass().remove("btn_typeOrder");
        }
        if(!btn_sp.getStyleClass().contains("btn_typeOrder_selected")){
            btn_sp.getStyleClass().add("btn_typeOrder_selected");
        }
        if(btn_emp.getStyleClass().contains("btn_typeOrder_selected")){
            btn_emp.getStyleClass().remove("btn_typeOrder_selected");
        }
        if(!btn_emp.getStyleClass().contains("btn_typeOrder")){
            btn_emp.getStyleClass().add("btn_typeOrder");
        }
    }

    public void selectEMP(){
        type = ORDER_TYPE_TAKEAWAY;
        if(btn_sp.getStyleClass().contains("btn_typeOrder_selected")){
            btn_sp.getStyleClass().remove("btn_typeOrder_selected");
        }
        if(!btn_sp.getStyleClass().contains("btn_typeOrder")){
            btn_sp.getStyleClass().add("btn_typeOrder");
        }
        if(btn_emp.getStyleClass().contains("btn_typeOrder")){
            btn_emp.getStyleClass().remove("btn_typeOrder");
        }
        if(!btn_emp.getStyleClass().contains("btn_typeOrder_selected")){
            btn_emp.getStyleClass().add("btn_typeOrder_selected");
        }
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * With bipper on, the number and type must pass validation before slot 2 is set true; with it
     * off, only the flags are set and the stage closes at once.
     */
    public void separe(){
        if(bipper){
            if(hideTypeOrder){
                type = typeOrder;
            }
            if (isFormValidated()) {
                result[0] = Integer.parseInt(num_bipper.getText());
                result[1] = type;
                result[2] = true ;
                result[3] = true;
                stage.close();
            }
        }else {
            result[2] = true ;
            result[3] = true;
            stage.close();
        }
    }

    /**
     * Mirrors separe but writes false to slot 2.
     */
    public void noSepare(){
        if(bipper){
            if(hideTypeOrder){
                type = typeOrder;
            }
            if (isFormValidated()) {
                result[0] = Integer.parseInt(num_bipper.getText());
                result[1] = type;
                result[2] = false ;
                result[3] = true;
                stage.close();
            }
        }else {
            result[2] = false ;
            result[3] = true;
            stage.close();
        }
    }

    /**
     * Rebuilds top_pane from scratch; hiding the type buttons moves the number and keypad rows up
     * by one.
     */
    private void loadPaneBipper(boolean hideTypeOrder){
        top_pane.getChildren().clear();
        if(hideTypeOrder){
            top_pane.add(title_pane , 0 , 0);
            top_pane.add(num_pane , 0 , 1);
            top_pane.add(keyborad_pane , 0 , 2);
        }else {
            top_pane.add(title_pane , 0 , 0);
            top_pane.add(btn_type_pane , 0 , 1);
            top_pane.add(num_pane , 0 , 2);
            top_pane.add(keyborad_pane , 0 , 3);
        }
    }

    /**
     * Slot 0 starts as Integer 0, so a caller reading it after cancel gets 0, not null.
     */
    private void initializer() {
        result = new Object[4];
        result[0] = 0;
        result[1] = null;
        result[2] = false;
        result[3] = false;
        setText();
    }

    /**
     * Three layouts: bipper and separate split the height 70/30 (600 gives 420 and 180) with the
     * separate pane below; bipper only splits 85/15 (510 and 90) with one validate button;
     * otherwise main_bipper keeps just the separate pane at full height.
     */
    public void repaint(boolean bipperPop , boolean separePop , int heightPopUp , boolean hideTypeOrder , String typeOrder){
        this.bipper = bipperPop;
        this.typeOrder = typeOrder;
        this.hideTypeOrder = hideTypeOrder;
        if(bipperPop && separePop){
            loadPaneBipper(hideTypeOrder);
            top_pane.setPrefHeight(heightPopUp *(0.7));
            valid_pane.setPrefHeight(heightPopUp *(0.3));
            valid_pane.getChildren().clear();
            valid_pane.add(pane_separe,0,0);
        } else if (bipperPop){
            loadPaneBipper(hideTypeOrder);
            top_pane.setPrefHeight(heightPopUp *(0.85));
            valid_pane.setPrefHeight(heightPopUp *(0.15));
            valid_pane.getChildren().clear();
            valid_pane.add(btn_valid,0,0);
        } else {
            main_bipper.getChildren().clear();
            valid_pane.setPrefHeight(heightPopUp);
            valid_pane.getChildren().clear();
            valid_pane.add(pane_separe,0,0);
            main_bipper.add(valid_pane,0,0);
        }
        // Anything other than exactly "A Emporter", including null, preselects at-spot.
        if(this.typeOrder != null && this.typeOrder.equals(ORDER_TYPE_TAKEAWAY)){
            selectEMP();
        } else {
            selectSP();
        }

    }

    /**
     * All three overloads ignore any extra arguments; one must run before repaint's handlers,
     * since they write into result.
     */
    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        initializer();
    }

    /**
     * Fills every label and button from localized strings, so keys missing from AppLocal show up
     * here.
     */
    private void setText(){
        label_title.setText(AppLocal.getIntString("Text.mandatory"));
        btn_sp.setText(AppLocal.getIntString("Label.ATSPOT"));
        btn_emp.setText(AppLocal.getIntString("Label.TAKEAWAY"));
        label_num_bipper.setText(AppLocal.getIntString("Text.num.bipper"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
        label_cash_in.setText(AppLocal.getIntString("Text.cash.in"));
        btn_at_one_time.setText(AppLocal.getIntString("Text.at.one.time"));
        btn_separately.setText(AppLocal.getIntString("Text.separately"));
    }
}
