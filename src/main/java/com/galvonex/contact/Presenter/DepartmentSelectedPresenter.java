/*
 * Fetches organization lists over the network for an OrgListCallback view, and shows any request
 * error to the user as a tip. loadOrgs remembers the org id it was asked for. searchOrgs reloads
 * that org when the search text is empty and otherwise sends a by-name request. Every request
 * carries the current user's open_eid and the type set through setType, which defaults to 0.
 * Results reach the view only inside the callbacks, so setView must be called before any request
 * completes.
 */
package com.galvonex.contact.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.contact.request.GetOrgByOrgNameRequest;
import com.galvonex.contact.request.GetOrgByOrgidRequestNew;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import tips.TipUtils;

import app.contact.invite.OrgListCallback;
import app.contact.invite.OrgSearchController;

import java.util.List;

public class DepartmentSelectedPresenter implements OrgSearchController {
    private Context context;
    /**
     * Starts empty, so a search with empty text before any loadOrgs call reloads with an empty org
     * id.
     */
    private String currentOrgId = "";
    private OrgListCallback view;
    /**
     * Copied into every request this presenter sends; 0 until setType is called.
     */
    private int type = 0;

    public DepartmentSelectedPresenter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void setView(OrgListCallback orgListCallback) {
        view = orgListCallback;
    }

    @Override
    public void setType(int t) {
        type = t;
    }

    @Override
    public void loadOrgs(String orgId) {
        // Stored before sending so that searchOrgs can return to this org when the search text is
        // cleared.
        currentOrgId = orgId;
        GetOrgByOrgidRequestNew request = new GetOrgByOrgidRequestNew(
                new Response.ResponseCallback<List<OrgInfo>>() {
                    @Override
                    protected void onFail(NetworkException error) {
                        TipUtils.show(context, error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(List<OrgInfo> result) {
                        view.onOrgsLoaded(result);
                    }
                });

        request.setOrgId(orgId);
        request.seteId(Me.get().open_eid);
        request.setType(type);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void loadSubOrgs(String orgId, final boolean notifyEmpty) {
        GetOrgByOrgidRequestNew request = new GetOrgByOrgidRequestNew(
                new Response.ResponseCallback<List<OrgInfo>>() {
                    @Override
                    protected void onFail(NetworkException error) {
                        TipUtils.show(context, error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(List<OrgInfo> result) {
                        // A null or empty result leaves the view untouched unless notifyEmpty is
                        // set, in which case the empty state is shown.
                        if (result == null || result.isEmpty()) {
                            if (notifyEmpty) {
                                view.showEmpty(true);
                            }
                            return;
                        }
                        // Sub-org results pass true as the second argument, while search results
                        // pass false.
                        view.showOrgs(result, true);
                    }
                });

        request.setOrgId(orgId);
        request.seteId(Me.get().open_eid);
        request.setType(type);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public boolean containsAllOrgs(List<OrgInfo> currentOrgs, List<OrgInfo> allOrgs) {
        // Null on either side gives false. The size test rejects early, including cases
        // containsAll alone would accept: current [A, A, A] against all [A, B] is false because 3
        // > 2.
        return currentOrgs != null && allOrgs != null && currentOrgs.size() <= allOrgs.size() && allOrgs.containsAll(currentOrgs);
    }

    @Override
    public void searchOrgs(String orgName) {
        // TextUtils.isEmpty treats null and "" alike, so clearing the search box reloads the org
        // last passed to loadOrgs.
        if (TextUtils.isEmpty(orgName)) {
            loadOrgs(currentOrgId);
        } else {
            GetOrgByOrgNameRequest request = new GetOrgByOrgNameRequest(new Response.ResponseCallback<List<OrgInfo>>() {
                @Override
                protected void onFail(NetworkException error) {
                    TipUtils.show(context, error.getErrorMessage());
                }

                @Override
                protected void onSuccess(List<OrgInfo> result) {
                    view.showOrgs(result, false);
                }
            });
            request.seteId(Me.get().open_eid);
            request.setOrgName(orgName);
            request.setType(type);
            NetManager.getInstance().sendRequest(request);
        }
    }
}
