package ctrip.business.share.content.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.CTShareRecyclerAdapter;
import ctrip.business.share.R;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.util.CTShareConfig;

/** The templates row: icon and title per template. */
public class CTShareTemplatesAdapter extends RecyclerView.Adapter<CTShareRecyclerAdapter.ItemHolder> {

    public interface CTShareTemplateClickListener {
        void onTemplateClick(CTShareTemplateItem item);
    }

    private final List<CTShareTemplateItem> items = new ArrayList<>();
    private CTShareTemplateClickListener listener;

    public void setData(List<CTShareTemplateItem> data, CTShareTemplateClickListener listener) {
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
        final CTShareTemplateItem item = items.get(position);
        holder.icon.setImageResource(R.drawable.share_sdk_icon_build_pic);
        CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();
        if (source != null && item.templateIcon != null && item.templateIcon.length() > 0) {
            source.displayImage(item.templateIcon, holder.icon);
        }
        holder.title.setText(item.templateTitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTemplateClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
