package com.cytania.reader.pro.trc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is used as an ActionListener for a Watchdog Timer
 * <p/>
 * It checks if there are still threads running.
 * If this is not the case, the controller is destroyed.
 * If there is a maximum processing time and this is already reached,
 * then the controller stops all it's work and destroys itself.
 */
class ReadWatchdogListener implements ActionListener {
        final MultiThreadedTileReadController controller;

        ReadWatchdogListener(MultiThreadedTileReadController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {

           if (controller.maxProcessingTime > 0) {
                controller.elapsedTime = System.currentTimeMillis() - controller.startTime;
                if (controller.elapsedTime > controller.maxProcessingTime) {
                    controller.breakWork();
                    return;
                }
            }

            if (controller.loadThreads == null || controller.processThreads == null
                    || controller.loadThreads.getRunningTaskCount() + controller.processThreads.getRunningTaskCount() != 0
                    || controller.workerThread == null) return;

            if(controller.rootNode != null) {
              boolean checkParents = true;
              for (int i = 0; !MultiThreadedTileReadController.loopGuard && i < controller.rootNode.parents.size(); i++) {
                TileReadNode node = (TileReadNode) controller.rootNode.parents.elementAt(i);
                if (!node.isReady()) {
                  node.startWork();
                  checkParents = false;
                }
              }

              if (checkParents) {
                controller.destroy();
              }
            } else {
              controller.destroy();
            }
            controller.interruptWorker();
        }
}
