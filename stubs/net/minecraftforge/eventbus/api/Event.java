// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: the base of every event, with cancel and result.
package net.minecraftforge.eventbus.api;

public class Event {
    /** What a listener decided for a {@link HasResult} event; DEFAULT leaves the game's own rule. */
    public enum Result {
        DENY, DEFAULT, ALLOW
    }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("setCanceled on " + getClass().getName() + ", which is not @Cancelable");
        }
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }
}
