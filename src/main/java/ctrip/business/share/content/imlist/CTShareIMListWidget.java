package ctrip.business.share.content.imlist;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ctrip.business.share.content.bean.CTShareIMUserItem;

/** The sheet's horizontal row of IM contacts. */
public class CTShareIMListWidget extends RecyclerView {
    private final CTShareIMListAdapter adapter = new CTShareIMListAdapter();

    public CTShareIMListWidget(Context context) {
        super(context);
        adapter.attachTo(this);
    }

    public void setIMListData(List<CTShareIMUserItem> items, CTShareIMListAdapter.CTShareItemClickListener listener) {
        adapter.setData(items, listener);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
