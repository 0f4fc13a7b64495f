// Stand-in for the base-business UI library's title bar: a close logo, a title with a subtitle, and a side button.
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CtripTitleView extends LinearLayout {

    public static class SimpleTitleClickListener {
        public void onLogoClick(View view) {
        }

        public void onButtonClick(View view) {
        }
    }

    private final TextView mLogo;
    private final TextView mTitle;
    private final TextView mSubTitle;
    private final TextView mButton;
    private SimpleTitleClickListener mListener;

    public CtripTitleView(Context context) {
        this(context, null);
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mLogo = new TextView(context);
        mLogo.setText("\u2715");
        mLogo.setPadding(pad, pad, pad, pad);
        addView(mLogo);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mTitle = new TextView(context);
        mTitle.setTextSize(17);
        mTitle.setTextColor(0xFF222222);
        mSubTitle = new TextView(context);
        mSubTitle.setTextSize(12);
        texts.addView(mTitle);
        texts.addView(mSubTitle);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mButton = new TextView(context);
        mButton.setPadding(pad, pad, pad, pad);
        addView(mButton);
        mLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLogoClick(v);
                }
            }
        });
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClick(v);
                }
            }
        });
    }

    public void setOnTitleClickListener(SimpleTitleClickListener listener) {
        mListener = listener;
    }

    public void setTitleText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setSubTitleText(CharSequence text) {
        mSubTitle.setText(text);
        mSubTitle.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }
}
