/*
 * Links an IRedEnvelopeView to RedEnvelopeService. It sends grab and next-packet requests and
 * routes each response back to the view. Every request goes through a request manager built from
 * the view's lifecycle provider. Grab results and grab failures both carry the packet id back to
 * the view, so it can match them to the packet it asked for. Next-packet failures get only the
 * base callback handling.
 */
package com.dalvebex.android.live.red_packet.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.red_packet.IRedEnvelopeView;
import com.dalvebex.android.live.red_packet.RedEnvelopeService;
import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;
import com.dalvebex.android.live.red_packet.entity.RedPacketEntity;
import com.talreren.network.ZANetwork;

/**
 * Description : 红包
 */
public class RedEnvelopePresenter {

    /**
     * Both fields are public and not final. The constructor sets them, and the view must be
     * non-null before any request, because each request reads its lifecycle provider.
     */
    public IRedEnvelopeView view;
    public RedEnvelopeService service;

    public RedEnvelopePresenter(IRedEnvelopeView view) {
        this.view = view;
        service = ZANetwork.createService(RedEnvelopeService.class);
    }

    // 抢红包，默认请求第一个
    public void grabRedPacket(int luckyPacketId) {
        // Always asks for page 1 of the grab result. Call requestGrabRedPacket directly for other
        // pages.
        requestGrabRedPacket(luckyPacketId, 1);
    }

    public final void requestGrabRedPacket(int luckyPacketId, int page) {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.grabRedPacket(luckyPacketId, page))
                .callback(new ZANetworkCallback<ZAResponse<RedEnvelopeDetail>>() {
                    @Override
                    public void onSuccess(ZAResponse<RedEnvelopeDetail> detailZAResponse) {
                        // The packet id captured from the call is handed back with the result, so
                        // replies to several grabs stay distinguishable.
                        view.showRobResult(luckyPacketId, detailZAResponse.data);
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        // The base handling runs first, then the view gets the server code and
                        // message for this packet.
                        super.showErrorMessage(code, message);
                        view.showRobError(luckyPacketId, code, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A thrown error has no server code or message, so the view gets empty
                        // strings for both.
                        view.showRobError(luckyPacketId, "", "");
                    }
                });
    }

    // 获取下一个红包
    public void loadNextPacket(long anchorId) {
        // Asks for the next packet of the given anchor. On success the response data goes straight
        // to showPacket. On failure the view is not called, so whatever it shows stays as it was.
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.nextPacket(anchorId))
                .callback(new ZANetworkCallback<ZAResponse<RedPacketEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<RedPacketEntity> entityZAResponse) {
                        view.showPacket(entityZAResponse.data);
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        super.showErrorMessage(code, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


}
