/*
 * A fixed pool of worker threads takes tasks first in, first out from one shared Vector, which
 * also serves as the lock and wait monitor guarding running and destroyed.
 */
package com.cytania.java.util;

import java.util.Vector;

/**
 * Runs added tasks in order on a fixed number of daemon worker threads.
 */
public class ThreadManager {
    protected final Vector tasks = new Vector();
    private final Thread[] workers;
    private volatile boolean destroyed;
    private int running;

    /**
     * One worker per processor.
     */
    public ThreadManager() {
        this(Runtime.getRuntime().availableProcessors());
    }

    public ThreadManager(int threads) {
        // The pool size is fixed here; with 0 threads, added tasks are queued but never run.
        workers = new Thread[threads];
        for (int i = 0; i < threads; i++) {
            workers[i] = new Thread() {
                public void run() {
                    work();
                }
            };
            // Daemon workers do not keep the JVM alive once other threads end.
            workers[i].setDaemon(true);
            workers[i].start();
        }
    }

    public void addTask(Runnable task) {
        synchronized (tasks) {
            tasks.addElement(task);
            // One task was added, so waking one waiting worker is enough.
            tasks.notify();
        }
    }

    /**
     * Drops the tasks not yet started.
     */
    public void clearTasks() {
        synchronized (tasks) {
            tasks.removeAllElements();
        }
    }

    /**
     * Drops waiting tasks and ends the workers once their current task is done.
     */
    public void destroy() {
        synchronized (tasks) {
            destroyed = true;
            tasks.removeAllElements();
            // notifyAll wakes every idle worker so each sees destroyed and returns; busy workers
            // return after their current task.
            tasks.notifyAll();
        }
    }

    /**
     * The number of tasks being run now.
     */
    public int getRunningTaskCount() {
        synchronized (tasks) {
            return running;
        }
    }

    void work() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                while (tasks.isEmpty() && !destroyed) {
                    try {
                        tasks.wait();
                    } catch (InterruptedException e) {
                        // An interrupted worker ends for good, and the pool then has one fewer
                        // thread.
                        return;
                    }
                }
                if (destroyed) {
                    return;
                }
                task = (Runnable) tasks.remove(0);
                // Counted under the same lock as the removal, so a taken task is always either
                // queued or counted.
                running++;
            }
            try {
                task.run();
            } catch (Throwable t) {
                Debug.error(t);
            } finally {
                synchronized (tasks) {
                    running--;
                }
            }
        }
    }
}
