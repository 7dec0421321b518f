/*
 * Loads invite-list pages through LiveSofaService on behalf of an HnSofaView. loadUsers starts
 * over at page 1 and reports through onSofaUsersLoaded or updateTip. loadUsersExcluding sends the
 * ids already shown along with the current page, and reports through onSofaUserAdded or
 * showDialog. Both pick the first audience member whose gender differs from the given one and send
 * that user's id, or 0 if there is none. Requests are bound to the view's lifecycle provider.
 */
package com.dalvebex.android.live.hn_room.sofa.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.hn_room.sofa.entity.SofaUserListEntity;
import com.dalvebex.android.live.hn_room.sofa.view.HnSofaView;
import com.dalvebex.android.live.service.LiveSofaService;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.network.ZANetwork;

public class HnSofaPresenter {

	public HnSofaView view;
	/**
	 * Shared by both loaders; loadUsers resets it to 1, while loadUsersExcluding reuses whatever
	 * value it holds.
	 */
	public int page = 1;
	public LiveSofaService service;

	public HnSofaPresenter(HnSofaView view) {
		this.view = view;
		service = ZANetwork.createService(LiveSofaService.class);
	}

	public void loadUsers(int type, int gender) {
		page = 1;
		LiveUser liveUser = null;
		// The first audience member of the other gender wins; an empty audience list leaves userId
		// at 0.
		for (LiveUser en : MirUserManager.getAudienceList()) {
			if (en.gender != gender) {
				liveUser = en;
				break;
			}
		}
		long userId = liveUser != null ? liveUser.userId : 0;
		ZANetwork.getRequestManager(view.getLifecycleProvider())
				.request(service.liveMicInviteList(type, "", page, gender, userId))
				.callback(new ZANetworkCallback<ZAResponse<SofaUserListEntity>>() {
					@Override public void onSuccess(ZAResponse<SofaUserListEntity> response) {
						if (response.data != null && response.data.userList != null &&
								response.data.userList.isEmpty()) {
							page++;
						}
						view.onSofaUsersLoaded(response.data);
					}

					@Override public void showErrorMessage(String code, String error) {
						view.updateTip(code, error);
					}

					// A network failure passes empty strings, so the view shows no toast but still
					// stops loading and may show its error state.
					@Override public void onError(Throwable throwable) {
						super.onError(throwable);
						view.updateTip("", "");
					}
				});
	}

	public void loadUsersExcluding(int type, final String allShowEdges, int gender) {
		LiveUser liveUser = null;
		for (LiveUser en : MirUserManager.getAudienceList()) {
			if (en.gender != gender) {
				liveUser = en;
				break;
			}
		}
		long userId = liveUser != null ? liveUser.userId : 0;
		ZANetwork.getRequestManager(view.getLifecycleProvider())
				.request(service.liveMicInviteList(type, allShowEdges, page, gender, userId))
				.callback(new ZANetworkCallback<ZAResponse<SofaUserListEntity>>() {
					@Override public void onSuccess(ZAResponse<SofaUserListEntity> response) {
						if (response.data != null && response.data.userList != null &&
								response.data.userList.isEmpty()) {
							page++;
						}
						view.onSofaUserAdded(response.data);
					}

					@Override public void showErrorMessage(String code, String error) {
						view.showDialog(code, error);
					}

					// The load-more failure path likewise passes empty strings, so showDialog only
					// stops the loading indicators.
					@Override public void onError(Throwable throwable) {
						super.onError(throwable);
						view.showDialog("", "");
					}
				});
	}

}
