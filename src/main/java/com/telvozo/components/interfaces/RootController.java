package com.telvozo.components.interfaces;

import javafx.stage.Stage;

/**
 * Controller of a popup view: the caller loads the view, then hands the controller its stage
 * through one of the init methods before showing it.
 */
public interface RootController {

    public void init(Stage mStage);

    /**
     * A call with exactly one extra argument binds to this overload, not the varargs one, by
     * Java's overload rules.
     */
    public void init(Stage mStage, Object object);

    public void init(Stage mStage, Object... objects);
}
