// Stand-in for the app's renamed fork of MultiType's ItemViewBinder (yzj.multitype), which is not served.
package yzj.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates and binds the view holders of one item class of a MultiTypeAdapter:
 * b = onCreateViewHolder, a = onBindViewHolder.
 */
public abstract class a_2<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    protected abstract VH b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void a(@NonNull VH holder, @NonNull T item);
}
