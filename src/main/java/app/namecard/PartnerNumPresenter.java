/*
 * Asks the server how many partners exist and sets the attached ProgressView's progress to 2 when
 * the count is positive. A count of zero or a failed request sets it to 1. Both paths then hide
 * the progress.
 */
package app.namecard;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPartnerNumRequest;

import app.contacts.ContactRefreshCallback;
import contact.view.ProgressView;

public class PartnerNumPresenter implements ContactRefreshCallback {
	private int noPartnerStatus = 1;
	private int partnerStatus = 2;

	private ProgressView view;

	@Override
	public void attachView(ProgressView view) {
		this.view = view;
	}

	@Override
	public void release() {
		// attachView must be called first, or view is null here.
		view.showEmpty();
		GetPartnerNumRequest partnerNumRequest = new GetPartnerNumRequest(new Response.ResponseCallback<Integer>() {
			@Override
			protected void onFail(NetworkException exception) {
				view.setProgress(noPartnerStatus);
				view.hideProgress();
			}

			@Override
			protected void onSuccess(Integer partnerNum) {
				if (partnerNum > 0) {
					view.setProgress(partnerStatus);
				} else {
					view.setProgress(noPartnerStatus);
				}

				view.hideProgress();
			}
		});
		NetManager.getInstance().sendRequest(partnerNumRequest);
	}
}
