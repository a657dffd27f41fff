/*
 * Passes each value emitted to it straight to the HistoryAdapter given at construction; a value
 * that is not a List throws when cast.
 */
package room;

import androidx.lifecycle.Observer;

import java.util.List;

public final class HistoryObserver implements Observer
{
    private final HistoryAdapter adapter;

    public HistoryObserver(HistoryAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(Object models)
    {
        List modelList = (List) models;

        // update the RecyclerView adapter with the new list
        adapter.submitList(modelList);
    }
}
