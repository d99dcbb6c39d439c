/*
 * When its dialog is cancelled, this calls cancel(true) on the story fetch task, so closing the
 * dialog also requests cancellation of the fetch.
 */
package app.listeners;

import android.content.DialogInterface;

public final class TaskCancelListener implements DialogInterface.OnCancelListener
{
    public final FacebookWebFragment.StoryFetchTask task;

    public TaskCancelListener(FacebookWebFragment.StoryFetchTask task)
    {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) { task.cancel(true); }
}
