/*
 * Sets the gaps around each item of the horizontal share list. The first item gets the side margin
 * minus a shift from CTShareViewCalculateUtil, later items get a fixed gap, and the last item also
 * gets the side margin on its right. Every item gets 14dp above and below.
 */
package ctrip.business.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.util.CTShareViewCalculateUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

public class CTShareHorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration
{
    int margin = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.share_sdk_horizontal_item_margin_left);
    int itemSpace = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.share_sdk_horizontal_item_space);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        int pos = parent.getChildAdapterPosition(view);
        // Index of the last item, so a single item takes both the first-item and last-item rules.
        // For example, a margin of 16 with a move of 4 gives the first item a left offset of 12.
        int count = parent.getAdapter().getItemCount() - 1;// start with 0
        int move = CTShareViewCalculateUtil.getMoveLeftWidth();

        if (pos == 0)
            outRect.left = margin - move;
        else
            outRect.left = itemSpace;

        if (count == pos)
            outRect.right = margin;

        outRect.top = DeviceUtil.getPixelFromDip(14);
        outRect.bottom = DeviceUtil.getPixelFromDip(14);
    }
}
