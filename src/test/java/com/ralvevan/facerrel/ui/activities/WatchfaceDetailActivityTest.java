package com.ralvevan.facerrel.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import com.google.android.gms.wearable.DataLayer;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.billing.BillingHelper;
import com.ralvevan.facerrel.billing.IabInventory;
import com.ralvevan.facerrel.billing.IabResult;
import com.ralvevan.facerrel.billing.SkuDetails;
import com.ralvevan.facerrel.sync.local.PhoneSyncService;
import com.ralvevan.facerrel.sync.local.WatchSyncService;
import com.ralvevan.facerrel.ui.fragments.WatchfaceDetailFragment;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.parse.ParseQuery;
import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.renderer.WatchfaceRenderer;
import com.ralvevan.facerrel.lib.tokens.TurboState;
import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.model.sort.ParseWatchface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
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

    static byte[] faceZip(String title) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("watchface.json"));
            zip.write(LAYERS.getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("description.json"));
            zip.write(new JSONObject().put("id", "face").put("title", title).put("build", "1.0").toString().getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    /** A live face with a real face file; extra fields are added to it. */
    static String face(String title, JSONObject user, JSONObject extra) throws Exception {
        JSONObject fields = extra != null ? extra : new JSONObject();
        fields.put("title", title).put("status", "live").put("platform_type", "android")
                .put("file", ParseServerRest.uploadFile("f.face", faceZip(title), "application/zip"))
                .put("preview", ParseServerRest.uploadFile("p.png", StoreData.png(4, 4, Color.BLUE), "image/png"));
        if (user != null) {
            fields.put("user", user);
        }
        return ParseServerRest.create("Watchface", fields);
    }

    static JSONObject user(String displayName) throws Exception {
        String id = ParseServerRest.create("_User", new JSONObject()
                .put("username", "u" + System.nanoTime()).put("password", "pw").put("displayName", displayName));
        return ParseServerRest.pointer("_User", id);
    }

    /** Creates a user and logs it in through the app. */
    static void logIn(final String email) throws Exception {
        ParseServerRest.create("_User", new JSONObject().put("username", email).put("password", "pw").put("displayName", "Me"));
        UserSession.getInstance().logIn(RuntimeEnvironment.getApplication(), email, "pw");
        Waits.until("logged in", () -> UserSession.getCurrentUser() != null && email.equals(UserSession.getCurrentUser().getUsername()));
    }

    static WatchfaceDetailActivity open(String faceId, String mode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ParseWatchface face = ParseQuery.getQuery(ParseWatchface.class).get(faceId);
        Intent intent = new Intent(app, WatchfaceDetailActivity.class)
                .putExtra("Watchface", new ImmutableWatchface(face))
                .putExtra("OriginExtra", "Test")
                .putExtra("MyWatchfacesModeExtra", mode);
        return Robolectric.buildActivity(WatchfaceDetailActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static WatchfaceRenderer<?> rendererOf(WatchfaceDetailActivity activity) throws Exception {
        final WatchfaceRenderer<?> renderer = (WatchfaceRenderer<?>) activity.findViewById(R.id.watchface_renderer);
        Waits.until("preview loaded", () -> renderer.getVisibility() == View.VISIBLE);
        return renderer;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, 320, 320);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static String text(WatchfaceDetailActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    @Test
    public void openedFaceShowsItsLivePreviewDetailsAndRelatedFaces() throws Exception {
        String unique = "" + System.nanoTime();
        JSONObject author = user("Dee " + unique);
        String id = face("Green " + unique, author, new JSONObject()
                .put("description", "A green dot").put("primary_color", "#FF0000FF").put("features", "[\"Weather\",\"Steps\"]"));
        String otherId = face("Other " + unique, author, null);

        final WatchfaceDetailActivity activity = open(id, "ADD");
        WatchfaceRenderer<?> renderer = rendererOf(activity);
        assertEquals(Color.GREEN, draw(renderer).getPixel(160, 160));
        assertEquals("Green " + unique, text(activity, R.id.watchface_title));
        assertEquals("A green dot", text(activity, R.id.watchface_description));
        assertEquals(Color.BLUE, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.watchface_preview).getBackground()).getColor());
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.feature_grid)).getChildCount());
        assertEquals(activity.getString(R.string.price_free), text(activity, R.id.price_text));
        Waits.until("author named", () -> ("Dee " + unique).equals(text(activity, R.id.author_name)));

        final GridView related = (GridView) activity.findViewById(R.id.related_faces_list);
        Waits.until("related faces", () -> related.getAdapter().getCount() == 1);
        related.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchfaceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(otherId, ((Watchface2) next.getParcelableExtra("Watchface")).getId());
    }

    @Test
    public void previewTapCyclesModesLongPressRunsTurboAndFrameRateShows() throws Exception {
        String id = face("Modes " + System.nanoTime(), null, null);
        final WatchfaceDetailActivity activity = open(id, "NONE");
        WatchfaceRenderer<?> renderer = rendererOf(activity);
        ImageView modeButton = (ImageView) activity.findViewById(R.id.renderer_state_image);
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
        renderer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(TurboState.NONE, renderer.getTurboMode());

        draw(renderer);
        Thread.sleep(1100);
        draw(renderer);
        draw(renderer);
        assertTrue(text(activity, R.id.watchface_framerate).startsWith("FPS: "));
    }
    @Test
    public void sendToWatchSyncsTheFaceToTheWatchWithTheSyncingDialog() throws Exception {
        DataLayer.register(DataLayer.PHONE, PhoneSyncService.class);
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        try {
            final String id = face("Synced " + System.nanoTime(), null, null);
            final WatchfaceDetailActivity activity = open(id, "ADD");
            final View fab = activity.findViewById(R.id.fab);
            Waits.until("send button", () -> fab.getVisibility() == View.VISIBLE);
            fab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getFragmentManager().findFragmentByTag("TaskRunner") instanceof SyncingDialogFragment);

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            Waits.until("face on the watch", () -> id.equals(prefs.getString("selected_watchface", null)));
            Waits.until("sync counted", () -> ParseServerRest.get("Watchface", id).optInt("sync_count") == 1);
        } finally {
            DataLayer.register(DataLayer.PHONE, null);
            DataLayer.register(DataLayer.WATCH, null);
        }
    }

    @Test
    public void purchaseIsRefusedByTheStoreThenAClaimedPurchaseMakesTheFaceOwned() throws Exception {
        String unique = "" + System.nanoTime();
        logIn("buyer" + unique + "@example.com");
        String sku = "sku_" + unique;
        BillingHelper.addSkuDetails(new SkuDetails("inapp", new JSONObject().put("productId", sku).put("price", "$0.99").toString()));
        String id = face("Paid " + unique, null, new JSONObject().put("google_play_id", sku));

        final WatchfaceDetailActivity activity = open(id, "ADD");
        final View fab = activity.findViewById(R.id.fab);
        Waits.until("price", () -> "$0.99".equals(text(activity, R.id.price_text)));
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$0.99", text(activity, R.id.price_text));
        assertEquals(View.VISIBLE, fab.getVisibility());

        BillingHelper.addPurchase(sku, "receipt-" + unique);
        WatchfaceDetailFragment fragment = (WatchfaceDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
        fragment.onBillingResult(new IabResult(0, "OK"), new IabInventory(sku, "receipt-" + unique));
        Waits.until("owned", () -> activity.getString(R.string.price_owned).equals(text(activity, R.id.price_text)));
        JSONObject inventory = ParseServerRest.query("UserInventory", new JSONObject()
                .put("user", ParseServerRest.pointer("_User", UserSession.getCurrentUser().getObjectId()))).getJSONObject(0);
        assertEquals(id, inventory.getJSONArray("watchfaces").getJSONObject(0).getString("objectId"));
    }
}
