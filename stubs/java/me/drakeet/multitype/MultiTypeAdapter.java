// Stand-in for MultiType 2.x (not served): a RecyclerView adapter that maps item classes to ItemViewProviders.
package me.drakeet.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<?> items;
    private final List<Class<?>> contents = new ArrayList<>();
    private final List<ItemViewProvider<?, ?>> providers = new ArrayList<>();
    protected LayoutInflater inflater;

    public MultiTypeAdapter() {
        this(new ArrayList<Object>());
    }

    public MultiTypeAdapter(@NonNull List<?> items) {
        this.items = items;
    }

    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider<?, ?> provider) {
        int index = contents.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            contents.add(clazz);
            providers.add(provider);
        }
        provider.adapter = this;
    }

    /** Registers every provider of the global pool that this adapter does not have yet. */
    public void applyGlobalMultiTypePool() {
        synchronized (GlobalMultiTypePool.class) {
            for (int i = 0; i < GlobalMultiTypePool.contents.size(); i++) {
                Class<?> clazz = GlobalMultiTypePool.contents.get(i);
                if (!contents.contains(clazz)) {
                    register(clazz, GlobalMultiTypePool.providers.get(i));
                }
            }
        }
    }

    public void setItems(@NonNull List<?> items) {
        this.items = items;
    }

    /** Index of the provider for the class: the exact class first, else a registered super type. */
    public int indexOf(@NonNull Class<?> clazz) {
        int index = contents.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        throw new ProviderNotFoundException(clazz);
    }

    @Override
    public int getItemViewType(int position) {
        return indexOf(items.get(position).getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int indexViewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return providers.get(indexViewType).onCreateViewHolder(inflater, parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        ItemViewProvider provider = providers.get(indexOf(item.getClass()));
        provider.onBindViewHolder(holder, item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
