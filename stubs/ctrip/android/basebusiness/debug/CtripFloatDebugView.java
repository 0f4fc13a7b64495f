// Stand-in for the base-business library's floating debug button: shows a drawable, tap calls the open listener.
package ctrip.android.basebusiness.debug;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CtripFloatDebugView extends ImageView {
    private OnOpenListener onOpenListener;

    public interface OnOpenListener {
        void onOpen();
    }

    public CtripFloatDebugView(Context context, int drawableResId) {
        super(context);
        setImageResource(drawableResId);
        setScaleType(ScaleType.FIT_CENTER);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
        setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
        setOnClickListener(v -> {
            if (onOpenListener != null) {
                onOpenListener.onOpen();
            }
        });
    }

    /**
     * Places the button at the given offsets (pixels) from the top and the left of its parent.
     */
    public void setImageMargin(int top, int left) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.topMargin = Math.max(0, top);
        lp.leftMargin = Math.max(0, left);
        setLayoutParams(lp);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.onOpenListener = listener;
    }
}
