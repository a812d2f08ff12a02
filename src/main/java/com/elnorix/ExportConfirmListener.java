/*
 * Positive-button handler of the export confirmation dialog built in
 * ProjectOperationListener.onSend. A click passes the chosen item's name to the activity's
 * _calculateProjectStorageSpace and ignores the dialog and button index.
 */
package com.elnorix;

import android.content.DialogInterface;

import com.mirelia.android.cutecut.ProjectItem;

class ExportConfirmListener implements DialogInterface.OnClickListener {
    final ProjectOperationListener operationListener;
    final ProjectItem item;

    ExportConfirmListener(ProjectOperationListener operationListener, ProjectItem item) {
        this.operationListener = operationListener;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        operationListener.activity._calculateProjectStorageSpace(item.getName());
    }
}
