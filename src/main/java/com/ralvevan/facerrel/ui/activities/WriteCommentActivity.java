package com.ralvevan.facerrel.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.fragments.WriteCommentFragment;

/**
 * Lets the user write a review of the watchface given as the "Watchface" extra.
 */
public class WriteCommentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.comment_fragment, new WriteCommentFragment())
                    .commit();
        }
    }
}
