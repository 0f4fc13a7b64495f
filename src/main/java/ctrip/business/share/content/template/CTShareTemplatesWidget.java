package ctrip.business.share.content.template;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ctrip.business.share.content.bean.CTShareTemplateItem;

/** The sheet's horizontal row of share templates. */
public class CTShareTemplatesWidget extends RecyclerView {
    private final CTShareTemplatesAdapter adapter = new CTShareTemplatesAdapter();

    public CTShareTemplatesWidget(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        setAdapter(adapter);
        setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTemplatesData(List<CTShareTemplateItem> items, CTShareTemplatesAdapter.CTShareTemplateClickListener listener) {
        adapter.setData(items, listener);
    }
}
