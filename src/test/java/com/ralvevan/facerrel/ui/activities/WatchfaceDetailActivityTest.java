/*
 * Exercises the watchface detail screens against records created through ParseServerRest. Each
 * test builds faces, users, comments or keys on the server, opens WatchfaceDetailActivity or the
 * first screen with an ImmutableWatchface extra, and waits on the looper until the UI reflects the
 * server. Static helpers zip a face file from a layer JSON, create and log in users, read view
 * text, and sample pixels of the preview by copying the composed window. The tests cover the
 * preview's sizing, modes and turbo, syncing to a paired watch, purchases, comments, sharing, My
 * Watchfaces membership and share locks.
 */
package com.ralvevan.facerrel.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.DataLayer;
import com.parse.ParseQuery;
import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.billing.BillingHelper;
import com.ralvevan.facerrel.billing.IabInventory;
import com.ralvevan.facerrel.billing.IabResult;
import com.ralvevan.facerrel.billing.SkuDetails;
import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.renderer.WatchfaceRenderer;
import com.ralvevan.facerrel.lib.tokens.TurboState;
import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.model.lock.LockState;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.local.PhoneSyncService;
import com.ralvevan.facerrel.sync.local.WatchSyncService;
import com.ralvevan.facerrel.ui.fragments.WatchfaceDetailFragment;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.ralvevan.facerrel.ui.views.comments.WatchfaceCommentView;
import com.ralvevan.facerrel.utils.lock.LockManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchfaceDetailActivityTest {

    /** A green circle in every mode, blue text in detailed mode only. */
    static final String LAYERS = "[{'type':'shape','shape_type':0,'shape_opt':0,'x':160,'y':160,'radius':60,'r':0,"
            + "'color':" + Color.GREEN + ",'opacity':100,'low_power':true},"
            + "{'type':'text','text':'88','x':20,'y':270,'size':40,'r':0,'color':" + Color.BLUE
            + ",'opacity':100,'state_active_1':false,'state_active_2':true}]";

    /** The LAYERS with a red image over the top left quarter. */
    static final String IMAGE_LAYERS = "[{'type':'image','hash':'red.png','x':0,'y':0,'width':160,'height':160,'r':0,"
            + "'alignment':0,'opacity':100}," + LAYERS.substring(1);

    /**
     * Packs a face archive with three entries: watchface.json with the given layers, a
     * description.json with id, title and build, and an 8x8 red images/red.png, which is the file
     * the image layer's hash names. The try-with-resources closes the zip before toByteArray so
     * the archive's closing directory is written; reading the bytes earlier would give an
     * incomplete archive.
     */
    static byte[] faceZip(String title, String layers) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("watchface.json"));
            zip.write(layers.getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("description.json"));
            zip.write(new JSONObject().put("id", "face").put("title", title).put("build", "1.0").toString().getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("images/red.png"));
            zip.write(StoreData.png(8, 8, Color.RED));
        }
        return out.toByteArray();
    }

    /**
     * Uses LAYERS as the face's layers.
     */
    static String face(String title, JSONObject user, JSONObject extra) throws Exception {
        return face(title, user, extra, LAYERS);
    }

    /** A live face with a real face file; extra fields are added to it. */
    static String face(String title, JSONObject user, JSONObject extra, String layers) throws Exception {
        // The extra object is filled in place and becomes the record's fields. Any title, status,
        // platform_type, file or preview it already holds is overwritten by the standard values,
        // while its other keys are kept.
        JSONObject fields = extra != null ? extra : new JSONObject();
        fields.put("title", title).put("status", "live").put("platform_type", "android")
                .put("file", ParseServerRest.uploadFile("f.face", faceZip(title, layers), "application/zip"))
                .put("preview", ParseServerRest.uploadFile("p.png", StoreData.png(4, 4, Color.BLUE), "image/png"));
        if (user != null) {
            fields.put("user", user);
        }
        return ParseServerRest.create("Watchface", fields);
    }

    /**
     * Creates a user with a nanoTime-based username and returns a _User pointer, ready to be set
     * as a face's or comment's author.
     */
    static JSONObject user(String displayName) throws Exception {
        String id = ParseServerRest.create("_User", new JSONObject()
                .put("username", "u" + System.nanoTime()).put("password", "pw").put("displayName", displayName));
        return ParseServerRest.pointer("_User", id);
    }

    /** Creates a user and logs it in through the app. */
    static void logIn(final String email) throws Exception {
        // The wait also compares the username, because a user from an earlier test may still be
        // current until this log-in completes.
        ParseServerRest.create("_User", new JSONObject().put("username", email).put("password", "pw").put("displayName", "Me"));
        UserSession.getInstance().logIn(RuntimeEnvironment.getApplication(), email, "pw");
        Waits.until("logged in", () -> UserSession.getCurrentUser() != null && email.equals(UserSession.getCurrentUser().getUsername()));
    }

    /**
     * Fetches the face through the app's Parse SDK and wraps it in ImmutableWatchface. It passes
     * that together with an origin and a My Watchfaces mode (ADD, REMOVE or NONE in these tests),
     * then runs the activity up to resumed.
     */
    static WatchfaceDetailActivity open(String faceId, String mode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ParseWatchface face = ParseQuery.getQuery(ParseWatchface.class).get(faceId);
        Intent intent = new Intent(app, WatchfaceDetailActivity.class)
                .putExtra("Watchface", new ImmutableWatchface(face))
                .putExtra("OriginExtra", "Test")
                .putExtra("MyWatchfacesModeExtra", mode);
        return Robolectric.buildActivity(WatchfaceDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the preview renderer once it has become visible, which is the signal used throughout
     * for a loaded face.
     */
    @SuppressWarnings("unchecked")
    static WatchfaceRenderer<?> rendererOf(WatchfaceDetailActivity activity) throws Exception {
        final WatchfaceRenderer<?> renderer = (WatchfaceRenderer<?>) activity.findViewById(R.id.watchface_renderer);
        Waits.until("preview loaded", () -> renderer.getVisibility() == View.VISIBLE);
        return renderer;
    }

    /**
     * Lays the view out at 320 by 320 and draws it onto a new bitmap, bypassing the window; the
     * turbo test uses this to make the renderer draw frames on demand.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, 320, 320);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads the text of a TextView by id as a String, so a null text becomes "null".
     */
    static String text(WatchfaceDetailActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /**
     * Opens a face in ADD mode and checks what it shows: title and description, its primary colour
     * as the preview background, one feature cell per feature and a free price. It also checks the
     * author's name, a targeted house ad whose tap opens its URL, and the author's other face as a
     * related face that opens another detail screen.
     */
    @Test
    public void openedFaceShowsItsLivePreviewDetailsAndRelatedFaces() throws Exception {
        String unique = "" + System.nanoTime();
        JSONObject author = user("Dee " + unique);
        // #FF0000FF read as ARGB is opaque blue, hence Color.BLUE for the background. features is
        // a JSON array stored as a string, and its two entries give two grid cells.
        String id = face("Green " + unique, author, new JSONObject()
                .put("description", "A green dot").put("primary_color", "#FF0000FF").put("features", "[\"Weather\",\"Steps\"]"));
        String otherId = face("Other " + unique, author, null);
        // The advertisement targets only this face's id, so seeing its banner shows it was picked
        // for this face.
        ParseServerRest.create("Advertisement", new JSONObject().put("targetIds", new JSONArray().put(id))
                .put("bannerText", "Band " + unique).put("url", "http://127.0.0.1/band").put("status", "live"));

        final WatchfaceDetailActivity activity = open(id, "ADD");
        rendererOf(activity);
        assertEquals("Green " + unique, text(activity, R.id.watchface_title));
        assertEquals("A green dot", text(activity, R.id.watchface_description));
        assertEquals(Color.BLUE, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.watchface_preview).getBackground()).getColor());
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.feature_grid)).getChildCount());
        assertEquals(activity.getString(R.string.price_free), text(activity, R.id.price_text));
        Waits.until("author named", () -> ("Dee " + unique).equals(text(activity, R.id.author_name)));
        final ViewGroup ad = (ViewGroup) activity.findViewById(R.id.ad_view);
        Waits.until("house ad shown", () -> ad.getVisibility() == View.VISIBLE);
        // Child 1 of the ad view holds the banner text.
        assertEquals("Band " + unique, ((TextView) ad.getChildAt(1)).getText().toString());
        ad.performClick();
        assertEquals("http://127.0.0.1/band", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        final GridView related = (GridView) activity.findViewById(R.id.related_faces_list);
        // The author has two faces and the open one is not listed, so exactly one related face,
        // the other one, is expected.
        Waits.until("related faces", () -> related.getAdapter().getCount() == 1);
        assertEquals("Other " + unique, String.valueOf(((TextView) related.getAdapter().getView(0, null, related)
                .findViewById(R.id.watchface_title)).getText()));
        // The click goes through the grid's item listener at position 0, and the detail intent it
        // starts must carry the other face's id.
        related.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchfaceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(otherId, ((Watchface2) next.getParcelableExtra("Watchface")).getId());
    }

    /**
     * Opens the first screen with no face extra and checks that it fetches and shows the app's own
     * face, titled Blue Hour, as free. It also checks that the face is rendered with its own
     * colours and that its link opens the store listing.
     */
    @Test
    public void firstScreenFetchesTheAppsOwnFaceAndShowsItAndItsLinkOpensTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the splash opens it: no face given; the Parse stand-in holds the app's own face.
        final IndividualWatchDetailActivity activity = Robolectric.buildActivity(IndividualWatchDetailActivity.class,
                new Intent(app, IndividualWatchDetailActivity.class)).setup().get();
        // The syncs the screen started are run here, before the waits below poll for their
        // results.
        HomeData.runStartedSyncs(app);
        Waits.until("own face shown", () -> "Blue Hour".equals(text(activity, R.id.watchface_title)));
        Waits.until("price", () -> activity.getString(R.string.price_free).equals(text(activity, R.id.price_text)));
        WatchfaceRenderer<?> renderer = rendererOf(activity);
        // Two points in the face's 320-unit space are sampled from the composed window: top centre
        // at (160, 40) and lower centre at (160, 250).
        assertEquals(0xFF1565C0, previewPixel(activity, renderer, 160, 40));
        assertEquals(0xFFFF9800, previewPixel(activity, renderer, 160, 250));

        activity.findViewById(R.id.watchface_individual_link_layout).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link is an ACTION_VIEW whose data is the store details page for this package,
        // followed by further query parameters after the ampersand.
        assertTrue(link.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.ralvevan.facerrel&"));
    }

    /** The window as the device composes it (hardware rendering, through PixelCopy). */
    static Bitmap screen(Activity activity) {
        // PixelCopy answers through a handler on the main looper, so idling that looper delivers
        // the callback, which asserts success. The bitmap is returned only after that idle, once
        // it is filled.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(activity.getWindow(), bitmap, result -> assertEquals(PixelCopy.SUCCESS, result),
                new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        return bitmap;
    }

    /** What the window shows at a point of the face (in its 320 units) in the preview. */
    static int previewPixel(Activity activity, WatchfaceRenderer<?> renderer, int x, int y) {
        // For example, with the renderer at window offset (at[0], at[1]) and a scale of 1.5, face
        // point (160, 40) maps to pixel (at[0] + 240, at[1] + 60). Math.round keeps the result on
        // a whole pixel.
        int[] at = new int[2];
        renderer.getLocationInWindow(at);
        float scale = renderer.getRenderScaleFactorX();
        return screen(activity).getPixel(at[0] + Math.round(x * scale), at[1] + Math.round(y * scale));
    }

    /**
     * Runs once with LAYERS and once with IMAGE_LAYERS. Each time it checks that the renderer is
     * laid out 240 dp square, and that after twelve simulated seconds the centre is green while
     * the top-left quarter is red only when the image layer is present, and black otherwise.
     */
    @Test
    public void previewDrawsTheFaceAtItsLaidOutSizeFrameAfterFrame() throws Exception {
        for (String layers : new String[]{LAYERS, IMAGE_LAYERS}) {
            WatchfaceDetailActivity activity = open(face("Sized " + System.nanoTime(), null, null, layers), "NONE");
            WatchfaceRenderer<?> renderer = rendererOf(activity);
            // 240 dp converted to pixels, for example 480 at density 2.
            int size = Math.round(240 * activity.getResources().getDisplayMetrics().density);
            assertEquals(size, renderer.getWidth());
            assertEquals(size, renderer.getHeight());
            // The preview's frame loop redraws it once a second.
            for (int frame = 0; frame < 12; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // The window is composed after every simulated second, so twelve frames are drawn
                // before the final samples are taken.
                screen(activity);
            }
            assertEquals(Color.GREEN, previewPixel(activity, renderer, 160, 160));
            // Comparing with == works because layers is always one of the two constants, so it
            // identifies the image case.
            assertEquals(layers == IMAGE_LAYERS ? Color.RED : Color.BLACK, previewPixel(activity, renderer, 40, 40));
        }
    }

    /**
     * Checks that the mode button cycles STANDARD, DETAILED, AMBIENT and back to STANDARD on each
     * tap. It also checks that a long press holds turbo with a label until the finger lifts, and
     * that the frame-rate text appears once drawn frames span more than a second.
     */
    @Test
    public void previewTapCyclesModesLongPressRunsTurboAndFrameRateShows() throws Exception {
        String id = face("Modes " + System.nanoTime(), null, null);
        final WatchfaceDetailActivity activity = open(id, "NONE");
        WatchfaceRenderer<?> renderer = rendererOf(activity);
        ImageView modeButton = (ImageView) activity.findViewById(R.id.renderer_state_image);
        // One ACTION_UP event, with no preceding down, is dispatched for each of the three taps.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);

        assertEquals(DisplayMode.STANDARD, renderer.getMode());
        modeButton.dispatchTouchEvent(up);
        assertEquals(DisplayMode.DETAILED, renderer.getMode());
        modeButton.dispatchTouchEvent(up);
        assertEquals(DisplayMode.AMBIENT, renderer.getMode());
        modeButton.dispatchTouchEvent(up);
        assertEquals(DisplayMode.STANDARD, renderer.getMode());

        renderer.performLongClick();
        assertEquals(TurboState.HOLD_TURBO, renderer.getTurboMode());
        assertFalse(text(activity, R.id.renderer_turbo_txt).isEmpty());
        // Lifting the finger on the renderer ends the hold and returns turbo to NONE.
        renderer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(TurboState.NONE, renderer.getTurboMode());

        draw(renderer);
        // The draws before and after this 1.1 second sleep are more than a second apart, giving
        // the renderer a full second of frames to count before the FPS text is read.
        Thread.sleep(1100);
        draw(renderer);
        draw(renderer);
        assertTrue(text(activity, R.id.watchface_framerate).startsWith("FPS: "));
    }
    /**
     * Registers phone and watch sync services on the DataLayer so that sending reaches a watch
     * side within this process. It then checks that the syncing dialog appears, that the watch
     * side saves the face as selected_watchface, and that the face's server sync_count becomes 1.
     */
    @Test
    public void sendToWatchSyncsTheFaceToTheWatchWithTheSyncingDialog() throws Exception {
        DataLayer.register(DataLayer.PHONE, PhoneSyncService.class);
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        final String id = face("Synced " + System.nanoTime(), null, null);
        final WatchfaceDetailActivity activity = open(id, "ADD");
        final View fab = activity.findViewById(R.id.fab);
        Waits.until("send button", () -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        // Idling runs the pending fragment transaction, so the TaskRunner tag can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("TaskRunner") instanceof SyncingDialogFragment);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Waits.until("face on the watch", () -> id.equals(prefs.getString("selected_watchface", null)));
        Waits.until("sync counted", () -> ParseServerRest.get("Watchface", id).optInt("sync_count") == 1);
    }

    /**
     * Logs in a buyer and offers the face under a new SKU priced at $0.99. Tapping buy leaves the
     * price and button unchanged. Only a billing result with a matching purchase makes the face
     * owned, stored in the user's inventory and listed in their My Watchfaces.
     */
    @Test
    public void purchaseIsRefusedByTheStoreThenAClaimedPurchaseMakesTheFaceOwned() throws Exception {
        String unique = "" + System.nanoTime();
        logIn("buyer" + unique + "@example.com");
        String sku = "sku_" + unique;
        // Registers the SKU's details with BillingHelper so the price text can show $0.99 rather
        // than the free price.
        BillingHelper.addSkuDetails(new SkuDetails("inapp", new JSONObject().put("productId", sku).put("price", "$0.99").toString()));
        final String id = face("Paid " + unique, null, new JSONObject().put("google_play_id", sku));

        final WatchfaceDetailActivity activity = open(id, "ADD");
        final View fab = activity.findViewById(R.id.fab);
        Waits.until("price", () -> "$0.99".equals(text(activity, R.id.price_text)));
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$0.99", text(activity, R.id.price_text));
        assertEquals(View.VISIBLE, fab.getVisibility());

        // The purchase is registered first, then the fragment's billing callback is called
        // directly with result code 0 and an inventory holding that SKU and receipt.
        BillingHelper.addPurchase(sku, "receipt-" + unique);
        WatchfaceDetailFragment fragment = (WatchfaceDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
        fragment.onBillingResult(new IabResult(0, "OK"), new IabInventory(sku, "receipt-" + unique));
        Waits.until("owned", () -> activity.getString(R.string.price_owned).equals(text(activity, R.id.price_text)));
        // The user's first UserInventory row must list this face first in its watchfaces array.
        JSONObject inventory = ParseServerRest.query("UserInventory", new JSONObject()
                .put("user", ParseServerRest.pointer("_User", UserSession.getCurrentUser().getObjectId()))).getJSONObject(0);
        assertEquals(id, inventory.getJSONArray("watchfaces").getJSONObject(0).getString("objectId"));
        Waits.until("in My Watchfaces", () -> inMyWatchfaces(UserSession.getCurrentUser().getObjectId(), id));
    }
    /**
     * Collects only the comment views among the comment layout's children, in layout order,
     * skipping any other child.
     */
    static List<WatchfaceCommentView> comments(WatchfaceDetailActivity activity) {
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.comment_layout);
        List<WatchfaceCommentView> views = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof WatchfaceCommentView) {
                views.add((WatchfaceCommentView) layout.getChildAt(i));
            }
        }
        return views;
    }

    static String message(WatchfaceCommentView view) {
        return String.valueOf(((TextView) view.findViewById(R.id.comment_message)).getText());
    }

    /**
     * Polls the activity's started-intent queue. The taken intent goes into a one-element array,
     * because the lambda cannot assign a local variable. The first started intent must be a
     * chooser, and the intent it wraps is returned.
     */
    static Intent waitForChooser(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        Waits.until("chooser", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        return started[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Checks the comment flow from listing to sharing. An existing comment is listed, and an empty
     * review is refused with a toast. A written review appears first. Reporting the other comment
     * opens a send-to chooser and marks it REPORTED on the server. Only the reviewer's own comment
     * can be shared, with text linking the face.
     */
    @Test
    public void commentsAreListedWrittenReportedAndShared() throws Exception {
        String unique = "" + System.nanoTime();
        JSONObject author = user("Critic " + unique);
        String id = face("Reviewed " + unique, null, null);
        String otherComment = ParseServerRest.create("Comment", new JSONObject().put("author", author)
                .put("message", "First!").put("watchface", ParseServerRest.pointer("Watchface", id)));
        // The reviewer logs in as a new user, so the reviewer differs from the existing comment's
        // author.
        logIn("reviewer" + unique + "@example.com");

        final WatchfaceDetailActivity activity = open(id, "ADD");
        Waits.until("comments listed", () -> comments(activity).size() == 1);
        assertEquals("First!", message(comments(activity).get(0)));

        activity.findViewById(R.id.comment_layout).findViewById(R.id.comment_write_btn).performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteCommentActivity.class.getName(), write.getComponent().getClassName());
        WriteCommentActivity writer = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
        writer.findViewById(R.id.action_comment_ok).performClick();
        assertEquals(writer.getString(R.string.error_empty_review), ShadowToast.getTextOfLatestToast());
        ((EditText) writer.findViewById(R.id.comment_edit_text)).setText("Lovely face");
        writer.findViewById(R.id.action_comment_ok).performClick();
        Waits.until("review sent", writer::isFinishing);
        Waits.until("review listed", () -> comments(activity).size() == 2);
        // The new review is at index 0, which pushes the older comment to index 1.
        WatchfaceCommentView mine = comments(activity).get(0);
        assertEquals("Lovely face", message(mine));

        comments(activity).get(1).findViewById(R.id.report_comment).performClick();
        Intent report = waitForChooser(activity);
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        // The report text must name the reported comment by its id.
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains(otherComment));
        Waits.until("reported", () -> "REPORTED".equals(ParseServerRest.get("Comment", otherComment).optString("status")));

        assertEquals(View.GONE, comments(activity).get(1).findViewById(R.id.share_comment).getVisibility());
        mine.findViewById(R.id.share_comment).performClick();
        Intent share = waitForChooser(activity);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Lovely face https://"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(id));
    }

    /**
     * Checks that the share menu item sends a PNG stream and text containing the face's
     * /watchface/ path through a chooser.
     */
    @Test
    public void shareSendsThePreviewAndTheLinkToTheChooser() throws Exception {
        String id = face("Shared " + System.nanoTime(), null, null);
        WatchfaceDetailActivity activity = open(id, "NONE");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = waitForChooser(activity);
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/watchface/" + id));
    }

    /**
     * Runs a $relatedTo query over the user's watchfaces relation and scans the result for the
     * face id; an empty relation returns false.
     */
    static boolean inMyWatchfaces(String userId, String faceId) throws Exception {
        JSONArray faces = ParseServerRest.query("Watchface", new JSONObject().put("$relatedTo", new JSONObject()
                .put("object", ParseServerRest.pointer("_User", userId)).put("key", "watchfaces")));
        for (int i = 0; i < faces.length(); i++) {
            if (faceId.equals(faces.getJSONObject(i).getString("objectId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logged out, adding is refused with a toast and writing a comment shows one login snackbar.
     * Logged in, ADD mode shows the add item and adds the face, while REMOVE mode hides that item
     * and removes the face.
     */
    @Test
    public void menuAddsToAndRemovesFromMyWatchfacesOnlyWhenLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String id = face("Mine " + System.nanoTime(), null, null);
        UserSession.getInstance().logOut(app);
        Waits.until("logged out", () -> UserSession.getCurrentUser() == null);
        WatchfaceDetailActivity activity = open(id, "ADD");
        shadowOf(activity).clickMenuItem(R.id.action_add_mywatchfaces);
        assertEquals(app.getString(R.string.add_mywatchfaces_loggedout), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.comment_write_btn).performClick();
        final View decor = activity.getWindow().getDecorView();
        final String loginNeeded = app.getString(R.string.snackbar_login_needed);
        // The snackbar comes through a broadcast and the snackbar queue.
        Waits.until("login snackbar", () -> {
            ArrayList<View> shown = new ArrayList<>();
            decor.findViewsWithText(shown, loginNeeded, View.FIND_VIEWS_WITH_TEXT);
            // Exactly one matching view is required, so a duplicated snackbar keeps the wait going
            // until it fails.
            return shown.size() == 1;
        });

        logIn("collector" + System.nanoTime() + "@example.com");
        final String userId = UserSession.getCurrentUser().getObjectId();
        // A new activity is opened after log-in, and its menu is the one checked.
        activity = open(id, "ADD");
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_add_mywatchfaces).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_add_mywatchfaces);
        Waits.until("added", () -> inMyWatchfaces(userId, id));

        activity = open(id, "REMOVE");
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_add_mywatchfaces).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_remove_mywatchfaces);
        Waits.until("removed", () -> !inMyWatchfaces(userId, id));
    }
    /**
     * Opens a face with a SHARE secret key without a prior store sync. The test checks that it
     * shows the share lock without the unlock panel or send button, and that keys are looked up at
     * most twice. After a share and a pause/resume it must be ready to unlock. The unlock button
     * and its animation must then leave it UNLOCKED with the send button shown.
     */
    @Test
    public void shareLockedFaceOpenedOutsideTheStoreUnlocksAfterASharedFaceAndTheUnlockAnimation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String unique = "" + System.nanoTime();
        // A key of type SHARE with empty properties is what puts the face behind the share lock.
        String keyId = ParseServerRest.create("SecretKey", new JSONObject().put("keyType", "SHARE").put("properties", "{}"));
        String id = face("Locked " + unique, null, new JSONObject().put("secretKey", keyId));

        // Opened as a search result is, with no store sync before.
        ParseWatchface face = ParseQuery.getQuery(ParseWatchface.class).get(id);
        // Unlike open(), no OriginExtra or mode extra is passed.
        ActivityController<WatchfaceDetailActivity> controller = Robolectric.buildActivity(WatchfaceDetailActivity.class,
                new Intent(app, WatchfaceDetailActivity.class).putExtra("Watchface", new ImmutableWatchface(face))).setup();
        final WatchfaceDetailActivity activity = controller.get();
        final View lock = activity.findViewById(R.id.lock_layout);
        Waits.until("locked", () -> lock.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.lock_share), text(activity, R.id.lock_description));
        assertEquals(View.GONE, activity.findViewById(R.id.lock_layout_active).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // The key set is looked up for the request, not again and again while the screen is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two simulated seconds, each actionParseKeysFetched broadcast counts as one lookup,
        // so a repeating lookup would push the count above two.
        int lookups = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            lookups += "actionParseKeysFetched".equals(sent.getAction()) ? 1 : 0;
        }
        assertTrue("key lookups: " + lookups, lookups <= 2);

        shadowOf(activity).clickMenuItem(R.id.action_share);
        waitForChooser(activity);
        // After the chooser, pausing and resuming the activity stands for coming back from
        // sharing, after which the unlock panel must show.
        controller.pause().resume();
        final View unlock = activity.findViewById(R.id.lock_layout_active);
        Waits.until("ready to unlock", () -> unlock.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.unlock_button).performClick();
        // Three simulated seconds let the unlock animation run before the lock views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        final View fab = activity.findViewById(R.id.fab);
        Waits.until("unlocked", () -> activity.findViewById(R.id.lock_parent_layout).getVisibility() == View.GONE
                && fab.getVisibility() == View.VISIBLE);
        // LockManager must now report UNLOCKED for this face.
        assertEquals(LockState.UNLOCKED, LockManager.getInstance(app).getLockState(id, false));
    }
}
