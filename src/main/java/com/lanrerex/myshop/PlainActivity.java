/*
 * Sets up each screen that only displays what it was started with: it sets the layout from
 * getLayoutId, wires the back button, picks a title from the extras and lists every extra.
 * Subclasses override getLayoutId and must call super.onCreate before looking up their own views,
 * since those views exist only after it.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.TreeSet;

/**
 * Base of the screens the app only starts: a back button, the title (the partition_name, title
 * or name extra, else the manifest label) and each extra it was handed as a "key: value" line.
 */
public class PlainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(getLayoutId());
        findViewById(R.id.btn_back).setOnClickListener(this);

        Intent intent = getIntent();
        // Starts from the activity's own title, so the label stays when none of the three extras
        // is a non-empty string.
        CharSequence title = getTitle();
        // A later key wins, so partition_name comes before title, and title before name.
        for (String key : new String[]{"name", "title", "partition_name"}) {
            if (!TextUtils.isEmpty(intent.getStringExtra(key))) {
                title = intent.getStringExtra(key);
            }
        }
        ((TextView) findViewById(R.id.title_name)).setText(title);

        StringBuilder lines = new StringBuilder();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The TreeSet sorts the keys alphabetically so the lines keep a fixed order, e.g.
            // goods_id before type; values of any type print through String.valueOf.
            for (String key : new TreeSet<>(extras.keySet())) {
                lines.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.plain_extras)).setText(lines.toString().trim());
    }

    /**
     * The screen's layout; one of its own must hold btn_back, title_name and plain_extras too.
     */
    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
