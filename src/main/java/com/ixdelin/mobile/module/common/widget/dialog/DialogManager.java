/*
 * Queues dialog tasks in one shared instance and shows them one at a time. Each dismissal pulls
 * the next task, and an empty queue clears the current dialog.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * 依次显示对话框：前一个关闭后才显示下一个
 */
public class DialogManager {

    private static DialogManager instance;

    private final LinkedList<DialogTask> tasks = new LinkedList<>();
    private CustomDialog showing;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void show(DialogTask task) {
        tasks.add(task);
        // Starts the queue only when nothing is on screen; otherwise the task waits for the
        // current dialog to be dismissed.
        if (showing == null || !showing.isShowing()) {
            showNext();
        }
    }

    private void showNext() {
        DialogTask task = tasks.poll();
        if (task == null) {
            showing = null;
            return;
        }
        showing = task.createDialog();
        // This replaces any dismiss listener the dialog had, and it is what drives the queue
        // forward.
        showing.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNext();
            }
        });
        showing.show();
    }
}
