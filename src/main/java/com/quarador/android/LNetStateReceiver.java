/*
 * Handles connectivity broadcasts and turns each one into a state and type pair for a single
 * listener. It asks ConnectivityManager for the active network at the moment the broadcast
 * arrives, not for the network named in the intent. LNetHelper registers it and receives the
 * calls.
 */
package com.quarador.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LNetStateReceiver extends BroadcastReceiver
{
    private ILNetStateListener listener = null;

    /**
     * The context argument is not kept; onReceive uses the context it is handed.
     */
    public LNetStateReceiver(Context context)
    {

    }

    public void setListener(ILNetStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            if (context != null && intent != null)
            {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
                {
                    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (manager != null)
                    {
                        NetworkInfo info = manager.getActiveNetworkInfo();
                        // A connected active network gives state 1 with its ConnectivityManager
                        // type. Any other case, including no active network, gives state 0 with
                        // type 0.
                        if (info != null && info.isConnected())
                        {
                            if (this.listener != null)
                            {
                                this.listener.onLNetStateChanged(1, info.getType());
                            }
                        }
                        else
                        {
                            this.listener.onLNetStateChanged(0, 0);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
        }
    }

    public interface ILNetStateListener
    {
        void onLNetStateChanged(int state, int netType);
    }
}
