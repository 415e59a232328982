package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import vc.NavigationController;

/**
 * The page moves in its own history through the host: {action: "back"}, {action: "go", steps: n}
 * (n back when negative) or {action: "reload"}.
 */
public class HistoryOperation extends BaseOperation<HistoryOperation.Params> {

    public static class Params implements IProguard {
        String action;
        int steps;
    }

    private NavigationController navigation;

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof NavigationController) {
            navigation = (NavigationController) obj;
        }
    }

    @Override
    protected void handleData(final Params params) {
        if (navigation == null || params == null || params.action == null) {
            failWithMessage("action empty");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (params.action) {
                    case "back":
                        navigation.goBack();
                        succeed(null);
                        break;
                    case "go":
                        if (navigation.canGoBackOrForward(params.steps)) {
                            navigation.goBackOrForward(params.steps);
                            succeed(null);
                        } else {
                            failWithMessage("no page " + params.steps + " steps away");
                        }
                        break;
                    case "reload":
                        navigation.reload();
                        succeed(null);
                        break;
                    default:
                        failWithMessage("unknown action " + params.action);
                }
            }
        });
    }
}
