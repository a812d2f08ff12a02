/*
 * Delayed step that reruns _duplicateProject for the same project item once the name-conflict
 * alert has closed.
 */
package com.elnorix;

class DuplicateAlertDelayedRunnable implements Runnable {
    final DuplicateAlertClickListener clickListener;

    DuplicateAlertDelayedRunnable(DuplicateAlertClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.duplicateListener.activity._duplicateProject(clickListener.duplicateListener.projectItem);
    }
}
