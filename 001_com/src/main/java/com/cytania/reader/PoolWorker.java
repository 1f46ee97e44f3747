/*
 * Worker thread that keeps taking the next task from its ThreadManager and stores it in its own
 * slot of currentTasks. It runs the task, printing anything it throws, and calls waitForTask when
 * no task is available, until stopMe is called.
 */
package com.cytania.reader;

class PoolWorker extends Thread {
	private ThreadManager tm;
	protected int num;
	boolean stopRequested;

	public PoolWorker(ThreadManager tm) {
		this.tm = tm;
		this.tm = tm;
		num = tm.workerCount++;
	}

	public void stopMe() {
		stopRequested = true;

	}

	public void run() {
		while (!stopRequested) {
			tm.currentTasks[num] = tm.nextTask();
			if (tm.currentTasks[num] != null) {
				try {
					tm.currentTasks[num].run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			} else {
				// no task available
				tm.waitForTask();
			}
		}
	}
}
