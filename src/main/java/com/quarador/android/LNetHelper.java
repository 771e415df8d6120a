/*
 * Tracks the device's active network and reports connectivity changes and signal strength to
 * registered ILNetListener objects. After init supplies a Context, start registers an
 * LNetStateReceiver for connectivity broadcasts and starts one of two monitors for the network
 * active at that moment. On Wi-Fi, a task runs this object's run loop, which reads the Wi-Fi level
 * every 10 seconds and posts it through a Handler. On mobile, an LNetMobileSignalLevelReceiver
 * pushes levels as the phone reports them. Each connectivity change stops both monitors, notifies
 * listeners and starts the monitor that suits the new network.
 */
package com.quarador.android;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class LNetHelper implements Handler.Callback, LNetMobileSignalLevelReceiver.ILNetMobileSignalLevelListener, LNetStateReceiver.ILNetStateListener, Runnable
{
    private Context context = null;

    /**
     * Created in the constructor and bound to that thread's Looper; it carries Wi-Fi readings from
     * the poll thread to the thread that receives them.
     */
    private Handler handler = null;

    private static LNetHelper instance = null;

    /**
     * The thread currently executing run(). It is volatile because that thread writes it while
     * other threads read, interrupt and clear it.
     */
    private volatile Thread thread = null;

    private List<ILNetListener> listeners = null;

    private LNetStateReceiver stateReceiver = null;

    private LNetMobileSignalLevelReceiver signalReceiver = null;

    /**
     * Set before a poll task is handed out and cleared by stopMonitorThread; the run loop
     * continues only while it is true.
     */
    private boolean running = false;

    public LNetHelper()
    {
        // new Handler(this) needs a Looper on the calling thread, so the first getInstance call
        // must come from such a thread, for example the main thread.
        this.handler = new Handler(this);
    }

    /**
     * The listener gets netType first and state second. An exception from one listener is caught
     * here and skips every listener after it.
     */
    private void dispatchStateChanged(int netType, int state)
    {
        try
        {
            if (this.listeners != null)
            {
                for (int index = 0; index < this.listeners.size(); index++)
                {
                    this.listeners.get(index).onLNetStateChanged(netType, state);
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The first argument is 1 for Wi-Fi readings (from handleMessage) and 0 for mobile. Wi-Fi
     * levels run 0 to 5; mobile levels are either the fixed value 1 or SignalStrength levels.
     */
    private void dispatchSignalLevel(int wifi, int level)
    {
        try
        {
            if (this.listeners != null)
            {
                for (int index = 0; index < this.listeners.size(); index++)
                {
                    this.listeners.get(index).onLNetSignalLevelChanged(wifi, level);
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Falls back to TYPE_MOBILE when there is no context, manager or active network, or when a
     * call throws. A caller cannot tell "no network" from mobile this way, which is why start
     * checks getNetState first.
     */
    public int getNetType()
    {
        try
        {
            if (this.context != null)
            {
                ConnectivityManager connMgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null)
                {
                    NetworkInfo info = connMgr.getActiveNetworkInfo();
                    if (info != null)
                    {
                        return info.getType();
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

        return ConnectivityManager.TYPE_MOBILE;
    }

    public int getNetSubType()
    {
        try
        {
            if (this.context != null)
            {
                ConnectivityManager connMgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null)
                {
                    NetworkInfo info = connMgr.getActiveNetworkInfo();
                    if (info != null)
                    {
                        return info.getSubtype();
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

        // Returned when no subtype can be read; in onLNetStateChanged this value matches no listed
        // case and so reaches the default branch.
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    /**
     * Returns 1 only when an active network exists and is connected; every other outcome,
     * including a missing context or an exception, gives 0.
     */
    public int getNetState()
    {
        try
        {
            if (this.context != null)
            {
                ConnectivityManager connMgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null)
                {
                    NetworkInfo info = connMgr.getActiveNetworkInfo();
                    return (info != null && info.isConnected() ? 1 : 0);
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
        }

        return 0;
    }

    public int getWifiSignalLevel()
    {
        try
        {
            if (this.context != null)
            {
                WifiManager wifiMgr = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr != null)
                {
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    if (wifiInfo != null)
                    {
                        // Maps the current RSSI onto 6 buckets, 0 (weakest) to 5 (strongest). The
                        // fallback 0 below shares a value with the weakest bucket.
                        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 6);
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

        return 0;
    }

    /**
     * Creates the list on first use; null listeners and ones already present are ignored.
     */
    public synchronized void addListener(ILNetListener listener)
    {
        try
        {
            if (listener != null)
            {
                if (this.listeners == null)
                {
                    this.listeners = new ArrayList<ILNetListener>();
                }

                if (this.listeners != null && !this.listeners.contains(listener))
                {
                    this.listeners.add(listener);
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

    /**
     * The running flag turns repeated calls into no-ops until stopMonitorThread clears it. A
     * leftover thread is interrupted and joined, so its loop has finished before a new task is
     * passed to FrameworkManager.doTask.
     */
    private synchronized void startMonitorThread()
    {
        try
        {
            if (this.running == true)
            {
                return;
            }

            this.running = true;

            if (this.thread != null)
            {
                this.thread.interrupt();
                this.thread.join();
            }

            FrameworkManager.getInstance().doTask(this);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Clearing running and interrupting the thread both end the loop in run: the interrupt wakes
     * its sleep with an exception. Setting thread to null also makes run's identity check fail.
     */
    private void stopMonitorThread()
    {
        try
        {
            this.running = false;
            if (this.thread != null)
            {
                this.thread.interrupt();
                this.thread = null;
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Any previous phone-state listener is removed first, so repeated calls replace the listener
     * instead of adding a second one.
     */
    private void registerSignalListener()
    {
        try
        {
            if (this.context != null)
            {
                this.unregisterSignalListener();

                this.signalReceiver = new LNetMobileSignalLevelReceiver(this.context);
                if (this.signalReceiver != null)
                {
                    TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null)
                    {
                        tm.listen(signalReceiver, LNetMobileSignalLevelReceiver.LISTEN_SIGNAL_STRENGTHS);
                    }

                    this.signalReceiver.setListener(this);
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

    private void unregisterSignalListener()
    {
        try
        {
            if (this.context != null && this.signalReceiver != null)
            {
                TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null)
                {
                    tm.listen(this.signalReceiver, LNetMobileSignalLevelReceiver.LISTEN_NONE);
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            // Cleared even if the listen call throws, so a later register always builds a new
            // receiver.
            this.signalReceiver = null;
        }
    }

    /**
     * The broadcast receiver is registered only once; later calls just point it at this object
     * again, so calling start twice does not register it twice.
     */
    private synchronized void registerStateReceiver()
    {
        try
        {
            if (this.context != null)
            {
                if (this.stateReceiver == null)
                {
                    this.stateReceiver = new LNetStateReceiver(this.context);
                    if (this.stateReceiver != null)
                    {
                        this.stateReceiver.setListener(this);

                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        this.context.registerReceiver(stateReceiver, filter);
                    }
                }
                else
                {
                    this.stateReceiver.setListener(this);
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

    /**
     * Stops both monitors and unregisters the connectivity receiver. Nulling stateReceiver in
     * finally lets a later start register a fresh one.
     */
    public void stop()
    {
        try
        {
            this.stopMonitorThread();

            if (this.context != null)
            {
                if (this.stateReceiver != null)
                {
                    this.context.unregisterReceiver(this.stateReceiver);
                }

                this.unregisterSignalListener();
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            this.stateReceiver = null;
        }

    }

    /**
     * Does nothing until init has set a context. It starts only the monitor for the network active
     * right now; later changes arrive through onLNetStateChanged. A connected network that is
     * neither Wi-Fi nor mobile starts no monitor.
     */
    public synchronized void start()
    {
        try
        {
            if (this.context != null)
            {
                this.registerStateReceiver();

                if (1 == this.getNetState())
                {
                    int netType = this.getNetType();
                    if (ConnectivityManager.TYPE_WIFI == netType)
                    {
                        this.startMonitorThread();
                    }
                    else if (netType == ConnectivityManager.TYPE_MOBILE)
                    {
                        this.registerSignalListener();
                    }
                }

            }
        }
        catch (Exception e)
        {

        }
    }

    public void init(Context context)
    {
        this.context = context;
    }

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public synchronized static LNetHelper getInstance()
    {
        if (LNetHelper.instance == null)
        {
            LNetHelper.instance = new LNetHelper();
        }

        return LNetHelper.instance;
    }

    /**
     * Both monitors are always torn down first, so moving from Wi-Fi to mobile never leaves the
     * Wi-Fi poller running. Listeners hear the change before a new monitor starts, and state 0
     * leaves both monitors off.
     */
    @Override
    public void onLNetStateChanged(int state, int netType)
    {
        try
        {
            this.stopMonitorThread();
            this.unregisterSignalListener();

            this.dispatchStateChanged(netType, state);

            if (1 == state)
            {
                if (netType == ConnectivityManager.TYPE_WIFI)
                {
                    this.startMonitorThread();
                }
                else if (netType == ConnectivityManager.TYPE_MOBILE)
                {
                    int netSubType = this.getNetSubType();
                    // Subtypes in either listed group get a fixed level of 1 on the mobile channel
                    // and no live listener. LTE, and any subtype not listed, registers the
                    // phone-state listener for live readings instead.
                    switch (netSubType)
                    {
                        case TelephonyManager.NETWORK_TYPE_GPRS: //GPRS
                        case 2: //EDGE
                        case 4: //CDMA
                        case 7: //1xRTT
                        case 11: //iDen
                            this.dispatchSignalLevel(0, 1);
                            break;
                        case 3: //UMTS
                        case 5: //CDMA - EvDo rev.0
                        case 6: //CDMA - EvDo rev.A
                        case 8: //HSDPA
                        case 9:
                        case 10:
                        case 12: //CDMA - EvDo rev.B
                        case 14: //eHRPD
                        case 15: //HSPA+
                        case 17:
                            this.dispatchSignalLevel(0, 1);
                            break;
                        case 13: //LTE
                        default:
                            this.registerSignalListener();
                            break;
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Forwards a live mobile level from LNetMobileSignalLevelReceiver on channel 0.
     */
    @Override
    public void onLLNetMobileSignalLevelChanged(int level)
    {
        this.dispatchSignalLevel(0, level);
    }

    /**
     * Records its own thread first so stopMonitorThread can find and interrupt it. A reading is
     * posted right away and then every 10 seconds.
     */
    @Override
    public void run()
    {
        try
        {
            Thread current = Thread.currentThread();
            this.thread = current;
            // Polling stops once running is cleared, the thread is interrupted, or another task
            // has recorded its own thread. An interrupt during sleep throws and also ends the loop.
            while (this.running && this.thread == current && !Thread.interrupted())
            {
                if (this.handler != null)
                {
                    // The level is read on the poll thread, but the message makes listeners run on
                    // the Handler's thread.
                    Message msg = this.handler.obtainMessage();
                    if (msg != null)
                    {
                        msg.what = 0;
                        msg.arg1 = this.getWifiSignalLevel();
                        this.handler.sendMessage(msg);
                    }
                }

                Thread.sleep(10000);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Only messages with what 0 carry Wi-Fi levels; every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        try
        {
            if (msg != null && msg.what == 0)
            {
                this.dispatchSignalLevel(1, msg.arg1);
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
        }

        return true;
    }
}
