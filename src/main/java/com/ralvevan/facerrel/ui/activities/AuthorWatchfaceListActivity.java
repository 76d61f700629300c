package com.ralvevan.facerrel.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.task2.TaskController;
import com.ralvevan.facerrel.ui.fragments.AuthorWatchfaceListFragment;
import com.parse.ParseUser;

/**
 * Lists the faces of one author, given by the "ParseUserMetaIDExtra" extra, titled with the
 * author's display name.
 */
public class AuthorWatchfaceListActivity extends AppCompatActivity {

    private TaskController<String, Void, ParseUser> authorTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_watchface_list);

        String authorId = getIntent().getStringExtra("ParseUserMetaIDExtra");
        AuthorWatchfaceListFragment fragment = (AuthorWatchfaceListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.author_watchfaces_fragment);
        fragment.setAuthorId(authorId);

        authorTask = new TaskController<>(new AuthorWatchfaceTaskFactory(this));
        authorTask.start(authorId);
    }

    @Override
    protected void onDestroy() {
        authorTask.cancel();
        super.onDestroy();
    }
}
