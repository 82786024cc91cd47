/*
 * Drives a barcode entry popup where on-screen digit buttons build a code in a text field and
 * Valider hands it back. An init overload must run first: it binds the stage, creates the two-slot
 * result array and localizes the labels. Valider fills the array and closes the stage only when
 * the field is not empty, while closePopUp closes it with the array left at its defaults, and
 * getResult returns that same array.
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
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class BarCodeController implements RootController {

    private Stage stage;
    /**
     * Slot 0 holds the entered code text (null until confirmed); slot 1 is true only after a
     * successful Valider.
     */
    private Object[] result;

    @FXML
    TextField code ;
    @FXML
    Label label_bar_code ;
    @FXML
    Button btn_valid ;

    /**
     * An empty field shows an error toast and leaves the stage open; any non-empty text is
     * accepted as is, with no digit or length check.
     */
    public void Valider() {
        if (!code.getText().isEmpty()) {
            result[0] = code.getText();
            result[1] = true;
            stage.close();
        }else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,AppLocal.getIntString("Message.bar.code"), 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Leaves result at null/false, so closing here reads as no code entered.
     */
    public void closePopUp(){
        stage.close();
    }

    /**
     * Each digit button appends its digit to the current text, so pressing 1 then 2 gives "12".
     */
    public void select0(){
        code.setText(code.getText()+"0");
    }

    public void select1(){
        code.setText(code.getText()+"1");
    }

    public void select2(){
        code.setText(code.getText()+"2");
    }

    public void select3(){
        code.setText(code.getText()+"3");
    }

    public void select4(){
        code.setText(code.getText()+"4");
    }

    public void select5(){
        code.setText(code.getText()+"5");
    }

    public void select6(){
        code.setText(code.getText()+"6");
    }

    public void select7(){
        code.setText(code.getText()+"7");
    }

    public void select8(){
        code.setText(code.getText()+"8");
    }

    public void select9(){
        code.setText(code.getText()+"9");
    }

    /**
     * The length guard stops substring(0, -1) from throwing when the field is already empty.
     */
    public void selectBack(){
        if(code.getText().length()>=1){
            code.setText(code.getText().substring(0,code.getText().length()-1));
        }
    }


    /**
     * Runs on every init, so a reused controller starts from null/false again.
     */
    private void initializer() {
        code.requestFocus();
        result = new Object[2];
        result[0] = null;
        result[1] = false;
        btn_valid.setText(AppLocal.getIntString("Button.valid")) ;
        label_bar_code.setText(AppLocal.getIntString("Label.barcode")) ;
    }

    /**
     * All three overloads ignore any extra arguments and only bind the stage.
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
}
