/*
 * Sends red-packet requests through ZANetwork, built with the view's lifecycle provider, and
 * forwards results to the view. grabRedEnvelope always sends packet type 1. Its response overload
 * passes the packet id and response.data, the code and message overload forwards both, and the
 * Throwable overload passes empty strings. fetchNextPacket forwards only the response overload's
 * data to the view.
 */
package com.dalvebex.android.live.red_packet;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.talreren.network.ZANetwork;

public class RedEnvelopePresenter {

	private IRedEnvelopeView view;
	private RedEnvelopeService service;

	public RedEnvelopePresenter(IRedEnvelopeView view) {
		this.view = view;
		service = ZANetwork.getService(RedEnvelopeService.class);
	}

	//抢红包
	public void grabRedEnvelope(final int packetId) {
		grabRedPacket(packetId, 1);
	}

	//抢红包
	private void grabRedPacket(final int packetId, int packetType) {
		// packetId is final so the anonymous callback can capture it and tell the view which
		// packet each result is for.
		ZANetwork.with(view.getLifecycleProvider()).request(service.grabRedPacket(packetId, packetType))
				.callback(new ZANetworkCallback<ZAResponse<RedEnvelopeDetail>>() {
					@Override
					public void a(ZAResponse<RedEnvelopeDetail> response) {
						view.a(packetId, response.data);
					}

					@Override
					public void a(String errorCode, String message) {
						super.a(errorCode, message);
						view.a(packetId, errorCode, message);
					}

					@Override
					public void a(Throwable throwable) {
						super.a(throwable);
						view.a(packetId, "", "");
					}
				});
	}

	//获取直播间下一个红包
	public void fetchNextPacket(final long roomId) {
		ZANetwork.with(view.getLifecycleProvider()).request(service.nextPacket(roomId))
				.callback(new ZANetworkCallback<ZAResponse<RedPacketEntity>>() {
					@Override
					public void a(ZAResponse<RedPacketEntity> response) {
						view.a(response.data);
					}

					@Override
					public void a(String errorCode, String message) {
						super.a(errorCode, message);
					}

					@Override
					public void a(Throwable throwable) {
						super.a(throwable);
					}
				});
	}

}
