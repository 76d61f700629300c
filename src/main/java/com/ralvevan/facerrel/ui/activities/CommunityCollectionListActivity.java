package com.ralvevan.facerrel.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.fragments.CommunityCollectionGridFragment;

/**
 * Lists the faces of the community collections.
 */
public class CommunityCollectionListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_collection_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.community_store_title);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.collection_list_fragment, new CommunityCollectionGridFragment())
                    .commit();
        }
    }
}
