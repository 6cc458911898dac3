/*
 * Reads the chosen category's id and name from the launching intent and titles the screen with the
 * name. It then puts a CategoryListFragment built from both into the content area.
 */
package com.belvevik.minecraft;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belvevik.minecraft.fragment.CategoryListFragment;

import core.kit.lib.model.RequestParams;

/**
 * Hosts the item list of the category chosen on the main screen.
 */
public class CategorySubActivity extends AppCompatActivity {
    String typeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeName = getIntent().getStringExtra("name");
        setTitle(typeName);
        RequestParams params = new RequestParams();
        params.putString("cat_id", getIntent().getStringExtra("cat_id"));
        params.putString("name", typeName);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second list on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CategoryListFragment(params))
                    .commit();
        }
    }

    public String getTypeName() {
        return typeName;
    }
}
