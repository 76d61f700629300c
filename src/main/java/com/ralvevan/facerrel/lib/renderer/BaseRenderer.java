/*
 * Draws a watch face, described as a JSON array of layer objects, onto an Android view.
 * initWatchFaceData turns each layer into a string map, starts motion sensing when any value
 * mentions sensor inputs, and clears the bitmap and typeface caches. On each frame, onDraw lazily
 * computes scale factors and weather data, updates the expression parser, and draws every layer
 * whose visibility flags fit the current DisplayMode, branching on its type: text, image,
 * dynamic_image or shape. A Handler-driven ticker that setMode starts and stops keeps calling
 * invalidate, and while paused outside ambient mode onDraw paints a stored snapshot bitmap
 * instead. Subclasses supply setData and isDataRecycled, and set the resolver strategies that load
 * bitmaps and typefaces missing from the caches.
 */
package com.ralvevan.facerrel.lib.renderer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import com.ralvevan.facerrel.lib.ShapeHelper;
import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.renderer.ResolverStrategy.LegacyWatchFaceBitmapResolver;
import com.ralvevan.facerrel.lib.renderer.ResolverStrategy.ResolverStrategy;
import com.ralvevan.facerrel.lib.sensor.MotionSensorData;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.typeface.TypefaceManager;
import com.ralvevan.facerrel.lib.utils.LowMemParser.LowMemoryParser;
import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.lib.f.DisplayState;
import com.ralvevan.facerrel.lib.f.ScaleType;
import com.ralvevan.facerrel.lib.f.ScaleUtils;
import com.ralvevan.facerrel.lib.utils.parser2.text.MathParser3;
import com.ralvevan.facerrel.lib.utils.parser2.text.TimeController;
import com.ralvevan.facerrel.lib.utils.parser2.text.TimeHelper2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base renderer class for watch face views.
 */
public abstract class BaseRenderer<T> extends ProportionallyScaledView {

    private static final String TAG = BaseRenderer.class.getSimpleName();
    /**
     * Applied to both layout scale factors in mInit, before init has measured any canvas.
     */
    private static final float DEFAULT_LAYOUT_SCALE = 0.4059701f;

    /**
     * Base size of the face, in unscaled units; createSnapshotCanvas multiplies it by the render
     * scale factors to size the snapshot bitmap.
     */
    private static float WATCH_BASE_HEIGHT = 320;
    private static float WATCH_BASE_WIDTH = 320;
    public static String tempText = "R3";

    /**
     * Multipliers from layout units to canvas pixels, set by init from the canvas size; x, width,
     * radius, text size and stroke width use X, while y and height use Y.
     */
    private float renderScaleFactorX = 1.0f;
    private float renderScaleFactorY = 1.0f;
    /**
     * Set by evaluateMode once any layer is visible only in detailed mode; no shown code clears
     * it, so it stays true even after initWatchFaceData loads another face.
     */
    private boolean hasDetailView = false;
    /**
     * Reused each frame to build the circular clip for round screens, so onDraw does not allocate
     * a Path per frame.
     */
    private Path mPath = new Path();

    /**
     * Fetched in init; when mIsWatch is set, weather JSON is read from it.
     */
    private SharedPreferences mPreferences;

    /**
     * The canvas layers draw into. It is normally the one passed to onDraw, but on the pass that
     * builds the snapshot it is redirected to the snapshot bitmap.
     */
    private Canvas canvas;
    /**
     * Scratch colours for two-pass stroked text: fillColor keeps the paint colour while the stroke
     * pass uses strokeColor.
     */
    private int fillColor;
    private int strokeColor;
    private int watchfaceWidth;
    private int watchfaceHeight;
    /**
     * Start of the current one-second frame counting window, or 0 when no window is open.
     */
    private long startFrameDrawTime;
    /**
     * Frames counted in the current window; reported to the listener and then reset.
     */
    private int frameRate;
    private OnFrameRateChangedListener onFrameRateChangedListener;
    /**
     * Bitmap copy of one rendered frame, painted instead of the layers while paused outside
     * ambient mode.
     */
    private Bitmap snapshot;

    /**
     * Scratch values shared by every layer in a frame; each layer branch assigns them again before
     * use, so their values never carry meaning between layers.
     */
    private Float tmpAlpha;
    private Float tmpFloat;
    /**
     * True while the ticker should run; startTicker and stopTicker check it so repeated calls do
     * not queue duplicate runnables.
     */
    private Boolean mShouldTick = false;
    private JSONObject mWeatherData;
    private LowMemoryParser mTextParser;
    /**
     * Drawables cached by resource id; filled lazily by fetchBitmap and emptied when new face data
     * is loaded. Several layers naming the same id share one Drawable, including its alpha and
     * colour filter.
     */
    private HashMap<String, Drawable> mBitmapData = new HashMap<>();
    /**
     * Typefaces cached under the name TypefaceManager.sanatizeTypefaceName returns; getTypeface
     * reads it and fetchTypeface fills it.
     */
    private HashMap<String, Typeface> mTypefaceData = new HashMap<>();
    /**
     * One map per layer, in JSON order, which is also the draw order, so later layers paint over
     * earlier ones.
     */
    private ArrayList<HashMap<String, String>> mWatchFaceArray = new ArrayList<HashMap<String, String>>();
    // Private vars
    private Float tempR;
    /**
     * Per-layer position, size and rotation in canvas pixels. tempWidth and tempHeight are set
     * only by image and dynamic_image layers and stay null otherwise, which createSnapshotCanvas
     * checks.
     */
    private Integer tempX, tempY, tempWidth, tempHeight;
    private String tmpStringValue;
    private Boolean mTempBool1, mTempBool2;
    private Integer tmpOffset;
    private String tmpText;
    private File tmpFile;
    /**
     * Drives layer visibility in shouldRender, colour choice for text and asset choice for dynamic
     * images; changed only through setMode.
     */
    private DisplayMode currentMode = DisplayMode.STANDARD;
    /**
     * Cleared by onSizeChanged so the next onDraw runs init again and recomputes the scale factors
     * for the new canvas size.
     */
    private boolean mHasInit = false;
    /**
     * Created without a Looper argument, so it posts the ticker to the looper of the thread that
     * builds the view.
     */
    private Handler mHandler = new Handler();
    private Paint mPaint = new Paint();
    /**
     * Set per text layer by the text effect logic; when true the text is drawn twice, stroke then
     * fill.
     */
    private boolean mShouldStroke = false;
    // Paint for the editing outline
    private Paint strokePaint = new Paint();
    private Rect strokeBounds = new Rect();
    private boolean mIsWatch = false;
    /**
     * Chooses the ticker period, 16 ms when true and 1000 ms otherwise; it is also handed to the
     * parser once in initWatchFaceData.
     */
    private boolean shouldUseSmoothRendering = false;

    protected boolean mIsProtected = false;
    protected int mProtectionVersion = -1;
    /**
     * Supplied by subclasses; while either is null, fetchBitmap or fetchTypeface does nothing and
     * the layers that need it draw without the asset.
     */
    protected ResolverStrategy<Bitmap> bitmapResolverStrategy = null;
    protected ResolverStrategy<Typeface> typefaceResolverStrategy = null;

    // Pause / play state.
    private boolean isPaused = false;

    /**
     * Anti-aliased paint used only to blit the snapshot; mInit replaces it with a fresh instance.
     */
    private Paint snapshotPaint = new Paint();

    private boolean isFirstDrawPass = true;
    /**
     * Becomes true once createSnapshotCanvas has allocated the snapshot, so it is built at most
     * once per view.
     */
    private boolean didCreateSnapshot = false;
    /**
     * Counts the first draw passes and stops at 11; the snapshot is attempted from the tenth pass
     * on.
     */
    private int drawPassCount = 0;

    /**
     * Turns on the circular clip in onDraw and the round asset choice for dynamic images; set by
     * setIsRound and by init.
     */
    private boolean mIsRound = false;

    /**
     * Checked on every frame; when it returns true, onDraw draws no layers and does not even fill
     * the background.
     */
    public abstract boolean isDataRecycled();

    /**
     * All three constructors do the same setup: enable onDraw, run mInit, and style the editing
     * outline as a 6 px stroke.
     */
    public BaseRenderer(Context context) {
        super(context);
        // Enable onDraw calls
        setWillNotDraw(false);
        mInit();
        strokePaint.setStrokeWidth(6);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#009957"));
    }

    public BaseRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Enable onDraw calls
        setWillNotDraw(false);
        mInit();
        strokePaint.setStrokeWidth(6);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#009957"));
    }

    public BaseRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Enable onDraw calls
        setWillNotDraw(false);
        mInit();
        strokePaint.setStrokeWidth(6);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#009957"));
    }

    /**
     * Synchronized because init writes both factors inside a synchronized block, so another thread
     * reading through this getter sees the values written there.
     */
    public synchronized float getRenderScaleFactorX() {
        return renderScaleFactorX;
    }

    public synchronized float getRenderScaleFactorY() {
        return renderScaleFactorY;
    }

    /**
     * Reports whether the loaded face has any layer that only the DETAILED mode shows.
     */
    public synchronized boolean hasDetailView() {
        return hasDetailView;
    }

    /**
     * This method should be called whenever there is an assertion that the view's size has changed.
     */
    public void onSizeChanged() {
        // Reset mHasInit so the next draw reinitializes
        mHasInit = false;
    }

    /**
     * Subclasses receive their face data here; the base drawing needs initWatchFaceData to have
     * been called with the layer JSON.
     */
    public abstract void setData(T data);

    /**
     * The listener is called from onDraw, on the drawing thread, about once per second with the
     * frames counted in that window.
     */
    public void setOnFrameRateChangedListener(OnFrameRateChangedListener frameRateChangedListener) {
        this.onFrameRateChangedListener = frameRateChangedListener;
    }

    /**
     * Shared constructor setup; the scale factors set here are the layout ones, separate from the
     * render factors init computes later.
     */
    private void mInit() {
        updateWeatherData();
        setScaleFactorX(DEFAULT_LAYOUT_SCALE);
        setScaleFactorY(DEFAULT_LAYOUT_SCALE);

        // create new paint job for snapshot
        snapshotPaint = new Paint();
        snapshotPaint.setAntiAlias(true);
    }

    /**
     * Empty in this class; mInit still calls it during construction.
     */
    @Deprecated
    public void updateWeatherData() {
    }

    /**
     * Maps a device code to the round-screen flag: the listed codes mean round and any other code
     * means square. For example setIsRound(7) sets true and setIsRound(2) sets false.
     */
    public void setIsRound(int device) {
        switch (device) {

            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                mIsRound = true;
                break;

            case 1:
            default:
                mIsRound = false;
                break;
        }
    }

    /**
     * Runs once per size change, on the first draw after construction or after onSizeChanged,
     * because it needs the canvas dimensions that only onDraw has.
     */
    private void init(Canvas canvas) {
        if (!mHasInit) {

            mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            ScaleType compatMode = ScaleType.DEFAULT;

            // Level 1 selects the 280 scaling mode; the listed round codes only ever set mIsRound
            // to true here, so a round flag set earlier is never cleared by this switch.
            int device = AppConfig.getLevel();
            switch (device) {
                case 1:
                    compatMode = ScaleType.SCALE_280;
                    break;

                // Round devices
                case 3:
                case 4:
                case 7:
                case 8:
                case 9:
                case 10:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    mIsRound = true;
                    break;

            }

            // Both factors are written together under the lock that the synchronized getters use,
            // so a reader sees them as a pair.
            synchronized (this) {
                renderScaleFactorX = ScaleUtils.scaleToScreen(canvas.getWidth(), compatMode);
                renderScaleFactorY = ScaleUtils
                        .scaleToScreen(canvas.getHeight(), compatMode);
            }

            // Weather comes from the saved "weather_data" preference when mIsWatch is set;
            // malformed JSON or the "{}" default gives an empty object.
            if (mIsWatch) {
                try {
                    mWeatherData = new JSONObject(mPreferences.getString("weather_data",
                                                                                "{}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    mWeatherData = new JSONObject();
                }
            } else {
                // Otherwise the WeatherMan state is used, replaced by an empty object when it is
                // null, so mWeatherData is never left null after init.
                mWeatherData = WeatherMan.getInstance(getContext()).getState();
                if (mWeatherData == null) {
                    mWeatherData = new JSONObject();
                }
            }
            // Set last, so if anything above throws, the next frame tries init again.
            mHasInit = true;
        }

    }

    /**
     * This method should be called whenever this view is to be removed, so that the motion sensor stops delivering events.
     */
    public void shutdown() {
        // Passes no Context and checks for null, so shutdown only unregisters a sensor object that
        // getInstance returns.
        MotionSensorData motionSensor = MotionSensorData.getInstance(null);
        if (motionSensor != null) {
            motionSensor.unregister();
        }
    }

    /**
     * Returns null in this class.
     */
    public Bitmap getPreview() {
        return null;
    }

    /**
     * Forces the next draw to rerun init, as after a size change.
     */
    public void postPreview() {
        onSizeChanged();
    }

    /**
     * Stops the internal Ticker.
     */
    public void stopTicker() {
        // Removing the queued runnable stops the loop, because mTicker only continues by posting
        // itself again.
        if (mShouldTick) {
            mShouldTick = false;
            mHandler.removeCallbacks(mTicker);
        }
    }

    /**
     * Starts the internal Ticker.
     */
    public void startTicker() {
        // Posts with no delay, so the first tick and its invalidate come as soon as the handler
        // runs; the flag then keeps a second call from starting another loop.
        if (!mShouldTick) {
            mHandler.post(mTicker);
            mShouldTick = true;
        }
    }

    /**
     * AMBIENT stops the ticker and sets the AppConfig flag; STANDARD and DETAILED start the ticker
     * and clear it. Any other value, null included, leaves currentMode unchanged.
     */
    public void setMode(DisplayMode mode) {
        DisplayMode previousMode = currentMode;

        if (mode == DisplayMode.AMBIENT) {
            stopTicker();
            AppConfig.setFlag(true);
            currentMode = DisplayMode.AMBIENT;
        } else if (mode == DisplayMode.STANDARD) {
            startTicker();
            AppConfig.setFlag(false);
            currentMode = DisplayMode.STANDARD;
        } else if (mode == DisplayMode.DETAILED) {
            startTicker();
            AppConfig.setFlag(false);
            currentMode = DisplayMode.DETAILED;
        }

        // Only a change from AMBIENT to another mode calls the onDeviceWake hooks; for example
        // AMBIENT to STANDARD calls them, while STANDARD to DETAILED does not.
        if (previousMode.equals(DisplayMode.AMBIENT)
            && !currentMode.equals(DisplayMode.AMBIENT)) {
            MathParser3.onDeviceWake();
            TimeHelper2.onDeviceWake();
        }

        // Published on every call, even when the mode stayed the same.
        DisplayState.setMode(currentMode);
    }

    public DisplayMode getMode() {
        return currentMode;
    }

    /**
     * Visibility rules: in AMBIENT a layer is drawn only when low_power is "true"; in DETAILED
     * when state_active_2 is "true" or missing; in STANDARD when state_active_1 is "true" or
     * missing. For example, a layer with state_active_1 "false" and no state_active_2 is hidden in
     * STANDARD and shown in DETAILED.
     */
    private boolean shouldRender(HashMap<String, String> mLayerData) {
        if (currentMode == DisplayMode.AMBIENT && mLayerData.containsKey
                                                                                        ("low_power")
            && Boolean.valueOf(mLayerData.get("low_power"))) {
            return true;
        } else if (currentMode == DisplayMode.DETAILED && mLayerData.containsKey
                ("state_active_2") && Boolean.valueOf(mLayerData.get("state_active_2"))) {
            return true;
        } else if (currentMode == DisplayMode.STANDARD && mLayerData.containsKey
                                                                                        ("state_active_1")
                   && Boolean.valueOf(mLayerData.get("state_active_1"))) {
            return true;
        } else if (currentMode == DisplayMode.STANDARD && !mLayerData.containsKey
                                                                                        ("state_active_1")) {
            return true;
        } else if (currentMode == DisplayMode.DETAILED && !mLayerData.containsKey
                                                                                        ("state_active_2")) {
            return true;
        }

        return false;
    }

    /**
     * Null input returns at once and keeps the current parser and layers. Otherwise the parser is
     * rebuilt from the whole array, and all three caches are cleared so bitmaps and typefaces are
     * resolved again for the new face.
     */
    protected void initWatchFaceData(JSONArray mJSONData) {
        if (mJSONData != null) {
            // The smooth flag and phone data are given to the parser only here; later
            // setShouldUseSmoothRendering calls change the ticker rate but not the parser.
            mTextParser = new LowMemoryParser(getContext(), getResources(), mJSONData);
            mTextParser.setSmooth(shouldUseSmoothRendering());

            // Set PhoneData
            mTextParser.setPhoneData(AppConfig.getConfig());

            mWatchFaceArray.clear();
            mBitmapData.clear();
            mTypefaceData.clear();
            HashMap<String, String> mHashArray;

            // Local to this call, so the motion sensor is registered at most once per load, on the
            // first value that names a sensor input.
            boolean isSensorFace = false;

            for (int i = 0; i < mJSONData.length(); i++) {
                try {
                    JSONObject jsonObject = mJSONData.getJSONObject(i);
                    mHashArray = new HashMap<String, String>();
                    for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        try {
                            Object value = jsonObject.get(key);
                            // Every value is stored as text, so numbers, booleans and nested JSON
                            // all become strings, and later code parses them again when a layer is
                            // drawn.
                            String stringValue = String.valueOf(value);
                            // Detection is a substring search on every value, so any mention of
                            // the listed names, even inside literal text, registers the sensor.
                            if (!isSensorFace && (stringValue.contains("#M") ||
                                                  stringValue.contains("accelerometerX") ||
                                                  stringValue.contains("accelerometerY") ||
                                                  stringValue.contains("gyroX") ||
                                                  stringValue.contains("gyroY"))) {
                                isSensorFace = true;
                                Log.w(BaseRenderer.class.getSimpleName(),
                                             "Watchface uses sensor data, registering for motion events!");
                                MotionSensorData motionSensor = MotionSensorData.getInstance(getContext());
                                if (motionSensor != null) {
                                    motionSensor.register();
                                }
                            }

                            mHashArray.put(key, stringValue);
                        } catch (JSONException e) {
                            // Something went wrong!
                            e.printStackTrace();
                        }
                    }
                    // Runs on each layer before it is stored, so hasDetailView reflects the whole
                    // face once the loop ends.
                    evaluateMode(mHashArray);
                    mWatchFaceArray.add(mHashArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the face as having a detail view when a layer is active in DETAILED but not in
     * STANDARD. For example, state_active_2 "true" with state_active_1 "false" or missing sets it,
     * while both "true" does not.
     */
    protected synchronized void evaluateMode(HashMap<String, String> layerData) {
        if (layerData != null) {
            if (layerData.containsKey("state_active_2")
                && Boolean.parseBoolean(layerData.get("state_active_2"))) {
                if (!(layerData.containsKey("state_active_1")
                      && Boolean.parseBoolean(layerData.get("state_active_1")))) {
                    hasDetailView = true;
                }
            }
        }
    }

    /**
     * Loads a bitmap into mBitmapData once per id. A null result is not cached, so the lookup is
     * retried each frame the layer draws.
     */
    protected void fetchBitmap(String resourceID) {
        if (bitmapResolverStrategy != null) {
            if (!mBitmapData.containsKey(resourceID)) {
                // The legacy resolver is given the current view width before each resolve.
                if (bitmapResolverStrategy instanceof LegacyWatchFaceBitmapResolver) {
                    // hack in desired width.
                    ((LegacyWatchFaceBitmapResolver) bitmapResolverStrategy).setDesiredWidth(
                            getWidth());
                }
                Bitmap bitmap = bitmapResolverStrategy.resolve(resourceID);
                // Wrapped as a BitmapDrawable so layers can set bounds, alpha and a colour filter
                // on it.
                if (bitmap != null) {
                    mBitmapData.put(resourceID, new BitmapDrawable(getResources(), bitmap));
                }
            }
        }
    }

    /**
     * Returns a typeface only when this call has just resolved it; when the resolver is missing,
     * the resolve fails, or the raw id is already a cache key, it returns null.
     */
    protected Typeface fetchTypeface(String resourceID) {
        Typeface typeface = null;

        if (typefaceResolverStrategy != null) {
            // The check uses the raw id, while the entry is stored under the sanitized name, which
            // is the key getTypeface reads.
            if (!mTypefaceData.containsKey(resourceID)) {
                typeface = typefaceResolverStrategy.resolve(resourceID);
                if (typeface != null) {
                    // A failed resolve is only logged and not cached, so a missing font is
                    // requested again on every frame that draws its layer.
                    mTypefaceData.put(TypefaceManager.sanatizeTypefaceName(resourceID), typeface);
                    Log.w(getClass().getSimpleName(),
                                 "Found typeface for resourceID ["+resourceID+"]");
                } else {
                    Log.w(getClass().getSimpleName(),
                                 "Could not find typeface for resourceID ["+resourceID+"]");
                }
            }
        }

        return typeface;
    }

    /**
     * Looks only in the cache; the first time a face uses a typeface this logs an error before the
     * caller falls back to fetchTypeface.
     */
    protected Typeface getTypeface(String resourceID) {
        // Sanitize the typeface name;
        String typefaceID = TypefaceManager.sanatizeTypefaceName(resourceID);
        Typeface typeface = mTypefaceData.get(typefaceID);
        if (typeface == null) {
            Log.e(getClass().getSimpleName(),
                         "Renderer did not have typeface for ID ["+typefaceID+"]");
        }
        
        return typeface;
    }

    // Internal Method
    private Runnable mTicker = new Runnable() {
        // Schedules the next tick before invalidating, so the loop keeps going while paused; only
        // stopTicker removing the callback ends it.
        @Override
        public void run() {
            Long mTickTime;

            // Read on every tick, so a change to smooth rendering takes effect from the next tick.
            if (shouldUseSmoothRendering()) {
                mTickTime = (long) 16;
            } else {
                mTickTime = (long) 1000;
            }

            // When mShouldTick is false but the runnable still ran, it posts itself again with a
            // 60 second delay.
            if (mShouldTick) {
                mHandler.postDelayed(mTicker, mTickTime);
            } else {
                mHandler.postDelayed(mTicker, 60000);
            }

            // Only invalidate if we are not paused.
            if (!isPaused) {
                // Paused views skip the redraw but keep the timer loop going.
                invalidate();
            }
        }
    };

    /**
     * Counts frames inside windows just over one second. For example, calls at 0, 400, 800 and
     * 1200 ms open a window at 0, count 2 at 400 and 800, then at 1200 report 2 and close the
     * window, so the next call opens a new one and is itself not counted.
     */
    private void computeFrameRate() {
        if (startFrameDrawTime == 0) {
            startFrameDrawTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - startFrameDrawTime > TimeUnit.MILLISECONDS
                .convert(1, TimeUnit.SECONDS)) {
            if (onFrameRateChangedListener != null) {
                onFrameRateChangedListener.onFrameRateChanged(frameRate);
            }

            frameRate = 0;
            startFrameDrawTime = 0;
        } else {
            frameRate++;
        }
    }

    /**
     * Does nothing until an image or dynamic_image layer has set tempWidth and tempHeight, so a
     * face with no image layers never gets a snapshot and paused frames keep drawing live layers.
     */
    private void createSnapshotCanvas() {
        if (tempWidth == null || tempHeight == null) {
            return;
        }

        // Sized from the 320 base and the render factors; with both factors at 1.5 the bitmap is
        // 480 by 480 ARGB_8888.
        int width = (int) (WATCH_BASE_WIDTH * getRenderScaleFactorX());
        int height = (int) (WATCH_BASE_HEIGHT * getRenderScaleFactorY());

        snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(snapshot);
        didCreateSnapshot = true;
    }

    /**
     * Per frame: count frame rate, update motion data, manage the snapshot, serve the snapshot
     * while paused, clip round screens, run init, fill black, update the parser, then draw each
     * visible layer in order.
     */
    @Override
    protected void onDraw(Canvas passedCanvas) {
        computeFrameRate();

        // Motion values are refreshed once per frame, before any layer reads sensor data through
        // the parser.
        MotionSensorData motionSensor = MotionSensorData.getInstance(null);
        if (motionSensor != null) {
            motionSensor.update();
        }

        // Count the first few cycles so we can present a nice looking snapshot of the watch
        // face.
        if (drawPassCount <= 10) {
            // Capped at 11 so the counter cannot overflow on long-running views.
            drawPassCount++;
        }

        // Only take image snapshot when not painting from snapshot.
        if (drawPassCount >= 10 && !didCreateSnapshot) {
            // Taken from the tenth pass on until a snapshot exists. On the pass that creates it,
            // createSnapshotCanvas redirects canvas to the bitmap, so that frame's layers go into
            // the snapshot instead of the passed canvas.
            canvas = passedCanvas;
            createSnapshotCanvas();
        } else {
            canvas = passedCanvas;
        }

        // If we're paused (and have created a snapshot), draw from the snapshot instead of the
        // canvas when not in ambient mode.
        if (isPaused && !currentMode.equals(DisplayMode.AMBIENT)) {
            // Returns before clipping, init and layer drawing, so a paused face costs one bitmap
            // draw per frame. Without a snapshot it falls through and draws live.
            if (didCreateSnapshot) {
                passedCanvas.drawBitmap(snapshot, 0, 0, snapshotPaint);
                return;
            } else {
                canvas = passedCanvas;
            }
        }

        // Save canvas state.
        canvas.save();

        // Requested again on every draw pass.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        //Clip Canvas
        if (mIsRound) {
            // The circle is centred at half the width on both axes and uses half the width as its
            // radius, so it matches a square canvas. For example, a 400 px wide canvas clips to
            // centre (200, 200) with radius 200.
            mPath.reset();
            mPath.addCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, canvas.getWidth() / 2,
                                   Path.Direction.CCW);
            mPath.close();

            // Clip to the circle
            canvas.clipPath(mPath);
        }

        // A recycled data set skips everything below, including the black fill.
        if (!isDataRecycled()) {
            // Runs before any drawing so the render scale factors are ready for the layer
            // coordinates.
            init(canvas);
            //Force fill color with black
            canvas.drawColor(Color.BLACK);

            // Reset Paint
            mPaint.reset();

            // Without a parser, meaning initWatchFaceData has not run with data, only the black
            // fill is drawn.
            if (mTextParser != null) {

                // Updated once per frame, before any layer expression is evaluated.
                mTextParser.update();

                for (HashMap<String, String> mLayerData : mWatchFaceArray) {
                    // Layers without a type, or hidden in the current mode, are skipped; a type
                    // other than text, image, dynamic_image or shape draws nothing.
                    if (mLayerData.containsKey("type") && shouldRender(mLayerData)) {

                        // Check for type and draw it.
                        // Text type
                        if (mLayerData.get("type").equals("text")) {
                            // Reset paint
                            mPaint.reset();

                            // Adjust transparency level
                            try {
                                // Opacity is a percentage turned into 0 to 255 by multiplying by
                                // 2.55 and rounding. For example, 40 gives 102. A
                                // NumberFormatException gives full opacity, 255.
                                tmpAlpha = (float) Math.round(
                                        2.55 * (mTextParser.parseInt(mLayerData.get("opacity"))));
                            } catch (NumberFormatException e) {
                                tmpAlpha = 255f;
                            }

                            // Only draw layer if opacity is NOT 0
                            if (tmpAlpha != 0) {

                                // Assign Text
                                if (mLayerData.containsKey("text")) {
                                    // Text runs through the parser so expressions in it are
                                    // evaluated; a layer with no text key shows "-ERR-".
                                    tmpText = mTextParser.parse(mLayerData.get("text"));
                                } else {
                                    tmpText = "-ERR-";
                                }

                                //TRANSFORM CHECK
                                //Transform is as follows:
                                /*
                                0 : Default
                                1 : Upper Case
                                2 : Lower Case
                                 */
                                if (mLayerData.containsKey("transform")) {
                                    // Transform "1" upper-cases and "2" lower-cases the evaluated
                                    // text; any other value leaves it as is.
                                    if (mLayerData.get("transform").equals("1")) {
                                        tmpText = tmpText.toUpperCase();
                                    } else if (mLayerData.get("transform").equals("2")) {
                                        tmpText = tmpText.toLowerCase();
                                    }
                                }

                                // Adjust color
                                if (currentMode == DisplayMode.AMBIENT) {
                                    // Colours are decimal ARGB integers in string form, for
                                    // example "-1" is opaque white. Ambient mode reads
                                    // low_power_color and everything else reads color, with white
                                    // as the default. Nothing here catches a parse failure.
                                    if (mLayerData.containsKey("low_power_color")) {
                                        mPaint.setColor(
                                                Integer.parseInt(mLayerData.get("low_power_color")));
                                    } else {
                                        mPaint.setColor(Color.WHITE);
                                    }
                                } else {
                                    if (mLayerData.containsKey("color")) {
                                        mPaint.setColor(Integer.parseInt(mLayerData.get("color")));
                                    } else {
                                        mPaint.setColor(Color.WHITE);
                                    }
                                }

                                // The stroke flag and colour are fields shared by all layers, so
                                // they are reset here before this layer's effect is decided, which
                                // keeps one layer's stroke from leaking into the next.
                                if (mLayerData.containsKey("text_effect")) {
                                    // Override layer stoke state and effect state by default.
                                    mShouldStroke = false;
                                    // Reset first, so if the mode check below fails in ambient
                                    // mode, this layer draws with no stroke and no glow.
                                    strokeColor = 0;
                                    mPaint.clearShadowLayer();

                                    // Do checks for renderer state for stroke / glow effects.
                                    if (((currentMode == DisplayMode.AMBIENT
                                          && mLayerData.containsKey("low_power")) || currentMode
                                                                                     != DisplayMode.AMBIENT) && ((currentMode
                                            == DisplayMode.AMBIENT
                                                                                        && Boolean
                                            .valueOf(mLayerData.get("low_power"))) || currentMode
                                                                                      != DisplayMode.AMBIENT)) {

                                        // Reached in STANDARD and DETAILED, and in AMBIENT only
                                        // when low_power is "true". Effect 1 is a stroke and 2 a
                                        // glow; other values add nothing.
                                        switch (Integer.valueOf(mLayerData.get("text_effect"))) {
                                            case 1: // Stroke
                                                // Set Stroke Here
                                                if (mLayerData.containsKey("stroke_size")) {
                                                    // Stroke width goes through the parser without
                                                    // render scaling; a missing stroke_color leaves
                                                    // strokeColor at 0.
                                                    mPaint.setStrokeWidth(mTextParser.parseInt(
                                                            mLayerData.get("stroke_size")));
                                                }
                                                if (mLayerData.containsKey("stroke_color")) {
                                                    strokeColor = Integer
                                                            .parseInt(mLayerData.get("stroke_color"));
                                                }
                                                mShouldStroke = true;
                                                break;
                                            case 2: // Glow
                                                // A glow needs both size and colour: a shadow of
                                                // radius glow_size with zero offset, drawn in
                                                // glow_color.
                                                if (mLayerData.containsKey("glow_size")
                                                    && mLayerData.containsKey("glow_color")) {
                                                    // Set Glow Here
                                                    try {
                                                        if (Integer.valueOf(
                                                                mLayerData.get("glow_size"))
                                                            > 25) {
                                                            // Both sides of the size test make the same call, so
                                                            // glow sizes above and below 25 are drawn the same
                                                            // way.
                                                            mPaint.setShadowLayer(Integer.valueOf(mLayerData.get(
                                                                                     "glow_size")),
                                                                                         0, 0,
                                                                                         Integer
                                                                                                 .valueOf(
                                                                                                         mLayerData
                                                                                                                 .get("glow_color")));
                                                        } else {
                                                            mPaint.setShadowLayer(
                                                                                         Integer
                                                                                                 .valueOf(
                                                                                                         mLayerData
                                                                                                                 .get("glow_size")),
                                                                                         0, 0,
                                                                                         Integer
                                                                                                 .valueOf(
                                                                                                         mLayerData
                                                                                                                 .get("glow_color")));
                                                        }
                                                    } catch (Exception e) {
                                                        // A size or colour that does not parse lands here
                                                        // and leaves the layer with no glow.
                                                        mShouldStroke = false;
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                } else {
                                    // Override layer stoke state by default.
                                    mShouldStroke = false;
                                    strokeColor = 0;
                                    mPaint.clearShadowLayer();
                                }

                                // Adjust Size
                                if (mLayerData.containsKey("size")) {
                                    try {
                                        // Sizes are layout units scaled by the X factor: size 20
                                        // at factor 1.5 gives a 30 px text size. A
                                        // NumberFormatException gives size 0, and with no size key
                                        // the paint keeps its reset default.
                                        tmpFloat = (mTextParser
                                                .parseInt(mLayerData.get("size")));
                                    } catch (NumberFormatException e) {
                                        tmpFloat = 0f;
                                    }
                                    mPaint.setTextSize(renderScaleFactorX * tmpFloat);
                                }

                                // Adjust transparency level
                                if (tmpAlpha <= 255 && tmpAlpha >= 0) {
                                    // Out-of-range values fall back to opaque. For example,
                                    // opacity 120 gives 306, so 255 is used.
                                    mPaint.setAlpha(Math.round(tmpAlpha));
                                } else {
                                    mPaint.setAlpha(255);
                                }

                                // Adjust Align
                                if(mLayerData.containsKey("alignment")) {
                                    // Alignment "0" is left, "1" centre and "2" right; anything
                                    // else is left. With no key, the paint keeps the left
                                    // alignment that reset gives it.
                                    if(mLayerData.get("alignment").equals("0")) {
                                        mPaint.setTextAlign(Paint.Align.LEFT);
                                    } else if(mLayerData.get("alignment").equals("1")) {
                                        mPaint.setTextAlign(Paint.Align.CENTER);
                                    } else if(mLayerData.get("alignment").equals("2")) {
                                        mPaint.setTextAlign(Paint.Align.RIGHT);
                                    } else {
                                        // Default Left
                                        mPaint.setTextAlign(Paint.Align.LEFT);
                                    }
                                }

                                // Compute Font
                                if (mLayerData.containsKey("new_font_name")) {
                                    // new_font_name takes precedence over font_family. The cache
                                    // is tried first, then the resolver, and if both fail the
                                    // paint keeps its default typeface.
                                    tmpStringValue = "RobotoRegular.ttf";
                                    tmpStringValue = mLayerData.get("new_font_name");
                                    String typefaceID = tmpStringValue;

                                    // Look up the typeface for this layer.
                                    Typeface typeface = getTypeface(typefaceID);

                                    // We do not yet have typeface locally, try to resolve it.
                                    if (typeface == null) {
                                        // Only called after a cache miss, so the resolver runs
                                        // once per typeface as long as the first resolve works.
                                        typeface = fetchTypeface(typefaceID);
                                    }

                                    // Apply the typeface if clause checks out.
                                    if (typeface != null) {
                                        mPaint.setTypeface(typeface);
                                    }
                                }

                                // Compute Font ONLY IF NEW FONT SYSTEM HAS NOT BEEN APPLIED
                                else if (mLayerData.containsKey("font_family")
                                         && !mLayerData.containsKey("new_font_name")) {
                                    // Use Default RobotoRegular if not otherwise chosen
                                    tmpStringValue = "RobotoRegular.ttf";

                                    // The bold and italic flags pick among the asset files for
                                    // families that have those variants; families without a
                                    // variant ignore the flags.
                                    mTempBool1 = mLayerData.containsKey("bold")
                                                 && Boolean
                                            .parseBoolean(mLayerData.get("bold"));
                                    mTempBool2 = mLayerData.containsKey("italic")
                                                 && Boolean
                                            .parseBoolean(mLayerData.get("italic"));

                                    // Family codes 0 to 8 choose a bundled asset file, code 9 uses
                                    // an imported font by font_hash, and any other number falls
                                    // back to the regular file. A family that is not numeric
                                    // throws here.
                                    switch (Integer.valueOf(mLayerData.get("font_family"))) {
                                        case 0: // Roboto Thin
                                            if (mTempBool2) {
                                                tmpStringValue = "Roboto-ThinItalic.ttf";
                                            } else {
                                                tmpStringValue = "Roboto-Thin.ttf";
                                            }
                                            break;
                                        case 1: // Roboto Light
                                            if (mTempBool2) {
                                                tmpStringValue = "Roboto-LightItalic.ttf";
                                            } else {
                                                tmpStringValue = "Roboto-Light.ttf";
                                            }
                                            break;
                                        case 2: // Roboto Condensed Light
                                            if (mTempBool2) {
                                                tmpStringValue =
                                                        "RobotoCondensed-LightItalic.ttf";
                                            } else {
                                                tmpStringValue = "RobotoCondensed-Light.ttf";
                                            }
                                            break;
                                        case 3: // Roboto Regular
                                            if (mTempBool2 && mTempBool1) {
                                                tmpStringValue = "Roboto-BoldItalic.ttf";
                                            } else if (mTempBool2) {
                                                tmpStringValue = "Roboto-Italic.ttf";
                                            } else if (mTempBool1) {
                                                tmpStringValue = "Roboto-Bold.ttf";
                                            } else {
                                                tmpStringValue = "Roboto-Regular.ttf";
                                            }
                                            break;
                                        case 4: // Roboto Black
                                            tmpStringValue = "Roboto-Black.ttf";
                                            break;
                                        case 5: // Roboto Condensed
                                            if (mTempBool2 && mTempBool1) {
                                                tmpStringValue =
                                                        "RobotoCondensed-BoldItalic.ttf";
                                            } else if (mTempBool2) {
                                                tmpStringValue = "RobotoCondensed-Italic.ttf";
                                            } else if (mTempBool1) {
                                                tmpStringValue = "RobotoCondensed-Bold.ttf";
                                            } else {
                                                tmpStringValue = "RobotoCondensed-Regular.ttf";
                                            }
                                            break;
                                        case 6: // Roboto Slab Thin
                                            tmpStringValue = "RobotoSlab-Thin.ttf";
                                            break;
                                        case 7: // Roboto Slab Light
                                            tmpStringValue = "RobotoSlab-Light.ttf";
                                            break;
                                        case 8: // Roboto Slab Bold
                                            if (mTempBool1) {
                                                tmpStringValue = "RobotoSlab-Bold.ttf";
                                            } else {
                                                tmpStringValue = "RobotoSlab-Regular.ttf";
                                            }
                                            break;
                                        case 9: // Import
                                            // For imported fonts the typeface comes from the cache
                                            // or resolver under font_hash, the same lookup the
                                            // code after this switch repeats for family "9".
                                            if (mLayerData.get("font_hash") != null) {
                                                String typefaceID = mLayerData.get("font_hash");

                                                // Look up the typeface for this layer.
                                                Typeface typeface = getTypeface(typefaceID);

                                                // We do not yet have typeface locally, try to resolve it.
                                                if (typeface == null) {
                                                    typeface = fetchTypeface(typefaceID);
                                                }

                                                // Apply the typeface if clause checks out.
                                                if (typeface != null) {
                                                    mPaint.setTypeface(typeface);
                                                }
                                            }
                                            break;
                                        default: // Roboto Regular
                                            tmpStringValue = "Roboto-Regular.ttf";
                                            break;
                                    }

                                    // Try getting the font
                                    if (!mLayerData.get("font_family").equals("9")) {
                                        try {
                                            // Bundled faces are loaded from the app assets on
                                            // every draw of the layer. If the file cannot be
                                            // loaded, the typeface stays unset.
                                            Typeface tf = Typeface.createFromAsset(
                                                    getContext().getAssets(),
                                                    tmpStringValue);

                                            mPaint.setTypeface(tf);
                                        } catch (RuntimeException e) {
                                            // Not in our assets; leave the typeface unset.
                                        }
                                    } else {
                                        // Family "9" resolves font_hash through the cache, then
                                        // the resolver, as in the switch above.
                                        String typefaceID = mLayerData.get("font_hash");

                                        // Look up the typeface for this layer.
                                        Typeface typeface = getTypeface(typefaceID);

                                        // We do not yet have typeface locally, try to resolve it.
                                        if (typeface == null) {
                                            typeface = fetchTypeface(typefaceID);
                                        }

                                        // Apply the typeface if clause checks out.
                                        if (typeface != null) {
                                            mPaint.setTypeface(typeface);
                                        }
                                    }

                                }

                                // With "r", the canvas is rotated by that many degrees around the
                                // scaled anchor, and the matching restore comes after the text is
                                // drawn. For example, x 100 with factor 1.2 puts the anchor at 120
                                // px.
                                if (mLayerData.containsKey("r")) {
                                    tempR = mTextParser.parseInt(mLayerData.get("r"));
                                    // Coordinates are rounded to whole pixels after scaling.
                                    tempX = Math.round(mTextParser.parseInt(mLayerData.get("x"))
                                                       * renderScaleFactorX);
                                    tempY = Math.round(mTextParser.parseInt(mLayerData.get("y"))
                                                       * renderScaleFactorY);
                                    canvas.save();
                                    canvas.rotate(tempR, tempX, tempY);
                                } else {
                                    tempX = Math.round(mTextParser.parseInt(mLayerData.get("x"))
                                                       * renderScaleFactorX);
                                    tempY = Math.round(mTextParser.parseInt(mLayerData.get("y"))
                                                       * renderScaleFactorY);
                                }

                                // Set after the reset above so it applies to both stroke and fill
                                // passes.
                                mPaint.setAntiAlias(true);

                                // The editing outline is drawn before the text, inside any
                                // rotation, so it turns with the text and sits beneath it.
                                if (mLayerData.containsKey("isEditing")) {
                                    if (mLayerData.get("isEditing").equals("true")) {
                                        strokeBounds.setEmpty();
                                        mPaint.getTextBounds(tmpText, 0, tmpText.length(),
                                                                    strokeBounds);
                                        // Pads the measured text box by 8 px on the left and top
                                        // and by 16 px on the right and bottom.
                                        strokeBounds.set(strokeBounds.left - 8, strokeBounds.top
                                                                                - 8, strokeBounds
                                                                                             .right
                                                                                     + 16,
                                                                strokeBounds.bottom + 16);
                                        // Moves the padded box so its left edge is 8 px left of
                                        // the anchor and its bottom is 8 px below the baseline.
                                        // For example, bounds top -20 and bottom 5 become a 49 px
                                        // tall box whose top is at y - 41.
                                        strokeBounds.offsetTo(tempX - 8, tempY - (strokeBounds
                                                                                          .bottom
                                                                                          - strokeBounds
                                                                                                    .top
                                                                                          - 16)
                                                                                 - 8);
                                        // Shifts the box left by half or all of its width, so
                                        // centre or right aligned text, which extends left of the
                                        // anchor, stays inside it.
                                        if (mLayerData.containsKey("alignment")) {
                                            if(mLayerData.get("alignment").equals("1")) {
                                                strokeBounds.offsetTo(strokeBounds.left - (strokeBounds.width() / 2),
                                                                             strokeBounds.top);
                                            } else if(mLayerData.get("alignment").equals("2")) {
                                                strokeBounds.offsetTo(strokeBounds.left - strokeBounds.width(),
                                                                             strokeBounds.top);
                                            }
                                        }
                                        canvas.drawRect(strokeBounds, strokePaint);
                                    }
                                }

                                // The stroke pass comes first and the fill pass is drawn on top of
                                // it, using the colour saved before the stroke colour was set.
                                if (mShouldStroke) {
                                    // Save original color for later
                                    mPaint.setStyle(Paint.Style.STROKE);
                                    fillColor = mPaint.getColor();
                                    mPaint.setColor(strokeColor);

                                    canvas.drawText(tmpText, tempX, tempY, mPaint);

                                    // Now fill the text
                                    mPaint.setStyle(Paint.Style.FILL);
                                    mPaint.setColor(fillColor);

                                    canvas.drawText(tmpText, tempX, tempY, mPaint);
                                } else {
                                    canvas.drawText(tmpText, tempX, tempY, mPaint);
                                }

                                // Undo Rotation
                                if (mLayerData.containsKey("r")) {
                                    // Pairs with the save at the rotation above; text layers
                                    // without "r" did not save, so none is restored here.
                                    canvas.restore();
                                }
                                //Reset align
                                mPaint.setTextAlign(Paint.Align.LEFT);
                            }
                        } else if (mLayerData.get("type").equals("image")) {

                            // Reset paint
                            mPaint.reset();
                            // set anti-alias
                            mPaint.setAntiAlias(true);

                            // Adjust transparency level
                            try {
                                // Unlike text, a NumberFormatException here counts as 100 percent,
                                // then the 2.55 scaling gives 255.
                                tmpAlpha = (mTextParser.parseInt(mLayerData.get("opacity")));
                            } catch (NumberFormatException e) {
                                tmpAlpha = 100f;
                            }
                            // Rounds the scaled opacity. For example, 50 percent gives 128, and 0
                            // percent gives 0, which skips the layer.
                            tmpAlpha = (float) Math.round(2.55 * (tmpAlpha));

                            // Only draw image if opacity is NOT 0
                            if (tmpAlpha != 0 && mLayerData.containsKey("hash")) {

                                // Get image
                                if(!mBitmapData.containsKey(mLayerData.get("hash"))) {
                                    // Loaded on first use; if it cannot be resolved, the layer
                                    // computes its geometry each frame but draws nothing.
                                    fetchBitmap(mLayerData.get("hash"));
                                }
                                // The returned Drawable is shared with every layer using the same
                                // hash.
                                Drawable mBitmap = mBitmapData.get(mLayerData.get("hash"));

                                // Assign String and Compute Parser
                                tempX = Math.round(mTextParser.parseInt(mLayerData.get("x"))
                                                   * renderScaleFactorX);
                                // Position and size are scaled like text coordinates; tempWidth
                                // and tempHeight set here also allow createSnapshotCanvas to run.
                                tempY = Math.round(mTextParser.parseInt(mLayerData.get("y"))
                                                   * renderScaleFactorY);
                                tempWidth = Math.round(mTextParser.parseInt(mLayerData.get("width"))
                                                       * renderScaleFactorX);
                                tempHeight = Math
                                        .round(mTextParser.parseInt(mLayerData.get("height"))
                                               * renderScaleFactorY);
                                // Rotation is in degrees around the scaled anchor.
                                tempR = (mTextParser.parseInt(mLayerData.get("r")));
                                // Handle Alignment
                                try {
                                    // A missing or non-numeric alignment throws
                                    // NumberFormatException, which is logged, and the anchor is
                                    // treated as top-left.
                                    tmpOffset = Integer.valueOf(mLayerData.get("alignment"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    tmpOffset = 0;
                                }
                                int b1, b2, b3, b4;
                                // Alignment 0 to 8 selects where the anchor sits on the image:
                                // top-left, top-centre, top-right, middle-left, centre,
                                // middle-right, bottom-left, bottom-centre, bottom-right. For
                                // example, alignment 4 with anchor (100, 100) and size 40 by 20
                                // gives bounds 80, 90, 120, 110. Halves use integer division, so a
                                // 41 px width splits as 20.
                                switch (tmpOffset) {
                                    case 1:
                                        b1 = tempX - tempWidth / 2;
                                        b2 = tempY;
                                        b3 = tempX + tempWidth / 2;
                                        b4 = tempY + tempHeight;
                                        break;
                                    case 2:
                                        b1 = tempX - tempWidth;
                                        b2 = tempY;
                                        b3 = tempX;
                                        b4 = tempY + tempHeight;
                                        break;
                                    case 3:
                                        b1 = tempX;
                                        b2 = tempY - tempHeight / 2;
                                        b3 = tempX + tempWidth;
                                        b4 = tempY + tempHeight / 2;
                                        break;
                                    case 4:
                                        b1 = tempX - tempWidth / 2;
                                        b2 = tempY - tempHeight / 2;
                                        b3 = tempX + tempWidth / 2;
                                        b4 = tempY + tempHeight / 2;
                                        break;
                                    case 5:
                                        b1 = tempX - tempWidth;
                                        b2 = tempY - tempHeight / 2;
                                        b3 = tempX;
                                        b4 = tempY + tempHeight / 2;
                                        break;
                                    case 6:
                                        b1 = tempX;
                                        b2 = tempY - tempHeight;
                                        b3 = tempX + tempWidth;
                                        b4 = tempY;
                                        break;
                                    case 7:
                                        b1 = tempX - tempWidth / 2;
                                        b2 = tempY - tempHeight;
                                        b3 = tempX + tempWidth / 2;
                                        b4 = tempY;
                                        break;
                                    case 8:
                                        b1 = tempX - tempWidth;
                                        b2 = tempY - tempHeight;
                                        b3 = tempX;
                                        b4 = tempY;
                                        break;
                                    case 0:
                                    default:
                                        b1 = tempX;
                                        b2 = tempY;
                                        b3 = tempX + tempWidth;
                                        b4 = tempY + tempHeight;
                                        break;
                                }
                                // Apply Tint
                                if (mLayerData.containsKey("is_tinted")
                                    && mLayerData.containsKey("tint_color") && mBitmap != null) {
                                    // A tint is applied only when is_tinted is "true"; otherwise
                                    // any filter is removed. If either key is missing, the shared
                                    // Drawable keeps whatever filter it last had.
                                    if (Boolean.valueOf(mLayerData.get("is_tinted"))) {
                                        String colorString = mLayerData.get("tint_color");
                                        // tint_color is a decimal ARGB integer and is not
                                        // protected by a catch here.
                                        int color = Integer.valueOf(colorString);
                                        // -1 means no tint and clears the filter.
                                        if (color != -1) {
                                            ColorFilter cf;
                                            // 0 is treated as opaque black, because MULTIPLY with
                                            // fully transparent 0 would blank the image.
                                            if (color == 0) {
                                                color = 0xFF000000;
                                            }
                                            cf = new PorterDuffColorFilter(color,
                                                                                  PorterDuff.Mode.MULTIPLY);
                                            // The filter is set on the cached Drawable, so it
                                            // stays there until another layer using the same hash
                                            // sets or clears it.
                                            mBitmap.setColorFilter(cf);
                                        } else {
                                            mBitmap.setColorFilter(null);
                                        }
                                    } else {
                                        mBitmap.setColorFilter(null);
                                    }
                                }

                                // Set Alpha
                                if (mBitmap != null) {
                                    // Set on the shared Drawable every frame, so each layer
                                    // applies its own opacity right before drawing.
                                    mBitmap.setAlpha(Math.round(tmpAlpha));
                                }

                                if (mLayerData.containsKey("isEditing") && mBitmap != null) {
                                    if (mLayerData.get("isEditing").equals("true")) {
                                        strokeBounds.setEmpty();
                                        // The outline pads the bounds by 4 px on the left and top
                                        // and by 8 px on the right and bottom, and is rotated like
                                        // the image.
                                        strokeBounds.set(b1 - 4, b2 - 4, b3 + 8, b4 + 8);
                                        canvas.save();
                                        canvas.rotate(tempR, tempX, tempY);
                                        canvas.drawRect(strokeBounds, strokePaint);
                                        canvas.restore();
                                    }
                                }

                                // The rotation is restored right after drawing, so it does not
                                // affect later layers.
                                canvas.save();
                                canvas.rotate(tempR, tempX, tempY);

                                // A Drawable that throws while drawing is logged and skipped, so
                                // the rest of the frame still draws.
                                if (mBitmap != null) {
                                    mBitmap.setBounds(b1, b2, b3, b4);
                                    try {
                                        mBitmap.draw(canvas);
                                    } catch (RuntimeException e) {
                                        // Bitmap could not be drawn (likely recycled); skip it.
                                        Log.e(BaseRenderer.class.getSimpleName(), "Unable to draw bitmap, image has likely been recycled; skipping.", e);
                                    }
                                }

                                canvas.restore();
                            }
                        } else if (mLayerData.get("type").equals("dynamic_image")) {

                            // Reset paint
                            mPaint.reset();
                            // set anti-alias
                            mPaint.setAntiAlias(true);

                            // Adjust transparency level
                            try {
                                // Opacity follows the image rules: a parse failure means 100
                                // percent, then the 2.55 scaling gives 255.
                                tmpAlpha = (mTextParser.parseInt(mLayerData.get("opacity")));
                            } catch (NumberFormatException e) {
                                tmpAlpha = 100f;
                            }
                            // For example, opacity 20 gives 51; zero skips the layer, including
                            // any asset loading.
                            tmpAlpha = (float) Math.round(2.55 * (tmpAlpha));

                            // Only draw image if opacity is NOT 0
                            if (tmpAlpha != 0) {

                            /* Get image(s) */
                                // Round Asset
                                if (mLayerData.containsKey("hash_round")
                                    && !mBitmapData.containsKey(mLayerData.get("hash_round"))) {
                                    // Round assets are loaded only on round screens, while square
                                    // assets are loaded on every screen because they are also the
                                    // round fallback.
                                    if (mIsRound) {
                                        fetchBitmap(mLayerData.get("hash_round"));
                                    }
                                }

                                // Square Asset
                                if (mLayerData.containsKey("hash_square")
                                    && !mBitmapData.containsKey(mLayerData.get("hash_square"))) {
                                    // The square asset is loaded whenever its key is present and
                                    // not cached.
                                    fetchBitmap(mLayerData.get("hash_square"));
                                }

                                // Round Ambient Asset
                                if (mLayerData.containsKey("hash_round_ambient")
                                    && mLayerData.containsKey("hash_round_ambient")
                                    && !mBitmapData.containsKey(mLayerData.get("hash_round_ambient"))) {
                                    if (mIsRound) {
                                        fetchBitmap(mLayerData.get("hash_round_ambient"));
                                    }
                                }

                                // Square Ambient Asset
                                if (mLayerData.containsKey("hash_square_ambient")
                                    && mLayerData.containsKey("hash_square_ambient")
                                    && !mBitmapData.containsKey(mLayerData.get("hash_square_ambient"))) {
                                    fetchBitmap(mLayerData.get("hash_square_ambient"));
                                }

                                // Ambient round screens use a non-empty hash_round_ambient,
                                // otherwise hash_square_ambient. Other round screens use a
                                // non-empty hash_round, otherwise hash_square. Square screens use
                                // hash_square_ambient in ambient mode when the key exists,
                                // otherwise hash_square.
                                String hash = null;
                                /* Find Drawable */
                                if (currentMode == DisplayMode.AMBIENT && mIsRound) {
                                    if (mLayerData.containsKey("hash_round_ambient")
                                        && mLayerData.get("hash_round_ambient").length() != 0) {
                                        hash = mLayerData.get("hash_round_ambient");
                                    } else if (mLayerData.containsKey("hash_square_ambient")) {
                                        hash = mLayerData.get("hash_square_ambient");
                                    }
                                } else if (mIsRound) {
                                    if (mLayerData.containsKey("hash_round")
                                        && mLayerData.get("hash_round").length() != 0) {
                                        hash = mLayerData.get("hash_round");
                                    } else if (mLayerData.containsKey("hash_square")) {
                                        hash = mLayerData.get("hash_square");
                                    }
                                } else {
                                    if (mLayerData.containsKey("hash_square_ambient")
                                        && currentMode == DisplayMode.AMBIENT) {
                                        hash = mLayerData.get("hash_square_ambient");
                                    } else if (mLayerData.containsKey("hash_square")) {
                                        hash = mLayerData.get("hash_square");
                                    }
                                }
                                // With no matching key, hash stays null, the map lookup returns
                                // null, and the layer draws nothing.
                                Drawable mBitmap = mBitmapData.get(hash);

                                // Assign String and Compute Parser
                                tempX = Math.round(mTextParser.parseInt(mLayerData.get("x"))
                                                   * renderScaleFactorX);
                                tempY = Math.round(mTextParser.parseInt(mLayerData.get("y"))
                                                   * renderScaleFactorY);
                                tempWidth = Math.round(mTextParser.parseInt(mLayerData.get("width"))
                                                       * renderScaleFactorX);
                                tempHeight = Math
                                        .round(mTextParser.parseInt(mLayerData.get("height"))
                                               * renderScaleFactorY);
                                tempR = (mTextParser.parseInt(mLayerData.get("r")));
                                // Handle Alignment
                                try {
                                    // Geometry, alignment, tint, alpha, outline and drawing below
                                    // follow the same rules as image layers, applied to the chosen
                                    // asset.
                                    tmpOffset = Integer.valueOf(mLayerData.get("alignment"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    tmpOffset = 0;
                                }
                                int b1, b2, b3, b4;
                                // Alignment codes 0 to 8 map the anchor to the same nine positions
                                // as in image layers.
                                switch (tmpOffset) {
                                    case 1:
                                        b1 = tempX - tempWidth / 2;
                                        b2 = tempY;
                                        b3 = tempX + tempWidth / 2;
                                        b4 = tempY + tempHeight;
                                        break;
                                    case 2:
                                        b1 = tempX - tempWidth;
                                        b2 = tempY;
                                        b3 = tempX;
                                        b4 = tempY + tempHeight;
                                        break;
                                    case 3:
                                        b1 = tempX;
                                        b2 = tempY - tempHeight / 2;
                                        b3 = tempX + tempWidth;
                                        b4 = tempY + tempHeight / 2;
                                        break;
                                    case 4:
                                        b1 = tempX - tempWidth / 2;
                                        b2 = tempY - tempHeight / 2;
                                        b3 = tempX + tempWidth / 2;
                                        b4 = tempY + tempHeight / 2;
                                        break;
                                    case 5:
                                        b1 = tempX - tempWidth;
                                        b2 = tempY - tempHeight / 2;
                                        b3 = tempX;
                                        b4 = tempY + tempHeight / 2;
                                        break;
                                    case 6:
                                        b1 = tempX;
                                        b2 = tempY - tempHeight;
                                        b3 = tempX + tempWidth;
                                        b4 = tempY;
                                        break;
                                    case 7:
                                        b1 = tempX - tempWidth / 2;
                                        b2 = tempY - tempHeight;
                                        b3 = tempX + tempWidth / 2;
                                        b4 = tempY;
                                        break;
                                    case 8:
                                        b1 = tempX - tempWidth;
                                        b2 = tempY - tempHeight;
                                        b3 = tempX;
                                        b4 = tempY;
                                        break;
                                    case 0:
                                    default:
                                        b1 = tempX;
                                        b2 = tempY;
                                        b3 = tempX + tempWidth;
                                        b4 = tempY + tempHeight;
                                        break;
                                }
                                // Apply Tint
                                if (mLayerData.containsKey("is_tinted")
                                    && mLayerData.containsKey("tint_color") && mBitmap != null) {
                                    // Tinting changes the cached Drawable for this hash, which
                                    // other layers using the same hash also see.
                                    if (Boolean.valueOf(mLayerData.get("is_tinted"))) {
                                        String colorString = mLayerData.get("tint_color");
                                        int color = Integer.valueOf(colorString);
                                        if (color != -1) {
                                            ColorFilter cf;
                                            if (color == 0) {
                                                color = 0xFF000000;
                                            }
                                            cf = new PorterDuffColorFilter(color,
                                                                                  PorterDuff.Mode.MULTIPLY);
                                            mBitmap.setColorFilter(cf);
                                        } else {
                                            mBitmap.setColorFilter(null);
                                        }
                                    } else {
                                        mBitmap.setColorFilter(null);
                                    }
                                }

                                // Set Alpha
                                if (mBitmap != null) {
                                    // Alpha is set on the shared Drawable again on every frame.
                                    mBitmap.setAlpha(Math.round(tmpAlpha));
                                }

                                if (mLayerData.containsKey("isEditing") && mBitmap != null) {
                                    if (mLayerData.get("isEditing").equals("true")) {
                                        strokeBounds.setEmpty();
                                        strokeBounds.set(b1 - 4, b2 - 4, b3 + 8, b4 + 8);
                                        canvas.save();
                                        canvas.rotate(tempR, tempX, tempY);
                                        canvas.drawRect(strokeBounds, strokePaint);
                                        canvas.restore();
                                    }
                                }

                                // Rotation around the scaled anchor lasts only for this draw and
                                // is restored below.
                                canvas.save();
                                canvas.rotate(tempR, tempX, tempY);

                                if (mBitmap != null) {
                                    mBitmap.setBounds(b1, b2, b3, b4);
                                    try {
                                        mBitmap.draw(canvas);
                                    } catch (RuntimeException e) {
                                        // Bitmap could not be drawn (likely recycled); skip it.
                                        Log.e(BaseRenderer.class.getSimpleName(), "Unable to draw bitmap, image has likely been recycled; skipping.", e);
                                    }
                                }

                                canvas.restore();
                            }
                        } else if (mLayerData.get("type").equals("shape")
                                   && mLayerData.containsKey("shape_type")) {
                            // Reset paint
                            mPaint.reset();
                            // set anti-alias
                            mPaint.setAntiAlias(true);

                            //Set Default Size
                            Integer mWidth = 90;
                            // The 90 by 90 default size is used unscaled when the layer lacks
                            // width or height, and the radius defaults to 0.
                            Integer mHeight = 90;
                            Integer radius = 0;
                            Boolean mShouldClip = false;

                            // Assign String and Compute Parser
                            tempX = Math.round(mTextParser.parseInt(mLayerData.get("x"))
                                               * renderScaleFactorX);
                            tempY = Math.round(mTextParser.parseInt(mLayerData.get("y"))
                                               * renderScaleFactorY);
                            tempR = (mTextParser.parseInt(mLayerData.get("r")));
                            // sides defaults to 3 when blank, missing or non-numeric; it is used
                            // only by polygon shapes.
                            Integer sides;
                            try {
                                String sidesString = mLayerData.get("sides");
                                // Checks for a blank value before parsing, so an empty field
                                // counts as 3 without going through the exception path.
                                sides = sidesString == null || "".equals(sidesString.trim()) ? 3 :
                                                Integer.parseInt(mLayerData.get("sides")
                                                );
                            } catch (NumberFormatException e) {
                                sides = 3;
                            }

                            //Apply Color
                            if (mLayerData.containsKey("color")) {
                                // Colours are decimal ARGB integers; -1 below is opaque white.
                                mPaint.setColor(Integer.parseInt(mLayerData.get("color")));
                            } else {
                                // WHITE
                                mPaint.setColor(-1);
                            }

                            //Apply STYLE OR CLIP MASK
                            switch (Integer.valueOf(mLayerData.get("shape_opt"))) {
                                // shape_opt 1 draws an outline with a stroke width scaled by X, 2
                                // turns the shape into a clip for later layers, and 0 or any other
                                // number fills. The value must be present and numeric, because
                                // nothing here catches a parse failure.
                                case 1: //STROKE
                                    mPaint.setStyle(Paint.Style.STROKE);
                                    if (mLayerData.containsKey("stroke_size")) {
                                        mPaint.setStrokeWidth(mTextParser.parseInt(mLayerData
                                                                                           .get("stroke_size"))
                                                              * renderScaleFactorX);
                                    }
                                    break;
                                case 2:
                                    // CLIP PATH
                                    mShouldClip = true;
                                    break;
                                case 0: // FILL
                                default:
                                    mPaint.setStyle(Paint.Style.FILL);
                                    break;
                            }

                            //Apply Opacity
                            if (mLayerData.containsKey("opacity")) {
                                // Unlike text and image layers, a parse failure here counts as 0,
                                // making the shape fully transparent.
                                Float temp;
                                try {
                                    temp = (mTextParser.parseInt(mLayerData.get("opacity")));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    temp = 0f;
                                }
                                // Rounded up rather than to nearest: 50 percent gives 127.5, which
                                // becomes 128. Results outside 0 to 255 fall back to 255. With no
                                // opacity key, the paint keeps its reset alpha.
                                double alpha = 2.55 * (temp);
                                if (alpha <= 255 && alpha >= 0) {
                                    int mAlpha = (int) Math.ceil(alpha);
                                    mPaint.setAlpha(mAlpha);
                                } else {
                                    mPaint.setAlpha(255);
                                }
                            }

                            //Apply Width and Height
                            if (mLayerData.containsKey("radius")) {
                                // The radius is scaled by X only, so circles and polygons keep
                                // their shape on canvases scaled differently on each axis.
                                radius = Math
                                        .round(mTextParser.parseInt(mLayerData.get("radius"))
                                               * renderScaleFactorX);
                            }
                            // Width and height replace the defaults only when both keys are
                            // present.
                            if (mLayerData.containsKey("width") && mLayerData.containsKey
                                                                                  ("height")) {
                                mWidth = Math.round(mTextParser.parseInt(mLayerData.get("width"))
                                                    * renderScaleFactorX);
                                mHeight = Math.round(mTextParser.parseInt(mLayerData.get("height"))
                                                     * renderScaleFactorY);
                            }

                            //Draw Shape - Rotate
                            canvas.save();
                            // Everything until the restore or reverse rotation below is drawn in a
                            // frame rotated around the anchor.
                            canvas.rotate(tempR, tempX, tempY);

                            //Draw Debug Container
                            if (mLayerData.containsKey("isEditing")) {
                                // The editing outline is drawn inside the rotation, before the
                                // shape.
                                if (mLayerData.get("isEditing").equals("true")) {
                                    strokeBounds.setEmpty();
                                    // Circles and polygons get a radius-sized square with no
                                    // padding, triangles get their path bounds padded by 8 px, and
                                    // rectangles get their box padded by 8 px.
                                    switch (Integer.valueOf(mLayerData.get("shape_type"))) {
                                        case 0: // CIRCLE
                                        case 2: // POLYGON
                                            strokeBounds.set(tempX - radius, tempY - radius,
                                                                    tempX + radius, tempY + radius);
                                            break;
                                        case 4:
                                            // The outline bounds come from the same ShapeHelper
                                            // path as the three-sided shape, measured with
                                            // computeBounds.
                                            Path temp = ShapeHelper.calculatePolygonPoints(3,
                                                                                                  radius,
                                                                                                  tempX,
                                                                                                  tempY,
                                                                                                  renderScaleFactorX,
                                                                                                  renderScaleFactorX);
                                            RectF tempRect = new RectF();
                                            temp.computeBounds(tempRect, false);
                                            strokeBounds.set((int) tempRect.left - 8,
                                                                    (int) tempRect.top - 8,
                                                                    (int) tempRect.right + 8,
                                                                    (int) tempRect.bottom + 8);
                                            break;
                                        case 1: // RECTANGLE
                                        case 3:
                                        default:
                                            strokeBounds.set(tempX - 8, tempY - 8,
                                                                    tempX + mWidth + 8,
                                                                    tempY + mHeight + 8);
                                            break;
                                    }
                                    canvas.drawRect(strokeBounds, strokePaint);
                                }
                            }

                            //Draw Shape
                            if (mShouldClip) {

                                // In clip mode nothing is painted; the shape only narrows the
                                // canvas clip.
                                Path temPath = new Path();
                                // Each shape type uses the same geometry as in the drawing branch
                                // below, but clipped instead of drawn.
                                switch (Integer.valueOf(mLayerData.get("shape_type"))) {
                                    case 0:
                                        //CIRCLE
                                        temPath.addCircle(tempX, tempY, radius, Path.Direction.CW);
                                        temPath.close();
                                        // Circle clip of the scaled radius around the anchor.
                                        canvas.clipPath(temPath);
                                        break;
                                    case 1:
                                        // SQUARE
                                    case 3:
                                        //Rotate Canvas
                                        canvas.save();
                                        // For rectangles the clip is built under an extra rotation
                                        // and then rotated back by the same angle.
                                        canvas.rotate(tempR, tempX, tempY);
                                        temPath.addRect(tempX, tempY, tempX + (float) mWidth,
                                                               tempY + (float) mHeight,
                                                               Path.Direction.CW);
                                        temPath.close();
                                        canvas.clipPath(temPath);
                                        canvas.rotate(-tempR, tempX, tempY);
                                        break;
                                    case 2:
                                        //POLYGON
                                        temPath = ShapeHelper.calculatePolygonPoints(sides, radius,
                                                                                            tempX,
                                                                                            tempY,
                                                                                            renderScaleFactorX,
                                                                                            renderScaleFactorX);
                                        // Polygon clip from ShapeHelper with the layer's sides
                                        // count.
                                        canvas.clipPath(temPath);
                                        break;
                                    case 4:
                                        // Three-sided polygon
                                        temPath = ShapeHelper.calculatePolygonPoints(3, radius,
                                                                                            tempX,
                                                                                            tempY,
                                                                                            renderScaleFactorY,
                                                                                            renderScaleFactorX);
                                        canvas.clipPath(temPath);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Types 0 circle, 1 and 3 rectangle with its top-left at the
                                // anchor, 2 polygon, 4 three-sided polygon; other numbers draw
                                // nothing.
                                switch (Integer.parseInt(mLayerData.get("shape_type"))) {
                                    case 0:
                                        //CIRCLE
                                        canvas.drawCircle(tempX, tempY, radius, mPaint);
                                        break;
                                    case 1:
                                        // SQUARE
                                    case 3:
                                        // The rectangle extends right and down from the anchor by
                                        // the scaled width and height.
                                        canvas.drawRect(tempX, tempY, tempX + (float) mWidth,
                                                               tempY + (float) mHeight, mPaint);
                                        break;
                                    case 2:
                                        //POLYGON
                                        canvas.drawPath(
                                                ShapeHelper.calculatePolygonPoints(sides, radius,
                                                                                          tempX,
                                                                                          tempY,
                                                                                          renderScaleFactorX,
                                                                                          renderScaleFactorX),
                                                mPaint);
                                        break;
                                    case 4:
                                        // Three-sided polygon
                                        canvas.drawPath(ShapeHelper
                                                                .calculatePolygonPoints(3, radius,
                                                                                               tempX,
                                                                                               tempY,
                                                                                               renderScaleFactorY,
                                                                                               renderScaleFactorX),
                                                               mPaint);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // A clip shape is not restored, so its clip stays in force for every
                            // later layer in this frame; only the rotation is undone.
                            if (mShouldClip) {
                                // Keep the clip for later layers; only undo the rotation.
                                canvas.rotate(-tempR, tempX, tempY);
                            } else {
                                // Restores the save made before the rotation, which also undoes it
                                // for later layers.
                                canvas.restore();
                            }

                            //Update First Draw
                            isFirstDrawPass = false;

                        }
                    }
                }

            }

        }
    }

    /**
     * Stops ticker redraws and makes onDraw paint the snapshot outside ambient mode once one
     * exists; the ticker loop itself keeps running.
     */
    public void pause() {
        isPaused = true;
    }

    /**
     * The next tick draws live layers again.
     */
    public void play() {
        isPaused = false;
    }

    /**
     * Synchronized with the getter that the ticker reads on each tick, so a change from another
     * thread is seen by the next tick.
     */
    public synchronized void setShouldUseSmoothRendering(boolean shouldUseSmoothRendering) {
        this.shouldUseSmoothRendering = shouldUseSmoothRendering;
    }

    /**
     * Read by the ticker on each tick and by initWatchFaceData when it builds the parser.
     */
    public synchronized boolean shouldUseSmoothRendering() {
        return this.shouldUseSmoothRendering;
    }

    /**
     * This and the other parser pass-through methods do nothing until initWatchFaceData has
     * created a parser, so calls made earlier are lost.
     */
    public void unsetFakeTime() {
        if (mTextParser != null) {
            mTextParser.unsetFakeTime();
        }
    }

    /**
     * Forwarded to the parser, which evaluates later frames at the given date and time until
     * unsetFakeTime is called.
     */
    public void setFakeTime(int year, int month, int day, int hours, int mins,
                            int seconds) {
        if (mTextParser != null) {
            mTextParser.setFakeTime(year, month, day, hours, mins, seconds);
        }
    }

    /**
     * Forwarded to the parser; getTurboMode reports the mode it ends up in.
     */
    public void startTurboMode() {
        if (mTextParser != null) {
            mTextParser.startTurboMode();
        }
    }

    public void cancelTurboMode() {
        if (mTextParser != null) {
            mTextParser.cancelTurboMode();
        }
    }

    //Do Reveal
    public void playReveal() {
        if (mTextParser != null) {
            mTextParser.playReveal();
        }
    }

    /**
     * Forwarded to the parser; without one it has no effect.
     */
    public void increaseTurbo() {
        if (mTextParser != null) {
            mTextParser.increaseTurbo();
        }
    }

    /**
     * Reports NONE when no face data has been loaded.
     */
    public TimeController.Mode getTurboMode() {
        return mTextParser != null ? mTextParser.getTurboMode() :
                       TimeController.Mode.NONE;
    }

    /**
     * Receives the frames counted in each window of just over one second, as computeFrameRate
     * measures it.
     */
    public interface OnFrameRateChangedListener {
        void onFrameRateChanged(int fps);
    }

}
