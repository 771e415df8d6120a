/*
 * Runs a queue of LTask objects one after another while a progress form is shown, and reports to
 * an ILTaskListener on the handler's thread. addTask queues distinct tasks. doTask claims the
 * running flag so only one batch starts at a time, then posts message -1, whose handling in
 * runTasks shows LTaskForm at formLevel and hands the task loop to FrameworkManager.doTask. Each
 * task gets an ILTask that forwards progress, name and id to the form. A what-1 message follows
 * each task, and a what-0 message follows the whole batch, however the loop ends. init must supply
 * a context before doTask, because the form is created from it.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quarador.android.widget.LTaskForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LTaskHelper implements Handler.Callback {
    private static LTaskHelper instance;
    private Context context;
    /**
     * Created on the first runTasks that has a context, then reused for later batches.
     */
    private LTaskForm form;
    /**
     * 0 when idle and 1 once a batch is claimed; set by doTask and reset by the loop's finally
     * block or when the queue is empty.
     */
    private final AtomicInteger running;
    /**
     * Synchronized list; running tasks are taken from its front, so a batch drains it.
     */
    private final List<LTask> tasks;
    private Handler handler;
    private int formLevel;

    /**
     * Snapshot of the form's id and name taken after a task finishes, so the listener still gets
     * them after the next task changes the form.
     */
    class TaskMessage {
        public String id;
        public String name;

        public TaskMessage(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private ILTaskListener listener;

    public LTaskHelper() {
        context = null;
        form = null;
        running = new AtomicInteger(0);
        tasks = Collections.synchronizedList(new ArrayList<LTask>());
        handler = new Handler(this);
        formLevel = 0;
        listener = null;
    }

    private void runTasks() {
        try {
            if (null != context) {
                if (null == form) {
                    form = new LTaskForm(context);
                }
                if (null != form) {
                    FrameworkManager.getInstance().showForm(this.context, form, this.formLevel);
                }
            }
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        form.startTime();
                        // The count is fixed at the start, so tasks added during the run wait for
                        // the next doTask; with 3 queued, the steps read "1/3", "2/3", "3/3".
                        int count = tasks.size();
                        for (int i = 0; i < count; i++) {
                            form.setProgress(0);
                            form.setStep((i + 1) + "/" + count);
                            // Removing index 0 runs the oldest task first.
                            LTask task = tasks.remove(0);
                            if (null != task) {
                                boolean done = task.run(new ILTask() {
                                    @Override
                                    public void setProgress(int progress) {
                                        // Progress outside 0 to 100 is ignored rather than
                                        // clamped.
                                        if (0 <= progress && 100 >= progress) {
                                            form.setProgress(progress);
                                        }
                                    }

                                    @Override
                                    public void setName(String name) {
                                        form.setName(name);
                                    }

                                    @Override
                                    public void setID(String id) {
                                        form.setID(id);
                                    }
                                });
                                if (null != handler) {
                                    Message msg = handler.obtainMessage();
                                    if (null != msg) {
                                        msg.what = 1;
                                        // Sent before the done check, so a task that stops the
                                        // batch is still reported.
                                        msg.obj = new TaskMessage(form.getID(), form.getName());
                                        handler.sendMessage(msg);
                                    }
                                }
                                // A true result stops the loop; the remaining tasks stay queued
                                // for the next doTask.
                                if (done) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    } finally {
                        // This finally always runs, so the running flag is released and the finish
                        // message is posted even after an exception.
                        form.stopTime();
                        if (null != running) {
                            running.set(0);
                        }
                        if (null != handler) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            });
        } catch (Exception e) {

        } finally {

        }
    }

    public static synchronized LTaskHelper getInstance() {
        if (null == instance) {
            instance = new LTaskHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Null tasks and tasks already queued (matched by equals) are ignored.
     */
    public void addTask(LTask task) {
        try {
            if (null != task) {
                if (null != tasks) {
                    if (!tasks.contains(task)) {
                        tasks.add(task);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setListener(ILTaskListener listener) {
        this.listener = listener;
    }

    public void setFormLevel(int formLevel) {
        this.formLevel = formLevel;
    }

    /**
     * Returns at once while a batch is marked running; otherwise it marks it and posts -1, so
     * runTasks is called on the handler's thread.
     */
    public void doTask() {
        if (null != running) {
            int val = running.get();
            if (val > 0) {
                return;
            }
            running.incrementAndGet();
        }
        if (null == tasks || 0 >= tasks.size()) {
            // nothing to run, release the running flag again
            if (null != running) {
                running.set(0);
            }
            return;
        }
        if (null != handler) {
            handler.sendEmptyMessage(-1);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            if (null != message) {
                if (-1 == message.what) {
                    runTasks();
                } else if (0 == message.what) {
                    if (null != form) {
                        form.closeForm(false);
                    }
                    if (null != listener) {
                        listener.onLTasksFinish();
                    }
                } else if (1 == message.what) {
                    if (null != message.obj && message.obj instanceof TaskMessage) {
                        if (null != listener) {
                            listener.onLTaskFinish(((TaskMessage) message.obj).id, ((TaskMessage) message.obj).name);
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return true;
    }
}
