package ctrip.business.share.content.imlist;

import ctrip.business.share.CTShareRecyclerAdapter;
import ctrip.business.share.R;
import ctrip.business.share.content.CTShareIMUserLoader;
import ctrip.business.share.content.CTShareRowAdapter;
import ctrip.business.share.content.bean.CTShareIMUserItem;

/** The IM contacts row: avatar and name per contact, the "more" entry last. */
public class CTShareIMListAdapter extends CTShareRowAdapter<CTShareIMUserItem, CTShareIMListAdapter.CTShareItemClickListener> {

    public interface CTShareItemClickListener {
        void onIMUserClick(CTShareIMUserItem item);
    }

    @Override
    protected void bind(CTShareRecyclerAdapter.ItemHolder holder, CTShareIMUserItem item) {
        holder.itemView.setTag(R.id.share_im_id, item.imID);
        if (CTShareIMUserLoader.IM_MORE_ID.equals(item.imID)) {
            holder.icon.setImageResource(R.drawable.share_sdk_icon_more);
            holder.title.setText(R.string.share_sdk_im_more);
        } else {
            holder.icon.setImageResource(R.drawable.share_sdk_icon_im);
            displayImage(item.avatar, holder.icon);
            holder.title.setText(item.name);
        }
    }

    @Override
    protected void onItemClick(CTShareItemClickListener listener, CTShareIMUserItem item) {
        listener.onIMUserClick(item);
    }
}
