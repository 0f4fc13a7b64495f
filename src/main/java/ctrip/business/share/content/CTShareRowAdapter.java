package ctrip.business.share.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.CTShareRecyclerAdapter;
import ctrip.business.share.R;
import ctrip.business.share.util.CTShareConfig;

/** A horizontal row of the sheet: one icon-and-title item per entry, a tap handed to the listener. */
public abstract class CTShareRowAdapter<T, L> extends RecyclerView.Adapter<CTShareRecyclerAdapter.ItemHolder> {
    private final List<T> items = new ArrayList<>();
    private L listener;

    public void setData(List<T> data, L listener) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        this.listener = listener;
        notifyDataSetChanged();
    }

    /** Lays the row out horizontally at full width, with this adapter. */
    public void attachTo(RecyclerView row) {
        row.setLayoutManager(new LinearLayoutManager(row.getContext(), RecyclerView.HORIZONTAL, false));
        row.setAdapter(this);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract void bind(CTShareRecyclerAdapter.ItemHolder holder, T item);

    protected abstract void onItemClick(L listener, T item);

    /** Loads the image of a non-empty url into the icon, through the host's image source. */
    protected static void displayImage(String url, ImageView icon) {
        CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();
        if (source != null && url != null && url.length() > 0) {
            source.displayImage(url, icon);
        }
    }

    @Override
    public CTShareRecyclerAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = CTShareRecyclerAdapter.createItemView(parent.getContext(), false);
        int space = parent.getResources().getDimensionPixelSize(R.dimen.share_sdk_horizontal_item_space);
        view.setPadding(space, space, 0, space);
        return new CTShareRecyclerAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(CTShareRecyclerAdapter.ItemHolder holder, int position) {
        final T item = items.get(position);
        bind(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    onItemClick(listener, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
