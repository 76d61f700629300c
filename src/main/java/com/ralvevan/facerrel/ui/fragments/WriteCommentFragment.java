/*
 * Lets the signed-in user write a review of the watchface passed in the host activity's intent,
 * and send it. onCreate reads the watchface and author name from the intent and registers a
 * receiver for the "actionReviewSent" broadcast, which onDestroy unregisters. onCreateView binds
 * the text field and the OK button. onClick shows the loading overlay and hands a CommentPoster to
 * ReviewSendTask. buildReviewPayload packs the watchface id and title, plus the author name when
 * known, into a JSON object for other code in this package.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseUser;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.sort.CommentPoster;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the signed-in user's review of a watchface, then closes once the review is stored.
 */
public class WriteCommentFragment extends Fragment implements View.OnClickListener {

    /**
     * Package-private loading overlay that onClick makes visible while a send runs.
     */
    View loadingLayout;
    private EditText commentField;
    private Watchface2 watchface;
    private String authorName;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        watchface = getActivity().getIntent().getParcelableExtra("Watchface");
        authorName = getActivity().getIntent().getStringExtra("extraAuthorName");
        receiver = new WriteCommentReceiver(this);
        // This registration pairs with the unregister in onDestroy, so the receiver lives exactly
        // as long as the fragment; moving either call breaks the pairing.
        getActivity().registerReceiver(receiver, new IntentFilter("actionReviewSent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_comment, container, false);
        loadingLayout = view.findViewById(R.id.loading_layout);
        commentField = (EditText) view.findViewById(R.id.comment_edit_text);
        if (watchface != null) {
            ((TextView) view.findViewById(R.id.watchface_title)).setText(watchface.getDisplayTitle());
        }
        view.findViewById(R.id.action_comment_ok).setOnClickListener(this);
        return view;
    }

    /**
     * Sends the review; an empty one is refused.
     */
    @Override
    public void onClick(View view) {
        String message = commentField.getText().toString().trim();
        ParseUser user = UserSession.getCurrentUser();
        // The text is trimmed first, so whitespace-only text counts as empty. When the user or the
        // watchface is null, nothing happens and no message is shown.
        if (message.isEmpty()) {
            Toast.makeText(getContext(), R.string.error_empty_review, Toast.LENGTH_SHORT).show();
        } else if (user != null && watchface != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            new ReviewSendTask(this).execute(new CommentPoster(user.getObjectId(), message, watchface.getId()));
        }
    }

    /**
     * Only authorName is optional here; watchface must be non-null, because its id and title are
     * read without a check. A JSONException is printed, and the partly filled object is still
     * returned.
     */
    JSONObject buildReviewPayload() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("watchfaceId", watchface.getId());
            payload.put("watchfaceTitle", watchface.getDisplayTitle());
            if (authorName != null) {
                payload.put("authorName", authorName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }
}
