/*
 * Shows a modal dialog that cannot be cancelled. It holds the agreement text with the
 * privacy-policy title made clickable, and passes its two button clicks on to listeners supplied
 * by the caller. onCreate builds the view when the dialog is first shown. The button handlers read
 * the listener fields at click time, so a listener set at any point before the click is used, and
 * a missing one makes the click do nothing. Tapping the title goes through PrivacyLinkSpan, which
 * sends a view intent for privacyUrl.
 */
package ctrip.base.gourmet.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.trip.gourmet.R;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;

public class BootPermissionDialog extends Dialog {
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private String privacyUrl = "https://contents.example/activitysetupapp/mkt/index/yszc0810";
    private String agreementText = "感谢您使用示例商家助手！\n" +
            "我们非常重视您的个人信息和隐私保护。为向您提供更好的旅行服务，在使用我们的产品前，请您阅读完整版《隐私政策》的所有条款，包括：\n" +
            "1、为向您提供包括账户注册、旅游服务预订、交易支付在内的基本功能，我们可能会基于具体业务场景收集您的个人信息；\n" +
            "2、我们会基于您的授权来为您提供更好的旅行服务，这些授权包括定位（为您精确推荐附近的优质旅游资源）、设备信息（为保障账户、交易安全及补偿GPS信号不佳时的定位数据，获取包括IMEI, IMSI在内的设备标识符）、存储空间（减少重复加载，节省您的流量），您有权拒绝或取消这些授权；\n" +
            "3、我们会基于先进的技术和管理措施保护您个人信息的安全；\n" +
            "4、未经您的同意，我们不会将您的个人信息共享给第三方；\n" +
            "5、为向您提供更好的示例网络会员服务，您同意提供及时、详尽及准确的个人资料；\n" +
            "6、您在享用示例网络会员服务的同时，授权并同意接受示例向您的电子邮件、手机、通信地址等发送商业信息，包括不限于最新的示例产品信息、促销信息等。若您选择不接受示例提供的各类信息服务，您可以按照示例提供的相应设置拒绝该类信息服务。";

    public BootPermissionDialog(@NonNull Context context) {
        super(context);
        // With both flags off, neither Back nor a tap outside closes the dialog, so closing is
        // left to the listeners.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Removes the default dialog background, while the 0.7 dim darkens the activity behind
            // it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置窗口背景遮罩层
            window.setDimAmount(0.7f);
        }
        CtripStatusBarUtil.setTranslucentStatusForDialog(this);
        setContentView(R.layout.common_boot_permission_dialog);
        // 设置内容部分
        int index = agreementText.indexOf("《隐私政策》");
        TextView contentView = findViewById(R.id.common_boot_permission_content_tv);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString content = new SpannableString(agreementText);
        content.setSpan(new PrivacyLinkSpan(getContext(), privacyUrl),
                index, index + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(content);
        findViewById(R.id.common_boot_permission_positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the click happens, not when onCreate runs.
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        findViewById(R.id.common_boot_permission_negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
    }

    /**
     * Link span that opens its url with ACTION_VIEW through the dialog's context and draws as
     * orange text with no underline.
     */
    static class PrivacyLinkSpan extends ClickableSpan {

        private Context context;
        private String url;

        PrivacyLinkSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The base call sets the link colour and underline, and the next two lines override
            // both.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FF6600"));
            ds.setUnderlineText(false);
        }
    }
}
