// Stand-in for the debug module's entry screen: a plain screen with a title.
package ctrip.android.debug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class DebugEnterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("调试入口");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        setContentView(title);
    }
}
