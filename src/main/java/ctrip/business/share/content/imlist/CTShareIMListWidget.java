package ctrip.business.share.content.imlist;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ctrip.business.share.content.bean.CTShareIMUserItem;

/** The sheet's horizontal row of IM contacts. */
public class CTShareIMListWidget extends RecyclerView {
    private final CTShareIMListAdapter adapter = new CTShareIMListAdapter();

    public CTShareIMListWidget(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        setAdapter(adapter);
        setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIMListData(List<CTShareIMUserItem> items, CTShareIMListAdapter.CTShareItemClickListener listener) {
        adapter.setData(items, listener);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
