/*
 * Pings the host of each queued URL on one background worker and reports each ping's exit code to
 * a single listener. ping enqueues a URL and starts the worker if needed; addTask only enqueues.
 * The worker retries one host until it answers and then clears the queue, so URLs queued in the
 * meantime are dropped. Results travel through a Handler, so the listener runs on the thread whose
 * Looper the Handler uses.
 */
package com.quarador.android;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LPingHelper implements Handler.Callback
{
    /**
     * Shared by the caller threads that offer URLs and the worker that takes them; the string
     * "stop" is treated as a command to end the worker.
     */
    private final BlockingQueue<String> taskQueue = new LinkedBlockingQueue<String>();

    /**
     * True while a worker task exists; it is cleared in the worker's finally block so the next
     * ping starts a new one.
     */
    private boolean running = false;

    private Handler handler = null;

    private ILPingListener listener = null;

    private static LPingHelper instance = null;

    public LPingHelper()
    {
        // Binds to the constructing thread's Looper, so the first getInstance call needs a thread
        // that has one.
        this.handler = new Handler(this);
    }

    /**
     * Returns true when ping exits with 0. Each attempt's exit code, zero or not, is posted to the
     * listener, so an unreachable host produces one callback about every 1.5 seconds: the 1 second
     * deadline plus the 500 ms pause.
     */
    private boolean pingHost(String url)
    {
        boolean bret = false;
        try
        {
            Uri uri = Uri.parse(url);
            if (uri != null)
            {
                // Each option goes to ping as its own argument; -w is a deadline in seconds, so an
                // unreachable host is reported after one second and tried again.
                Process process = new ProcessBuilder().command("/system/bin/ping", "-c", "1", "-w", "1", uri.getHost()).redirectErrorStream(true).start();
                if (process != null)
                {
                    // Blocks the worker until the ping process exits.
                    int ping = process.waitFor();
                    if (this.handler != null)
                    {
                        Message msg = this.handler.obtainMessage();
                        if (msg != null)
                        {
                            msg.what = 0;
                            msg.arg1 = ping;
                            this.handler.sendMessage(msg);
                        }
                    }

                    bret = (ping == 0);
                }
            }
        }
        catch (Exception e)
        {
            // A ping that cannot start (a URL without a host) would fail the same way on every
            // retry, so it ends the retries.
            bret = true;
        }
        finally
        {
        }
        return bret;
    }

    /**
     * The running check means at most one worker is started at a time from this method; the task
     * itself goes to FrameworkManager.doTask.
     */
    private synchronized void startWorker()
    {
        if (this.running == true)
        {
            return;
        }

        this.running = true;

        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    while (true)
                    {
                        // Blocks while the queue is empty, so an idle worker stays parked here
                        // rather than spinning.
                        String url = taskQueue.take();
                        if (!TextUtils.isEmpty(url))
                        {
                            if ("stop".equals(url))
                            {
                                break;
                            }

                            // retry until the host answers
                            boolean bok = false;
                            while (bok == false)
                            {
                                bok = pingHost(url);
                                if (bok == false)
                                {
                                    Thread.sleep(500);
                                }
                            }

                            // Drops every URL that arrived while this host was being retried,
                            // including a "stop" queued in that time.
                            taskQueue.clear();
                        }
                    }
                }
                catch (Exception e)
                {
                }
                finally
                {
                    // Runs on a normal stop and on any exception, so queued work is discarded and
                    // running is reset.
                    taskQueue.clear();
                    running = false;
                }
            }
        });
    }

    public void setListener(ILPingListener listener)
    {
        this.listener = listener;
    }

    /**
     * This has effect only after a host has answered or its ping could not start. While an
     * unreachable host is retried the "stop" message waits in the queue unread.
     */
    public void stop()
    {
        if (this.running && this.taskQueue != null)
        {
            this.taskQueue.offer("stop");
        }
    }

    /**
     * Empty URLs are enqueued but skipped by the worker. Passing "stop" here ends the worker just
     * as stop does.
     */
    public synchronized void ping(String url)
    {
        try
        {
            if (this.taskQueue != null)
            {
                this.taskQueue.offer(url);
            }

            this.startWorker();
        }
        catch (Exception e)
        {

        }
        finally
        {
        }
    }

    public synchronized static LPingHelper getInstance()
    {
        if (LPingHelper.instance == null)
        {
            LPingHelper.instance = new LPingHelper();
        }

        return LPingHelper.instance;
    }

    /**
     * Only enqueues the URL; nothing is pinged until ping starts a worker.
     */
    public void addTask(String url)
    {
        try
        {
            if (!TextUtils.isEmpty(url))
            {
                if (this.taskQueue != null)
                {
                    this.taskQueue.offer(url);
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
     * Passes the raw exit code from a message with what 0 to the listener; 0 means the host
     * replied.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        try
        {
            if (msg != null && msg.what == 0 && this.listener != null)
            {
                this.listener.onLPingFinish(msg.arg1);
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
