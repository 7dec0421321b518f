/*
 * Flattens the SDK's publish-stream and play-stream quality reports into one record of public
 * fields, so both directions read the same way. fromPublishStream and fromPlayStream each build a
 * new instance and copy the shared fields: video size, frame rate, bitrate, round trip and network
 * quality. Each also turns packet loss into a percentage. Only the play path fills decode and
 * render rates, delay and peer-to-peer figures, and an audio break level that
 * computeAudioBreakLevel derives from the break rate and the network quality copied just before.
 */
package io.zego.wrapper.manager.room;

import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

/**
 * 用户直播质量
 */
public final class ZegoUserLiveQuality {

    /**
     * 角色音视频码率
     */
	public double width;
	public double height;
    public double videoFps;
    public double videoDecFps;
    public double videoRenderFps;
    public double videoKbps;
    public double audioKbps;

    /**
     * 延时丢包网络状态
     */
    public int rtt;
    public float packetLossRate;
	public int netQuality;

    /**
     * 音频延时、卡顿等级
     */
    public int audioDelay;
    public int peerToPeerDelay;
    public int peerToPeerPacketLossRate;
    public double audioDecFps;
    public double audioAdjFps;
    public double audioNetFps;
    public double audioRenderFps;
    public double audioBreakRate;
    public int audioBreakLevel;

    /**
     * Publish path: decode and render rates, peer-to-peer figures, audio decode fields and
     * audioBreakLevel keep their default 0. A publish record therefore has level 0, which is
     * outside the 1 to 5 that computeAudioBreakLevel returns.
     */
    public static ZegoUserLiveQuality fromPublishStream(ZegoPublishStreamQuality streamQuality) {
        ZegoUserLiveQuality dst = new ZegoUserLiveQuality();

        dst.width = streamQuality.width;
        dst.height = streamQuality.height;
        dst.videoFps = streamQuality.vnetFps;
        dst.videoKbps = streamQuality.vkbps;
        dst.audioKbps = streamQuality.akbps;

        dst.rtt = streamQuality.rtt;
        // Rescales the SDK loss value so 255 becomes 100 and 51 becomes 20.0; the float literal
        // makes the division a float division.
        dst.packetLossRate = streamQuality.pktLostRate * 100.0F / 255;
        dst.netQuality = streamQuality.quality;

        dst.audioDelay = 0;
        dst.audioNetFps = streamQuality.anetFps;

        return dst;
    }

    public static ZegoUserLiveQuality fromPlayStream(ZegoPlayStreamQuality streamQuality) {
		ZegoUserLiveQuality dst = new ZegoUserLiveQuality();

		dst.width = streamQuality.width;
		dst.height = streamQuality.height;
		dst.videoFps = streamQuality.vnetFps;
        dst.videoDecFps = streamQuality.vdecFps;
        dst.videoRenderFps = streamQuality.vrndFps;
		dst.videoKbps = streamQuality.vkbps;
		dst.audioKbps = streamQuality.akbps;

		dst.rtt = streamQuality.rtt;
		dst.packetLossRate = streamQuality.pktLostRate * 100.0F / 255;
		dst.netQuality = streamQuality.quality;

        // 音频延时、卡顿等级
        dst.audioDelay = streamQuality.delay;
        dst.peerToPeerDelay = streamQuality.peerToPeerDelay;
        dst.peerToPeerPacketLossRate = streamQuality.peerToPeerPktLostRate;
        dst.audioNetFps = streamQuality.anetFps;
        dst.audioDecFps = streamQuality.adecFps;
        dst.audioAdjFps = streamQuality.adjFps;
        dst.audioRenderFps = streamQuality.arndFps;
        // Must come after netQuality is copied, because the level depends on it.
        dst.audioBreakLevel = computeAudioBreakLevel(streamQuality.audioBreakRate, dst.netQuality);

		return dst;
	}

    /**
     * 计算音频卡顿等级值 1~5
     *
     * @param audioBreakRate    卡顿率
     * @param netQuality        网络质量等级值 0~3
     * @return 音频卡顿等级值 1~5
     */
    public static int computeAudioBreakLevel(double audioBreakRate, int netQuality) {
        // Math.round rounds half up, so 0.4 maps to 0 (level 1) and 0.5 maps to 1 (level 2); NaN
        // rounds to 0.
        int audioBreakRateMapped = (int)Math.round(audioBreakRate);
        int audioBreakQuality;

        // The rounded rate picks the band, and netQuality only splits the two upper bands. Rate
        // 3.4 rounds to 3, giving 4 when netQuality is 2 or 3 and 3 otherwise. Rate 5.2 rounds to
        // 5, giving 5 only at netQuality 3.
        if (audioBreakRateMapped == 0) {
            // 一级（无卡顿）
            audioBreakQuality = 1;
        } else if (audioBreakRateMapped <= 2) {
            // 二级（卡顿较小）
            audioBreakQuality = 2;
        } else if (audioBreakRateMapped <= 4) {
            // 三级（一般卡顿）或四级（卡顿较大）
            if (netQuality >= 2) {
                audioBreakQuality = 4;
            } else {
                audioBreakQuality = 3;
            }
        } else {
            // 四级（一般卡顿）或五级（卡顿较大）
            if (netQuality == 3) {
                audioBreakQuality = 5;
            } else {
                audioBreakQuality = 4;
            }
        }

        return audioBreakQuality;
    }
	
    /**
     * 重写 toString
     *
     * @return {@link String}
     */
    @Override
    public String toString() {
        // Prints only a subset of the fields under m-prefixed names; dimensions, decode and render
        // rates and audio break data are left out.
        return "ZegoUserLiveQuality{" +
                "mVideoFPS=" + videoFps +
                ", mVideoKbps=" + videoKbps +
                ", mAudioKbps=" + audioKbps +
                ", mRtt=" + rtt +
                ", mPacketLoss=" + packetLossRate +
                ", mNetQuality=" + netQuality +
                ", mAudioDelay=" + audioDelay +
                '}';
    }
}
