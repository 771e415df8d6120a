/*
 * Adapts the telephony phone-state callback to a one-method listener: each signal strength update
 * is turned into a single level and passed on. LNetHelper registers it with TelephonyManager and
 * sets itself as the listener.
 */
package com.quarador.android;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class LNetMobileSignalLevelReceiver extends PhoneStateListener
{
    private Context context = null;

    private ILNetMobileSignalLevelListener listener = null;

    public LNetMobileSignalLevelReceiver(Context context)
    {
        super();
        this.context = context;
    }

    public void setListener(ILNetMobileSignalLevelListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
        try
        {
            super.onSignalStrengthsChanged(signalStrength);
            if (signalStrength != null && this.listener != null)
            {
                // getLevel gives the platform's coarse bucket of 0 to 4. Updates that arrive
                // before setListener, or with a null strength, are dropped.
                this.listener.onLLNetMobileSignalLevelChanged(signalStrength.getLevel());
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
        }
    }

    public interface ILNetMobileSignalLevelListener
    {
        void onLLNetMobileSignalLevelChanged(int level);
    }
}
