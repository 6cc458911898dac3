/*
 * Builds a bare ListView as the whole screen and fills it with category names from RequestTask
 * type 0. A tap starts CategorySubActivity with that category's id and name. The raw JSON array is
 * kept beside the adapter so that a row position can find its category object.
 */
package com.belvevik.minecraft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.belvevik.minecraft.keys.CategoryKeys;
import com.belvevik.minecraft.network.RequestTask;

import core.kit.lib.task.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the categories of task 0; choosing one opens CategorySubActivity for it.
 */
public class MainActivity extends AppCompatActivity {
    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Starts empty so the click handler has an array to read before the request answers.
     */
    JSONArray categories = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Position i matches categories[i] because onSuccess clears the adapter and then adds
            // names in array order.
            JSONObject category = categories.optJSONObject(position);
            Intent intent = new Intent(this, CategorySubActivity.class);
            intent.putExtra("cat_id", category.optString(CategoryKeys.KEY_ID));
            intent.putExtra("name", category.optString(CategoryKeys.KEY_NAME));
            startActivity(intent);
        });
        setContentView(listView);

        new RequestTask(new ResponseCallback() {
            @Override
            public void onSuccess(int taskType, Object result, String message) {
                // The whole array is replaced and the adapter rebuilt from it, which keeps rows
                // and array in step. A result that is not a JSONArray fails this cast.
                categories = (JSONArray) result;
                adapter.clear();
                for (int i = 0; i < categories.length(); i++) {
                    adapter.add(categories.optJSONObject(i).optString(CategoryKeys.KEY_NAME));
                }
            }

            @Override
            public void onError(int taskType, String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }, 0, this).start();
    }
}
