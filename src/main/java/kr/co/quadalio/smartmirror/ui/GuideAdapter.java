/*
 * Shows a list of strings in a RecyclerView, one data-bound guide_item row per string.
 * onCreateViewHolder inflates the row through data binding, and the holder puts the string into
 * the binding. setList fills the adapter only when it holds no list yet.
 */
package kr.co.quadalio.smartmirror.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.quadalio.smartmirror.R;
import kr.co.quadalio.smartmirror.databinding.GuideItemBinding;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ItemViewHolder> {

    private List<String> list;

    /**
     * Has an effect only while no list is held, for example after the constructor was given null.
     * Once a list is set, later calls are ignored, so content cannot be swapped here. The insert
     * is announced as positions 0 to size-1.
     */
    public void setList(List<String> list) {
        if (this.list == null) {
            this.list = list;
            notifyItemRangeInserted(0, list.size());
        }
    }

    public GuideAdapter(List<String> list) {
        this.list = list;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The list never changes once set, so a row's position is its stable id.
        return position;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GuideItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.guide_item, parent, false);
        return new ItemViewHolder(parent.getContext(), binding);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        // Binds only while the holder reports a real adapter position, so a holder with
        // NO_POSITION is left untouched.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            holder.bind(list.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which is the state that lets setList insert rows later.
        return list == null ? 0 : list.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        final Context context;
        final GuideItemBinding binding;

        public ItemViewHolder(Context context, GuideItemBinding binding) {
            super(binding.getRoot());
            this.context = context;
            this.binding = binding;
        }

        public void bind(String item, int idx) {
            binding.setItem(item);
            // Applies the new item at once instead of on the next frame, so a reused row does not
            // briefly show its previous string.
            binding.executePendingBindings();
        }
    }
}
