/*
 * Splits ResultListener's boolean result into onSuccess and onFailure hooks, both empty by
 * default. Only onFailure receives routerData, and subclasses must also implement onDone.
 */
package app.callback2;

public abstract class ResultCallback<CallbackData> implements ResultListener {
    @Override
    public void onResult(boolean result, Object routerData) {
        if (!result) {
            onFailure(routerData);
        } else {
            onSuccess();
        }
    }

    public void onSuccess() {

    }

    public void onFailure(Object routerData) {

    }

    public abstract void onDone(boolean result, CallbackData data);
}
