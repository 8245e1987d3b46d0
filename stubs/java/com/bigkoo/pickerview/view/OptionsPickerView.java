/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry serves:
 * only the members this app calls. Shows up to three linked option lists in a dialog at the bottom
 * of the screen; confirming reports the chosen indexes.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView {
    private static final int SELECTED_TEXT = 0xFF2A2A2A;
    private static final int OTHER_TEXT = 0xFFA8A8A8;
    private static final int SELECTED_BACKGROUND = 0xFFF2F2F2;

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String titleText;
    private final int titleColor;
    private final int submitColor;
    private final int cancelColor;
    private final int dividerColor;
    private final int contentTextSize;
    private final int subCalSize;
    private final int titleSize;

    private List<?> options1 = Collections.emptyList();
    private List<? extends List<?>> options2 = Collections.emptyList();
    private List<? extends List<? extends List<?>>> options3 = Collections.emptyList();
    private int selected1;
    private int selected2;
    private int selected3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText, int titleColor,
                             int submitColor, int cancelColor, int dividerColor, int contentTextSize,
                             int subCalSize, int titleSize) {
        this.context = context;
        this.listener = listener;
        this.titleText = titleText;
        this.titleColor = titleColor;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.dividerColor = dividerColor;
        this.contentTextSize = contentTextSize;
        this.subCalSize = subCalSize;
        this.titleSize = titleSize;
    }

    /**
     * options2.get(i) holds the second-level options under first-level option i, and
     * options3.get(i).get(j) the third-level options under second-level option j of i.
     */
    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        selected1 = 0;
        selected2 = 0;
        selected3 = 0;
    }

    public void show() {
        // This stub opens a new Dialog on every call, so a second show() while one is open stacks
        // another. The library, unless told to act as a dialog, lays the picker over the
        // activity's own view and skips show() while it is already showing.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = headerText("取消", cancelColor, subCalSize);
        TextView title = headerText(titleText, titleColor, titleSize);
        title.setGravity(Gravity.CENTER);
        final TextView submit = headerText("确定", submitColor, subCalSize);
        header.addView(cancel);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(submit);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        View line = new View(context);
        line.setBackgroundColor(dividerColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        final Column column1 = new Column();
        final Column column2 = new Column();
        final Column column3 = new Column();
        final ListView list1 = columnList(column1);
        final ListView list2 = columnList(column2);
        final ListView list3 = columnList(column3);
        columns.addView(list1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        columns.addView(list2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        columns.addView(list3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        column1.show(options1, selected1);
        column2.show(level2(), selected2);
        column3.show(level3(), selected3);
        list1.setSelection(selected1);
        list2.setSelection(selected2);
        list3.setSelection(selected3);

        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected1 = position;
                selected2 = 0;
                selected3 = 0;
                column1.show(options1, selected1);
                column2.show(level2(), selected2);
                column3.show(level3(), selected3);
                list2.setSelection(0);
                list3.setSelection(0);
            }
        });
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected2 = position;
                selected3 = 0;
                column2.show(level2(), selected2);
                column3.show(level3(), selected3);
                list3.setSelection(0);
            }
        });
        list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected3 = position;
                column3.show(level3(), selected3);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onOptionsSelect(selected1, selected2, selected3, submit);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** The second-level options under the chosen first-level option. */
    private List<?> level2() {
        return selected1 < options2.size() ? options2.get(selected1) : Collections.emptyList();
    }

    /** The third-level options under the chosen second-level option. */
    private List<?> level3() {
        if (selected1 >= options3.size()) {
            return Collections.emptyList();
        }
        List<? extends List<?>> cities = options3.get(selected1);
        return selected2 < cities.size() ? cities.get(selected2) : Collections.emptyList();
    }

    private TextView headerText(String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private ListView columnList(Column column) {
        ListView list = new ListView(context);
        list.setDivider(new ColorDrawable(dividerColor));
        list.setDividerHeight(1);
        list.setAdapter(column);
        return list;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private static String textOf(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    /** One level of options, with the chosen one highlighted. */
    private class Column extends BaseAdapter {
        private List<?> items = Collections.emptyList();
        private int selected;

        void show(List<?> items, int selected) {
            this.items = items;
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                view.setPadding(dp(4), dp(10), dp(4), dp(10));
                view.setSingleLine(true);
            }
            view.setText(textOf(items.get(position)));
            boolean chosen = position == selected;
            view.setTextColor(chosen ? SELECTED_TEXT : OTHER_TEXT);
            view.setBackgroundColor(chosen ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            return view;
        }
    }
}
