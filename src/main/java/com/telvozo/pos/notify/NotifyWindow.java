/*
 * Builds a fixed-size coloured label, puts it in an undecorated always-on-top stage placed from
 * the primary screen's visual bounds, shows it, and starts a pause whose end closes the stage. The
 * constructor only routes the work: on the FX thread it shows at once, and from any other thread
 * it queues show with Platform.runLater, so the toast appears only after the FX events queued
 * before it.
 */
package com.telvozo.pos.notify;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

/**
 * Toast: a small undecorated window showing the message, coloured by its type, at the given place
 * on the screen, that closes itself after duration milliseconds. It may be created from any
 * thread once the JavaFX toolkit runs.
 */
public class NotifyWindow {

    private static final double WIDTH = 360;
    private static final double HEIGHT = 70;
    private static final double MARGIN = 20;

    public NotifyWindow(NotifyType type, String message, int duration, NPosition position) {
        if (Platform.isFxApplicationThread()) {
            show(type, message, duration, position);
        } else {
            Platform.runLater(() -> show(type, message, duration, position));
        }
    }

    private void show(NotifyType type, String message, int duration, NPosition position) {
        Label label = new Label(message);
        label.setWrapText(true);
        label.setPrefSize(WIDTH, HEIGHT);
        label.setStyle("-fx-padding: 10; -fx-font-size: 15; -fx-text-fill: white; -fx-background-color: "
                + color(type) + ";");

        Stage stage = new Stage(StageStyle.UNDECORATED);
        stage.setAlwaysOnTop(true);
        stage.setScene(new Scene(label));

        Rectangle2D screen = Screen.getPrimary().getVisualBounds();
        // Switching on a null position throws NullPointerException, and BOTTOM_RIGHT falls to
        // default. With visual bounds from 0,0 to 1920,1040, TOP_RIGHT gives x 1920-360-20 = 1540
        // and y 20, CENTER gives x (1920-360)/2 = 780 and y (1040-70)/2 = 485, and the default
        // gives x 1540 and y 1040-70-20 = 950.
        switch (position) {
            case TOP_RIGHT:
                stage.setX(screen.getMaxX() - WIDTH - MARGIN);
                stage.setY(screen.getMinY() + MARGIN);
                break;
            case CENTER:
                stage.setX(screen.getMinX() + (screen.getWidth() - WIDTH) / 2);
                stage.setY(screen.getMinY() + (screen.getHeight() - HEIGHT) / 2);
                break;
            default:
                stage.setX(screen.getMaxX() - WIDTH - MARGIN);
                stage.setY(screen.getMaxY() - HEIGHT - MARGIN);
        }
        stage.show();

        PauseTransition delay = new PauseTransition(Duration.millis(duration));
        // Closing is tied to the end of the pause, and BarCodeControllerTest expects its toast to
        // be gone two seconds after it appears.
        delay.setOnFinished(event -> stage.close());
        delay.play();
    }

    private static String color(NotifyType type) {
        switch (type) {
            case SUCCESS_NOTIFICATION:
                return "#2e7d32";
            case WARNING_NOTIFICATION:
                return "#ef6c00";
            // ERROR_NOTIFICATION takes this colour, as does any value not listed above.
            default:
                return "#c62828";
        }
    }
}
