package router;

import app.action.ActionHandler;
import app.action.ActionRouter;

/**
 * The program registers its own action handler here (e.g. the calendar's CwPageRouter); it takes
 * the actions it knows and hands the rest to ActionHandler.
 */
public class ModuleRegistry {
    public static void register(ActionHandler handler) {
        ActionRouter.setInstance(handler);
    }
}
