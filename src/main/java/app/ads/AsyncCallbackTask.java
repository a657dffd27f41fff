/*
 * Base for background tasks that carry a config and, when done, hand control back to the TaskQueue
 * stored as their listener so it can start its next task.
 */
package app.ads;

import android.os.AsyncTask;

public abstract class AsyncCallbackTask extends AsyncTask<Object, Void, String>
{
    public interface Config
    {
    }

    public interface Callback
    {
    }

    public final Config config;
    public Callback listener;

    public AsyncCallbackTask(Config config)
    {
        this.config = config;
    }

    @Override
    public void onPostExecute(String result)
    {
        // The listener must be a TaskQueue or the cast throws; clearing currentTask before runNext
        // frees the queue, and the string result is ignored.
        if(listener != null)
        {
            TaskQueue queue = (TaskQueue)listener;
            queue.currentTask = null;
            queue.runNext();
        }
    }
}
