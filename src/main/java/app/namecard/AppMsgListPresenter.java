/*
 * Drives a searchable list of app messages for one appId. It fetches message pages of 20 over the
 * network and pushes the results, empty states and footer states into the AppSearchPresenter it
 * was built with. It also opens link targets as mini apps, light apps or plain URLs. showAppTitle
 * must run first, because showSearchResult does nothing while appId is empty and showAppInfo sends
 * appId as it stands. start loads the type list and page 1 one after the other on a background
 * thread, while showSearchResult loads later pages asynchronously through callbacks.
 */
package app.namecard;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.domain.AppLink;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetListAppMsgRequest;
import com.galvonex.request.GetListAppTypeRequest;
import com.galvonex.web.ui.LightAppUIHelper;

import app.contacts.AppSearchPresenter;
import app.contacts.AppSearchView;
import app.miniapp.MiniAppRouter;
import async.AsyncExecutor;
import db.ToastUtils;

import java.util.List;

public class AppMsgListPresenter implements AppSearchView {
    /**
     * The screen this presenter writes to. Several methods cast it to Activity for toasts, so at
     * runtime it must also be an Activity, or those casts throw ClassCastException.
     */
    private AppSearchPresenter view;
    /**
     * Set only by showAppTitle, and every request in this class is scoped to it.
     */
    private String appId;

    /**
     * Registers itself with the view at once, so the view can call back into this presenter as
     * soon as construction returns.
     */
    public AppMsgListPresenter(AppSearchPresenter view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void showSearchResult(String typeId, String keyword, final int page, final boolean isRefresh, final boolean emptyShown) {
        // A null keyword or a missing appId skips the request entirely, leaving the list and
        // footer untouched.
        if (keyword == null || TextUtils.isEmpty(appId)) return;
        GetListAppMsgRequest request = new GetListAppMsgRequest(new Response.ResponseCallback<GetListAppMsgRequest.MsgResult>() {
            @Override
            protected boolean isCanceled() {
                // Once the view is finishing, the callback reports itself canceled, so the
                // handlers below are expected not to touch a closed screen.
                return view.isViewFinishing();
            }

            @Override
            protected void onError(NetworkException error) {
                handleLoadError(isRefresh, error);
            }

            @Override
            protected void onSuccess(GetListAppMsgRequest.MsgResult data) {
                if (data == null) return;
                handleMsgResult(isRefresh, data, emptyShown);
            }
        });
        // The UI is prepared before the request is sent. A refresh hides the empty state and parks
        // the footer at TheEnd until handleMsgResult sets it from hasMore. A non-refresh call
        // clears the current results.
        if (isRefresh) {
            view.hideSearchEmpty();
            view.setFooterState(LoadingFooter.State.TheEnd);
        } else {
            view.clearResults();
        }
        // Page size is fixed at 20, and page is passed through as the caller gave it.
        request.setParams(appId, typeId, keyword, 20, page);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Fetches the optional type list and then page 1 of messages synchronously on a background
     * thread, and applies both in onSuccess. Both responses are kept in the callback's fields
     * between the two phases.
     */
    @Override
    public void showAppInfo(final String type, final String search, final boolean needType) {
        view.hideSearchEmpty();
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {

            Response<List<AppInfo>> typesResponse = null;
            Response<GetListAppMsgRequest.MsgResult> msgsResponse = null;

            @Override
            public void doInBackground(String param) throws AbsException {
                if (needType) {
                    GetListAppTypeRequest request = new GetListAppTypeRequest(null);
                    request.setParams(appId);
                    typesResponse = NetManager.getInstance().performRequest(request);
                }

                GetListAppMsgRequest request = new GetListAppMsgRequest(null);
                request.setParams(appId, type, search, 20, 1);
                msgsResponse = NetManager.getInstance().performRequest(request);

                // The task fails only when a type request was made and both requests failed. In
                // that case the message error is toasted and the type error is thrown, which
                // routes to onFail. If just one request fails, onSuccess handles it.
                if (typesResponse != null && !typesResponse.isSuccess() && !msgsResponse.isSuccess()) {
                    ToastUtils.show((Activity) view, "" + msgsResponse.getError().getErrorMessage());
                    throw new AbsException(typesResponse.getError());
                }
            }

            @Override
            public void onSuccess(String param) {
                // A failed type request still calls showSearchResults with null, then toasts the
                // error message.
                if (needType && typesResponse != null) {
                    if (typesResponse.isSuccess()) {
                        view.showSearchResults(typesResponse.getResult());
                    } else {
                        view.showSearchResults(null);
                        ToastUtils.show((Activity) view, "" + typesResponse.getError().getErrorMessage());
                    }
                }

                if (msgsResponse != null) {
                    if (msgsResponse.isSuccess()) {
                        // Page 1 is always treated as a refresh with emptyShown true, so
                        // handleMsgResult does not call showSearchEmpty itself.
                        handleMsgResult(true, msgsResponse.getResult(), true);
                    } else {
                        handleLoadError(true, msgsResponse.getError());
                    }
                }
                // Runs after both results are applied, whatever their outcome.
                view.showSearchEmpty();
            }

            @Override
            public void onFail(String param, AbsException error) {
                view.showSearchEmpty();
            }

        });

    }

    @Override
    public void showAppTitle(String appId) {
        // Stores the id used by every later request; nothing is loaded here.
        this.appId = appId;
    }

    @Override
    public void showAppList(AppLink link) {
        openLightApp((Activity) view, link.getWebpageUrl(), link.getTitle(), link.getAppId());
    }

    @Override
    public void start() {
        // Initial load uses an empty type and keyword, and asks for the type list as well.
        showAppInfo("", "", true);
    }

    /**
     * With an empty url it returns without navigating. A url with an appId is first offered to
     * MiniAppRouter, and LightAppUIHelper.goToApp is used only when the router returns false. A
     * url without an appId opens as a plain page.
     */
    public static void openLightApp(Activity activity, String url, String title, String appId) {
        if (TextUtils.isEmpty(url))
            return;
        if (!TextUtils.isEmpty(appId)) {
            if (!MiniAppRouter.gotoFromHttpUrl(activity, appId, url))
                LightAppUIHelper.goToApp(activity, appId, title, url);
        } else
            LightAppUIHelper.goToUrl(activity, url, title);
    }

    /**
     * A failed refresh switches the list to its empty and loading states. A failed page load
     * resets the footer to Idle, so the next page can be requested again. Either way the error
     * message is toasted.
     */
    private void handleLoadError(boolean isRefresh, NetworkException error) {

        if (isRefresh) {
            view.showSearchEmpty();
            view.showSearchLoading();
        } else {
            view.setFooterState(LoadingFooter.State.Idle);
        }

        ToastUtils.show((Activity) view, "" + error.getErrorMessage());
    }

    /**
     * Applies one page: a refresh replaces the adapter items, and a later page appends them. The
     * footer becomes Idle when hasMore is true and TheEnd otherwise. Nothing is applied when the
     * view has no adapter.
     */
    private void handleMsgResult(boolean isRefresh, GetListAppMsgRequest.MsgResult data, boolean emptyShown) {
        if (data == null) {
            view.showSearchEmpty();
            view.setFooterState(LoadingFooter.State.Idle);
            return;
        }
        if (view.getAdapter() != null) {
            if (isRefresh) {
                // For example, a refresh that returns 0 items calls showSearchLoading instead of
                // refreshSearch, but still sets the empty list on the adapter.
                if (data.items.size() <= 0) {
                    view.showSearchLoading();
                } else {
                    view.refreshSearch();
                }
                view.getAdapter().setItems(data.items);
                if (!emptyShown) {
                    view.showSearchEmpty();
                }
                // The result count is reset to 0 on every refresh, however many items came back.
                view.setResultCount(0);
            } else {
                view.getAdapter().addItems(data.items);
            }

            if (data.hasMore) {
                view.setFooterState(LoadingFooter.State.Idle);
            } else {
                view.setFooterState(LoadingFooter.State.TheEnd);
            }
        }
    }
}
