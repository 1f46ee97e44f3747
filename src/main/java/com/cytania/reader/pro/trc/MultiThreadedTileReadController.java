/*
 * Drives a tile read: prepare builds a node graph rooted at a TileWriteNode for the CreateImageOp,
 * starts it and arms a watchdog timer, while load and processing tasks run on two ThreadManager
 * pools. computeTiles can block the calling thread until the root node is ready, woken by
 * notifyAll on this controller. destroy stops the timer and releases both pools, and breakWork
 * also interrupts the waiting thread.
 */
package com.cytania.reader.pro.trc;

import com.cytania.java.util.ThreadManager;
import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.reader.pro.op.TileReadController;

import javax.swing.Timer;

public class MultiThreadedTileReadController implements TileReadController {
    /**
     * Static and shared by every controller; when true, every node loop stops early.
     */
    public static boolean loopGuard;

  ThreadManager loadThreads = new ThreadManager();
  /**
   * Twice the processor count clamped to 5..8, so 10 to 16 threads; e.g. 4 processors give 2*5=10
   * and 12 give 2*8=16.
   */
  ThreadManager processThreads = new ThreadManager(2 * Math.min(8, Math.max(5, Runtime.getRuntime().availableProcessors())));
  /**
   * Fires ReadWatchdogListener every 300 ms, repeating, once prepare has started it.
   */
  Timer watchdogTimer = createWatchdogTimer();
  TileReadNode rootNode;
  private CreateImageOp imageOp;
  Thread workerThread;
  int maxProcessingTime; // ms after which the processing will be stopped

  long elapsedTime;
  long startTime;

  private Timer createWatchdogTimer() {
    Timer timer = new Timer(300, new ReadWatchdogListener(this));
    timer.setRepeats(true);
    return timer;
  }

  public MultiThreadedTileReadController(CreateImageOp imageOp) {
    this.imageOp = imageOp;
  }

  public int getMaxProcessingTime() {
    return maxProcessingTime;
  }

  public void setMaxProcessingTime(int maxProcessingTime) {
    this.maxProcessingTime = maxProcessingTime;
  }

  void interruptWorker() {
    synchronized (this) {
      if (workerThread != null)
        workerThread.interrupt();
    }
  }

  public void breakWork() {
    destroy();
    interruptWorker();
  }

  /**
   * An interrupt from breakWork or the watchdog ends the wait silently, so returning does not by
   * itself mean the root node is ready.
   */
  public void computeTiles(boolean wait) {
      prepare();
      if (wait)
        try {
            while (!rootNode.isReady()) {
              synchronized (this) {
                wait();
              }
            }
        } catch (InterruptedException ignored) {
        }
  }

  /**
   * The start time is taken before startWork so the watchdog's elapsed-time check covers all of
   * the work.
   */
  protected void prepare() {
    rootNode = new TileWriteNode(this, imageOp);
    startTime = System.currentTimeMillis();
    rootNode.startWork();
    watchdogTimer.start();
    workerThread = Thread.currentThread();
  }

  protected void finalize() throws Throwable {
    super.finalize();
    destroy();
  }

  /**
   * Fields are nulled after release, so a second call does nothing further; TileOpNode checks
   * processThreads for null and queues nothing afterwards.
   */
  public void destroy() {
    if (watchdogTimer != null)
      watchdogTimer.stop();
    watchdogTimer = null;
    if (loadThreads != null)
      loadThreads.destroy();
    if (processThreads != null)
      processThreads.destroy();
    loadThreads = null;
    processThreads = null;
    imageOp = null;
  }
}
