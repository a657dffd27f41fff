package room;

import androidx.lifecycle.v_2;

import java.util.List;

/**
 * Forwards each emitted trip list to the adapter.
 */
public final class HistoryObserver implements v_2
{
    private final HistoryAdapter adapter;

    public HistoryObserver(HistoryAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void a(Object models)
    {
        // The emitted value must be a List; the cast is unchecked.
        List modelList = (List) models;

        // update the RecyclerView adapter with the new list
        adapter.updateList(modelList);
    }
}
