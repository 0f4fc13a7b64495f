/*
 * Launcher screen that lists demo actions read from a JSON asset and runs the chosen one by
 * reflection. Each entry gives a button title and a class name. A tap loads that class, creates it
 * with its no-arg constructor, and calls its action(Activity) method with this screen. After
 * building the list, it asks the B-login manager to check its session.
 */
package ctrip.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.trip.gourmet.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends CtripBaseActivity {
    /**
     * Starts empty, so the adapter shows no rows if the asset cannot be read.
     */
    private List<ActionItem> itemActions = new ArrayList<>();

    private RecyclerView listView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The back key is routed to onBackPressed and consumed; all other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try (InputStream inputStream = getAssets().open("module_config.json");
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line = "";
            StringBuilder config = new StringBuilder();
            // readLine drops line breaks, so the lines are joined with nothing between them. That
            // is harmless for JSON unless a string value spans lines.
            while ((line = bufferedReader.readLine()) != null) {
                config.append(line);
            }
            // Each JSON object's title and className fill an ActionItem, which is why ActionItem
            // keeps a public no-arg constructor.
            itemActions = JSON.parseArray(config.toString(), ActionItem.class);
        } catch (IOException e) {
            // On a read failure the trace is printed and the list stays empty.
            e.printStackTrace();
        }
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new RecyclerView.Adapter<ActionItemHolder>() {
            @Override
            public int getItemCount() {
                return itemActions.size();
            }

            @Override
            public void onBindViewHolder(ActionItemHolder holder, final int position) {
                holder.button.setText(itemActions.get(position).title);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Every failure is caught here and only printed: an unknown class, no
                            // public action(Activity) method, no accessible no-arg constructor, or
                            // an exception thrown inside action.
                            Class<?> cls = Class.forName(itemActions.get(position).className);
                            Method action = cls.getMethod("action",Activity.class);
                            Object instance = cls.newInstance();
                            action.invoke(instance, MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public ActionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is a plain Button built in code with no layout inflated, and the holder
                // casts its view back to Button.
                return new ActionItemHolder(new Button(MainActivity.this));
            }
        });

        CtripBLoginManager.getInstance().checkSession();
    }

    public static class ActionItem {
        public String title;
        public String className;

        public ActionItem(String title, String clsName) {
            this.title = title;
            this.className = clsName;
        }

        public ActionItem() {
        }
    }

    public static class ActionItemHolder extends RecyclerView.ViewHolder {
        public Button button;

        public ActionItemHolder(View itemView) {
            super(itemView);
            button = (Button) itemView;
        }
    }

}
