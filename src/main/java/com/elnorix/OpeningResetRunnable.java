/*
 * Posted 200 ms after a project is opened; it clears openingProject so row taps are accepted
 * again.
 */
package com.elnorix;

class OpeningResetRunnable implements Runnable {
    final ProjectOperationListener operationListener;

    OpeningResetRunnable(ProjectOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public void run() {
        operationListener.activity.openingProject = false;
    }
}
