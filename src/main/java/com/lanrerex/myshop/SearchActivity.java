/*
 * Lets the user start a product search from typed text, a fixed list of hot keywords or earlier
 * search terms, and each of these opens GoodsActivity. Past terms are stored in the history column
 * of a SQLite table named history. That table is opened writable once in onCreate and shared by
 * the query, insert and delete helpers. The history grid is rebuilt from a fresh table read
 * whenever a new term is stored, and the delete button is kept visible only while the history list
 * has entries.
 */
package com.lanrerex.myshop;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanrerex.myshop.adapter.SearchActivityAdapter;
import com.lanrerex.myshop.db.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private ImageView backButton;
    private Button searchButton;
    private EditText searchEditText;
    private ImageView deleteButton;
    private GridView gridViewHot;
    private GridView gridViewHistory;
    private SearchActivityAdapter historyAdapter;
    private DBHelper mHelper;
    private SQLiteDatabase mDatabase;
    private List<String> listhis = new ArrayList<>();
    private List<String> listhot = new ArrayList<>();
    private SearchActivityAdapter hotAdapter;
    private String from="";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_search);
        from=getIntent().getStringExtra("from");
        mHelper = new DBHelper(this);
        mDatabase = mHelper.getWritableDatabase();
        gridViewHot = findViewById(R.id.gridView_hot);
        gridViewHistory = findViewById(R.id.gridView_history);
        backButton = findViewById(R.id.btn_back);
        searchButton = findViewById(R.id.btn_search);
        searchEditText = findViewById(R.id.edt_search_input);
        deleteButton = findViewById(R.id.btn_delete);
        listhot.add("口红");
        listhot.add("牙膏");
        listhot.add("香水");
        listhot.add("毛巾");
        listhot.add("面膜");
        listhot.add("洗面奶");
        hotAdapter = new SearchActivityAdapter(this, listhot);
        gridViewHot.setAdapter(hotAdapter);
        // queryAllData appends to the list it is given, so this call relies on listhis starting
        // empty.
        listhis=queryAllData(listhis);
        if (listhis.size()==0){
            deleteButton.setVisibility(View.INVISIBLE);
        }else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        historyAdapter = new SearchActivityAdapter(this, listhis);
        gridViewHistory.setAdapter(historyAdapter);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        gridViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                goToSearch(listhot.get(position));
            }
        });
        // Reads the field at click time, so it sees the list produced by the latest table read.
        gridViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                goToSearch(listhis.get(position));
            }
        });

    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                // All of these calls read the text from the box, so the search must start before
                // queryData or insertData clear it; a term that already has a row is not inserted
                // again, so repeating a search adds no second row.
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    goToSearch(searchEditText.getText().toString());
                    if (!queryData(searchEditText.getText().toString())){
                        insertData(searchEditText.getText().toString());
                    }

                } else {
                    showToast("请输入搜索内容");
                }
                break;
            case R.id.btn_delete:
                if (listhis.size()==0){
                    showToast("没有历史记录");
                }else {
                    showDeleteDialog();
                }
                break;
        }
    }

    /**
     * Builds the GoodsActivity request with the term in both name and keywords. A from extra of jd
     * forces type 0 and isJD true, while any other origin passes on this screen's type (default 0)
     * and partwo_id.
     */
    private void goToSearch(String str){
        int type=getIntent().getIntExtra("type",0);
        Intent intent = new Intent(SearchActivity.this, GoodsActivity.class);
        intent.putExtra("name", str);
        intent.putExtra("keywords",str);
        intent.putExtra("from", 0);
        if (from.equals("jd")){
            intent.putExtra("isJD",true);
            intent.putExtra("type", 0);
        }else {
            intent.putExtra("isJD",false);
            intent.putExtra("type", type);
            intent.putExtra("partwo_id",getIntent().getStringExtra("partwo_id"));

        }
        startActivity(intent);
    }

    /**
     * 往数据库中插入数据
     */
    private void insertData (String keyword) {
        deleteButton.setVisibility(View.VISIBLE);
        ContentValues values = new ContentValues();
        values.put("history", keyword);
        mDatabase.insert("history", null, values);
        // The list is cleared before rereading because queryAllData appends to it, and the adapter
        // is rebuilt so the grid shows the reloaded list.
        listhis.clear();
        gridViewHistory.setAdapter(null);
        historyAdapter=null;
        listhis=queryAllData(listhis);
        historyAdapter = new SearchActivityAdapter(this, listhis);
        gridViewHistory.setAdapter(historyAdapter);

        searchEditText.setText("");
    }

    /**
     * Returns true when the keyword already has a row, and in that case also clears the input box.
     */
    private boolean queryData(String keyword) {
        Cursor cursor = mDatabase.query("history", new String[]{"history"}, "history = ?", new String[]{keyword}, null, null, null);
        if (cursor.moveToNext()) {
            searchEditText.setText("");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询所有数据
     */
    private List<String> queryAllData(List<String> list) {

        // Rows are read in the cursor's order and then the whole list is reversed, so passing a
        // list that is not empty would also reverse its old entries and mix them in.
        Cursor cursor = mDatabase.query("history", null, null, null, null, null, null);
        int nameIndex = cursor.getColumnIndex("history");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(nameIndex));
        }
        Collections.reverse(list);
        return list;
    }

    private void deleteData() {
        /**
         * 删除数据的方法
         * 第一个参数是表名
         * 第二个参数是：将要被删除的条件
         */
        mDatabase.delete("history", null, null);
        showToast("清除成功");
        deleteButton.setVisibility(View.INVISIBLE);
        listhis.clear();
        // A new adapter over the emptied list clears the grid.
        gridViewHistory.setAdapter(new SearchActivityAdapter(this, listhis));
    }

    private void showDeleteDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要清空吗?");
        // The table is cleared only after the user confirms; the cancel button just closes the
        // dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                deleteData();
            }
        });
        builder.setNegativeButton("取消",null);
        builder.show();
    }
}
