/*
 * Keeps one serial worker per integer id: each SingleTask owns a queue of Runnables and, once
 * started, a single thread that runs them in order. The shared registry maps ids to tasks; getTask
 * and getSingleTask return the existing entry or create and register one. A worker that finds its
 * queue empty for 200 ms ends and drops its own registry entry. The registry lock is always taken
 * before a task's own lock, so the two never deadlock.
 */
package cn.evvevo.lib.remote.client.util;

import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RCTaskHelper {
    private static final String TAG = "TaskHelper";

    /**
     * Volatile so the double-checked read in getInstance never sees a half-built instance.
     */
    private static volatile RCTaskHelper instance;

    private SparseArray<SingleTask> helperArray;

    public static RCTaskHelper getInstance() {
        if (instance == null) {
            synchronized (RCTaskHelper.class) {
                if (instance == null) {
                    instance = new RCTaskHelper();
                }
            }
        }
        return instance;
    }

    private RCTaskHelper() {
        if (helperArray == null) {
            helperArray = new SparseArray<SingleTask>();
        }
    }

    /**
     * Same lookup as the static getTask, but reached through an instance; both hold the registry
     * lock so two callers asking for the same id share one task.
     */
    public SingleTask getSingleTask(int id) {
        synchronized (helperArray) {
            SingleTask task = helperArray.get(id);
            if (task == null) {
                task = new SingleTask(id);
                helperArray.put(id, task);
            }
            return task;
        }
    }

    public static SingleTask getTask(int id) {
        RCTaskHelper manager = getInstance();
        synchronized (manager.helperArray) {
            SingleTask task = manager.helperArray.get(id);
            if (task == null) {
                task = new SingleTask(id);
                manager.helperArray.put(id, task);
            }
            return task;
        }
    }

    /**
     * Stops every task, empties the registry and drops the singleton, so the next getInstance
     * builds a new registry. A Runnable already running is not interrupted; its worker stops at
     * the next loop check.
     */
    public void cancel() {
        synchronized (helperArray) {
            int size = helperArray.size();
            for (int i = 0; i < size; i++) {
                helperArray.valueAt(i).cancel();
            }
            helperArray.clear();
        }
        instance = null;
    }

    /**
     * 取消该ID的任务
     */
    public void cancel(int id) {
        // Stops the task and removes it from the registry while holding the registry lock, so no
        // concurrent getTask can hand it out in between.
        synchronized (helperArray) {
            SingleTask task = helperArray.get(id);
            if (task != null) {
                task.cancel();
                helperArray.remove(id);
            }
        }
    }

    public static class SingleTask {
        /**
         * Guarded by lock. It is true from start() until the worker's cleanup, and at most one
         * worker per task runs while it is true.
         */
        private boolean isRun = false;
        private final Object lock = new Object();
        private BlockingQueue<Runnable> queue;
        private Thread mThread;
        private int id;

        private SingleTask(int id) {
            this.id = id;
            queue = new LinkedBlockingQueue<Runnable>();
        }

        /**
         * 加入任务并开始运行
         */
        public void addTaskAndRun(Runnable runnable) {
            // If a worker is already running, start() returns at once and the running loop picks
            // this Runnable up from the queue.
            queue.add(runnable);
            start();
        }

        /**
         * 加入任务
         */
        public SingleTask addTask(Runnable runnable) {
            // Returns this so calls chain, e.g. getTask(3).addTask(a).addTask(b).start() runs a
            // then b on one thread.
            queue.add(runnable);
            return this;
        }

        /**
         * 等待该线程结束
         */
        public void join() {
            // The flag is copied under the lock and the join happens outside it, because the
            // worker needs that lock in its cleanup before it can end.
            boolean isRun = false;
            synchronized (lock) {
                isRun = this.isRun;
            }
            if (isRun) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 取消该线程的运行
         */
        public void cancel() {
            // Queued Runnables are dropped. The worker sees the cleared flag after its current
            // Runnable, then finds the queue empty and removes its registry entry.
            synchronized (lock) {
                isRun = false;
            }
            queue.clear();
        }

        /**
         * 开启该任务的运行
         */
        public void start() {
            // Checking and setting isRun under one lock keeps two concurrent start() calls from
            // creating two workers.
            synchronized (lock) {
                if (isRun)
                    return;
                isRun = true;
                mThread = new Thread() {
                    public void run() {
                        try {
                            while (isRun) {
                                // A null after 200 ms means the queue stayed empty, so the worker
                                // ends instead of blocking forever.
                                Runnable runnable = queue.poll(200, TimeUnit.MILLISECONDS);
                                if (runnable == null)
                                    break;
                                Log.d(TAG, "run task name:" + runnable.getClass().getName() + id);
                                runnable.run();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The worker exits after the queue has been empty for 200 ms and removes
                        // its own entry. A later getTask(id) then builds a fresh SingleTask
                        // instead of reusing this one. A task queued while it was ending gets a
                        // new worker, which this one does not cancel.
                        RCTaskHelper helper = getInstance();
                        synchronized (helper.helperArray) {
                            synchronized (lock) {
                                isRun = false;
                                // A Runnable added after the last poll but before this point would
                                // otherwise sit unrun, so a new worker is started; start()
                                // re-enters the held lock and sets isRun again.
                                if (!queue.isEmpty()) {
                                    SingleTask.this.start();
                                } else if (helper.helperArray.get(id) == SingleTask.this) {
                                    helper.helperArray.remove(id);
                                }
                            }
                        }
                    };
                };
                mThread.start();
            }
        }

    }
}
