package com.telvozo;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Window;

/**
 * Test support: starts the JavaFX toolkit once per JVM and runs code on its thread.
 */
public final class Fx {

    public static void start() {
        try {
            // Platform.startup may run only once per JVM. A second call throws
            // IllegalStateException, which is caught below.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test class of this JVM
        }
        // Without this, closing a test's last window would stop the toolkit, and later tests could
        // no longer run JavaFX code.
        Platform.setImplicitExit(false);
    }

    public static <T> T call(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // Waits at most 10 seconds. An exception in the task comes back as ExecutionException, and
        // a hang as TimeoutException.
        return future.get(10, TimeUnit.SECONDS);
    }

    /**
     * Fires, in turn, the buttons of the view that show these texts.
     */
    public static void press(Parent root, String... texts) throws Exception {
        call(() -> {
            for (String text : texts) {
                // All presses run in one JavaFX task and fire runs handlers at once, so each press
                // is handled before the next. Only the first button with a matching text fires.
                root.lookupAll(".button").stream()
                        .map(node -> (Button) node)
                        .filter(button -> text.equals(button.getText()))
                        .findFirst().orElseThrow(() -> new AssertionError("no button " + text))
                        .fire();
            }
            return null;
        });
    }

    /**
     * The labels of the toasts (NotifyWindow) showing now, after the FX events queued so far.
     */
    public static List<Label> toasts() throws Exception {
        // Off-thread toasts are queued with runLater, so running this as a task after them sees
        // those already queued. Any window whose scene root is a Label counts.
        return call(() -> Window.getWindows().stream()
                .filter(window -> window.getScene().getRoot() instanceof Label)
                .map(window -> (Label) window.getScene().getRoot())
                .collect(Collectors.toList()));
    }

    public static List<String> toastTexts() throws Exception {
        return toasts().stream().map(Label::getText).collect(Collectors.toList());
    }
}
