/*
 * Routes voice-message playback between the loudspeaker and the earpiece through the system
 * AudioManager. Construction puts audio into communication mode and starts on the speaker unless a
 * wired headset is plugged in. Clicks toggle the route, and proximity readings pick it, with near
 * meaning earpiece and far meaning speaker. Dismissing returns audio to normal mode.
 */
package com.dalvebex.android.message.ui.chat.p2p.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.PopupWindow;

import com.dalvebex.android.common.BaseApplication;
import com.talreren.log.LogUtils;

public class PlayModePopup extends PopupWindow implements View.OnClickListener, SensorEventListener
{
    public AudioManager audioManager;
    public SensorManager sensorManager;
    public Sensor proximitySensor;

    public PlayModePopup()
    {
        // Only the audio setup is guarded: a failure here is just printed, and the sensor lookup
        // below still runs.
        try
        {
            audioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null)
            {
                audioManager.adjustStreamVolume(0, AudioManager.ADJUST_SAME, 2);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // With a wired headset plugged in, the speaker stays off so the sound goes to the
                // headset.
                if (audioManager.isWiredHeadsetOn())
                {
                    audioManager.setSpeakerphoneOn(false);
                } else
                {
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        sensorManager = (SensorManager) BaseApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        init();
    }

    public final void init()
    {
    }

    public void switchToEarpiece()
    {
        audioManager.setSpeakerphoneOn(false);
    }

    public void switchToSpeaker()
    {
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Derived only from the speakerphone flag, so with a wired headset this also returns true, and
     * a click then turns the speaker on.
     */
    public final boolean isEarpiece()
    {
        return !audioManager.isSpeakerphoneOn();
    }

    @Override
    public void dismiss()
    {
        if (audioManager != null)
        {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view)
    {

        if (isEarpiece())
        {
            switchToSpeaker();
        } else
        {
            switchToEarpiece();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // A plugged-in headset takes precedence, so sensor readings then never change the route.
        if (audioManager.isWiredHeadsetOn())
        {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY)
        {
            float range = event.values[0];
            LogUtils.debug("onSensorChanged", "range=" + range + ", max=" + proximitySensor.getMaximumRange());
            // A reading at the sensor's maximum counts as far. For example, with a maximum of 5.0,
            // a reading of 5.0 picks the speaker and 0.0 picks the earpiece.
            if (range >= proximitySensor.getMaximumRange())
            {
                switchToSpeaker();
            } else
            {
                switchToEarpiece();
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
}
