package ctrip.business.share.content.imlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.CTShareRecyclerAdapter;
import ctrip.business.share.R;
import ctrip.business.share.content.CTShareIMUserLoader;
import ctrip.business.share.content.bean.CTShareIMUserItem;
import ctrip.business.share.util.CTShareConfig;

/** The IM contacts row: avatar and name per contact, the "more" entry last. */
public class CTShareIMListAdapter extends RecyclerView.Adapter<CTShareRecyclerAdapter.ItemHolder> {

    public interface CTShareItemClickListener {
        void onIMUserClick(CTShareIMUserItem item);
    }

    private final List<CTShareIMUserItem> items = new ArrayList<>();
    private CTShareItemClickListener listener;

    public void setData(List<CTShareIMUserItem> data, CTShareItemClickListener listener) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        this.listener = listener;
        notifyDataSetChanged();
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
        final CTShareIMUserItem item = items.get(position);
        holder.itemView.setTag(R.id.share_im_id, item.imID);
        if (CTShareIMUserLoader.IM_MORE_ID.equals(item.imID)) {
            holder.icon.setImageResource(R.drawable.share_sdk_icon_more);
            holder.title.setText(R.string.share_sdk_im_more);
        } else {
            holder.icon.setImageResource(R.drawable.share_sdk_icon_im);
            CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();
            if (source != null && item.avatar != null && item.avatar.length() > 0) {
                source.displayImage(item.avatar, holder.icon);
            }
            holder.title.setText(item.name);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIMUserClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
