package com.cytania.java.util;

import java.util.Vector;

/**
 * Runs added tasks in order on a fixed number of daemon worker threads.
 */
public class ThreadManager {
    protected final Vector tasks = new Vector();
    private final Thread[] workers;
    private volatile boolean destroyed;

    public ThreadManager(int threads) {
        workers = new Thread[threads];
        for (int i = 0; i < threads; i++) {
            workers[i] = new Thread() {
                public void run() {
                    work();
                }
            };
            workers[i].setDaemon(true);
            workers[i].start();
        }
    }

    public void addTask(Runnable task) {
        synchronized (tasks) {
            tasks.addElement(task);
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
            tasks.notifyAll();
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
                        return;
                    }
                }
                if (destroyed) {
                    return;
                }
                task = (Runnable) tasks.remove(0);
            }
            try {
                task.run();
            } catch (Throwable t) {
                Debug.error(t);
            }
        }
    }
}
