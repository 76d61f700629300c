/*
 * Renders a watch face as a custom view. Element descriptions from a JSON array are flattened into
 * string maps, and each onDraw pass walks them in order, resolving expression values through a
 * FaceTemplate engine and drawing text, bitmap images, mode-dependent images and shapes onto the
 * view canvas, or replaying one offscreen bitmap while hidden. The display mode, set through
 * setMode, starts or stops a Handler-posted frame loop, decides which elements are visible and
 * picks colors and image variants. Scale factors, round-screen detection and weather data are set
 * up lazily on the first drawn frame, and bitmaps and typefaces come from pluggable loaders and
 * are cached by ID until the next loadElements call. Subclasses supply the loaders and the data,
 * and can veto a frame through shouldSkipDraw.
 */
package com.ralvevan.facerrel.lib.renderer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.View;

import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.PolygonPathBuilder;
import com.ralvevan.facerrel.lib.weather.WeatherManager;
import com.ralvevan.facerrel.lib.f.ScaleType;
import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.lib.f.DisplayState;
import com.ralvevan.facerrel.lib.f.ScaleUtils;
import com.ralvevan.facerrel.lib.tokens.ExpressionParser;
import com.ralvevan.facerrel.lib.tokens.TextTokenFormatter;
import com.ralvevan.facerrel.lib.tokens.TurboState;
import com.ralvevan.facerrel.lib.f.a.FaceTemplate;
import com.ralvevan.facerrel.lib.renderer.loader.FileBitmapLoader;
import com.ralvevan.facerrel.lib.renderer.loader.ResourceLoader;
import com.ralvevan.facerrel.lib.sensor.MotionSensorData;
import com.ralvevan.facerrel.lib.typeface2.TypefaceManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the type subclasses accept in setData. A subclass must call loadElements with the face's
 * element array before anything beyond a black fill is drawn, and should set bitmapProvider and
 * typefaceProvider first, because the caches are filled lazily from them during onDraw.
 */
public abstract class WatchfaceRenderer<T> extends ProportionallyScaledView {

    /* Static Helper Variables */
    private static final String TAG = WatchfaceRenderer.class.getSimpleName();

    /* Static Format Specification */
    public static String formatVersion = "R3";

    /* Watchface / Renderer State */
    private float scaleFactorX = 1, scaleFactorY = 1;
    /**
     * Set to true by updateActiveState when some element is visible only in detailed mode. Nothing
     * in this class sets it back to false, so it stays true for the life of the view, including
     * across later loadElements calls.
     */
    private boolean running = false;
    /**
     * Reused on every frame for the round-screen clip. The clip-mask code in the shape branch
     * declares a local Path with the same name, which hides this field inside that block.
     */
    private Path clipPath = new Path();
    /**
     * True while frameRunnable is posted on the handler, so that startFrameLoop and stopFrameLoop
     * each act only once per change of state.
     */
    Boolean running2 = false;

    /* Utilities */
    private HashMap<String, Drawable> drawableCache = new HashMap<>();
    /**
     * Keyed by the normalized ID from TypefaceManager2.normalizeId, which is the key getTypeface
     * reads. Cleared by loadElements together with the drawable cache.
     */
    private HashMap<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * One map per element of the loaded JSON array, with every value turned into a string. onDraw
     * draws them in list order, so later elements paint over earlier ones.
     */
    private ArrayList<HashMap<String, String>> elements = new ArrayList<>();
    /**
     * Starts as STANDARD, so a face is drawn with its standard-mode visibility until setMode is
     * called.
     */
    private DisplayMode mode = DisplayMode.STANDARD;
    /**
     * Guards the one-time work in prepareFrame. Nothing resets it, so the scale factors and
     * weather data are fixed by the first frame that is not skipped.
     */
    private boolean dataLoaded = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, which is the
     * thread the frame runnable is posted to.
     */
    Handler handler = new Handler();

    /* Helpers */
    private Paint textPaint = new Paint();
    /**
     * Stroke color for the current text element, as a packed ARGB int. It is reset to 0 whenever
     * an element has no effect or a new effect is applied.
     */
    private int strokeColor;
    /**
     * Holds the fill color while the stroke pass draws, so the fill pass can draw with it again.
     */
    private int savedTextColor;
    /**
     * When true, the current text element is drawn twice: once as a stroke in strokeColor, then as
     * a fill in its own color.
     */
    private boolean textStrokeInternal = false;
    /**
     * Paint for the outline drawn around any element whose isEditing value is "true"; set up in
     * every constructor as a 6 pixel stroke in one fixed color.
     */
    private Paint selectionPaint = new Paint();
    /**
     * Scratch rectangle reused for every editing outline, so no Rect is allocated per element per
     * frame.
     */
    private Rect bounds = new Rect();

    /**
     * The app's default SharedPreferences, fetched on the first prepared frame; it is null before
     * that.
     */
    private SharedPreferences prefs;

    /**
     * Whether data stored in {@link #weatherData} is read from the values saved in the
     * {@link #prefs}, instead of being fetched directly from {@link WeatherManager}.
     */
    private boolean weatherFromPrefs = false;

    /**
     * Whether smooth rendering is enabled on the template engine.
     */
    private boolean smoothRendering = false;

    protected boolean ready = false;
    /**
     * Null until loadElements gets a non-null array. While it is null, onDraw only fills the
     * canvas with black.
     */
    private FaceTemplate engine;
    protected int activeIndex = -1;

    /**
     * After prepareFrame it is never null: both a missing value and unparsable JSON are replaced
     * by an empty object.
     */
    private JSONObject weatherData;

    /**
     * Set by subclasses. When null, loadDrawable does nothing, so image elements draw nothing.
     */
    protected ResourceLoader<Bitmap> bitmapProvider = null;
    /**
     * Set by subclasses. When null, loadTypeface returns null and text keeps the paint's default
     * typeface.
     */
    protected ResourceLoader<Typeface> typefaceProvider = null;


    /**
     * Per-element scratch value, reused by every element branch of onDraw; each branch assigns it
     * before reading it. Text and images hold it on the 0 to 255 alpha scale after conversion.
     */
    private Float opacityValue;
    /**
     * Scratch fields written by the element branches. width and height are also the test
     * createBuffer uses, so the offscreen buffer can only be made after some image or dynamic
     * image element has been drawn.
     */
    private Integer width, height, x, y;
    private Float rotation, textSize;
    private String text, fontName;
    private Boolean bold, italic;
    private Integer align;

    /**
     * Set by handleHide and cleared by disableDrawing and handleShow. While true outside ambient
     * mode, onDraw replays the offscreen buffer instead of drawing the elements.
     */
    boolean drawing = false;

    /**
     * Replaced in initialize with an anti-aliased paint; it is used only to blit the offscreen
     * buffer.
     */
    private Paint antiAliasPaint = new Paint();
    /**
     * The canvas every element is drawn on. It usually points at the canvas passed to onDraw; only
     * createBuffer points it at the offscreen bitmap.
     */
    private Canvas bufferCanvas;
    /**
     * Offscreen bitmap sized from the 320 by 320 base and the render scale factors. It is made
     * once, on or after the tenth frame.
     */
    private Bitmap buffer;
    private boolean dirtyFlag = true;
    /**
     * Becomes true once createBuffer has made the bitmap. Until then, onDraw tries to make it on
     * every frame from the tenth on.
     */
    private boolean bufferReady = false;
    /**
     * Counts frames up to 11 and then stops. The buffer is not made before the count reaches 10.
     */
    private int warmupFrames = 0;

    //timing
    private long fpsWindowStart;
    /**
     * Frames counted since fpsWindowStart. It is reported and reset to zero about once per second
     * by updateFrameRate.
     */
    private int framesInWindow;

    /**
     * When true, onDraw clips each frame to a circle and the dynamic image branch prefers the
     * round image variants.
     */
    private boolean isRound = false;

    /**
     * Called from updateFrameRate at the end of each timing window; it may be null.
     */
    private BaseRenderer.OnFrameRateChangedListener frameRateListener;

    /**
     * Posted by startFrameLoop and removed by stopFrameLoop; the running2 flag keeps it from being
     * posted twice.
     */
    Runnable frameRunnable = new FrameUpdateRunnable(this);

    /**
     * Synchronized so that readers on other threads see the value written in the synchronized
     * block of prepareFrame.
     */
    public synchronized float getRenderScaleFactorX() {
        return scaleFactorX;
    }

    public synchronized float getRenderScaleFactorY() {
        return scaleFactorY;
    }

    /**
     * Reports whether any loaded element was visible only in detailed mode (see
     * updateActiveState).
     */
    public synchronized boolean isStateActive() {
        return running;
    }

    /**
     * Sets the listener that is told the measured frame rate about once per second.
     *
     * @param listener The {@link BaseRenderer.OnFrameRateChangedListener} instance, or null to clear the current one.
     */
    public void setOnFrameRateChangedListener(BaseRenderer.OnFrameRateChangedListener listener) {
        // Only one listener is held; setting a new one replaces the old one.
        frameRateListener = listener;
    }

    /**
     * All three constructors do the same setup. initialize runs inside the superclass constructor
     * chain, so any subclass override of onSetup runs before the subclass's own field
     * initializers.
     */
    public WatchfaceRenderer(Context context) {
        super(context);

        // Clearing this flag makes sure the framework calls onDraw for this view.
        setWillNotDraw(false);

        initialize();

        // The same 6 pixel stroke outline is set up in every constructor.
        selectionPaint.setStrokeWidth(6);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.parseColor("#009957"));
    }

    /**
     * Constructor used when the view is inflated from XML attributes; its setup is the same as the
     * single-argument constructor.
     */
    public WatchfaceRenderer(Context context, AttributeSet attr) {
        super(context, attr);

        setWillNotDraw(false);

        initialize();

        selectionPaint.setStrokeWidth(6);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.parseColor("#009957"));
    }

    /**
     * Constructor with a default style attribute; its setup is the same as the other constructors.
     */
    public WatchfaceRenderer(Context context, AttributeSet attr, int style) {
        super(context, attr, style);

        setWillNotDraw(false);

        initialize();

        selectionPaint.setStrokeWidth(6);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.parseColor("#009957"));
    }

    /**
     * Design size of a face, in face units. The offscreen buffer is this size times the render
     * scale factors. Example: with both factors at 0.4059701, the buffer is (int) 129.91 = 129
     * pixels square.
     */
    private static float baseWidth = 320.0F, baseHeight = 320.0F;

    /**
     * Performs default initialization at the start of the {@link ProportionallyScaledView} lifecycle.
     */
    private void initialize() {
        // onSetup runs before the default scale factors are applied, so values set by the
        // superclass setters below replace anything an override sets through them.
        onSetup();
        // These setters belong to the superclass; this class's own private scaleFactorX and
        // scaleFactorY stay at 1 until prepareFrame computes them from the canvas size.
        setScaleFactorX(0.4059701F);
        setScaleFactorY(0.4059701F);

        // Initialize rendering optimizations
        antiAliasPaint = new Paint();
        antiAliasPaint.setAntiAlias(true);
    }

    /**
     * Invoked during {@link #initialize()} to allow a {@link ProportionallyScaledView} perform any necessary
     * setup before rendering begins.
     */
    @Deprecated
    public void onSetup() {
        // Do nothing in default renderer
    }

    /**
     * Marks the screen as round for the listed device type codes and square for every other code.
     * prepareFrame checks AppConfig.getLevel against the same list on the first prepared frame,
     * but it can only turn the flag on.
     */
    public void setIsRound(int deviceType) {
        switch (deviceType) {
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
                isRound = true;
                break;
            default:
                isRound = false;
                break;
        }
    }

    /**
     * Prepare for rendering a frame by fetching necessary data or performing caching.
     *
     * @param canvas The current {@link Canvas} object.
     */
    private void prepareFrame(Canvas canvas) {
        // Runs its body once per view, on the first frame that shouldSkipDraw does not veto. On
        // that frame bufferCanvas is still the view canvas (the buffer is not made before the
        // tenth frame), so the scale factors come from the view's own size.
        if (!dataLoaded) {
            // Initialize the default SharedPreferences for this renderer
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

            // Level 1 selects the SCALE_280 scale type. The round-device codes keep the default
            // scale and only mark the screen round, and any other level leaves both unchanged. No
            // case sets isRound to false.
            ScaleType scaleType = ScaleType.DEFAULT;
            switch (AppConfig.getLevel()) {
                case 1:
                    scaleType = ScaleType.SCALE_280;
                    break;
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
                    isRound = true;
                    break;

            }
            // Each axis is scaled from its own canvas dimension, so a canvas that is not square
            // gives different X and Y factors. The lock pairs with the synchronized getters.
            synchronized (this) {
                // Determine the required scaling metrics for this watchface
                scaleFactorX = ScaleUtils.scaleToScreen(canvas.getWidth(), scaleType);
                scaleFactorY = ScaleUtils.scaleToScreen(canvas.getHeight(), scaleType);
            }

            // The stored string is read under the key "weather_data". A missing key falls back to
            // "{}", an empty object, and JSON that fails to parse is logged and also replaced by
            // an empty object.
            if (weatherFromPrefs) {
                try {
                    weatherData = new JSONObject(prefs.getString("weather_data", "{}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    weatherData = new JSONObject();
                }
            } else {
                // The manager's current value is cast to JSONObject. A null value is replaced by
                // an empty object, so later reads of weatherData never meet null.
                weatherData = (JSONObject) WeatherManager.getInstance(getContext()).getValue();
                if (weatherData == null) {
                    weatherData = new JSONObject();
                }
            }

            // Set only after every step has finished, so an exception thrown above would cause the
            // whole setup to run again on the next frame.
            dataLoaded = true;
        }
    }

    /**
     * Acts only when getInstance returns an instance.
     */
    public void requestSensorUpdate() {
        MotionSensorData sourceObject = MotionSensorData.getInstance(null);
        if (sourceObject != null) {
            sourceObject.requestUpdate();
        }
    }

    /**
     * No preview is produced here; subclasses that can render one override this.
     */
    public Bitmap getPreview() {
        return null;
    }

    /**
     * Removes every pending post of frameRunnable from the handler. It does nothing when the loop
     * is not running.
     */
    public void stopFrameLoop() {
        if (running2) {
            running2 = false;
            handler.removeCallbacks(frameRunnable);
        }
    }

    /**
     * Posts the runnable once. The flag keeps repeated calls, such as switching between standard
     * and detailed mode, from adding a second post.
     */
    public void startFrameLoop() {
        if (!running2) {
            handler.post(frameRunnable);
            running2 = true;
        }
    }

    /**
     * Sets the mode in which the watchface is being viewed.
     *
     * @param mode One of the {@link DisplayMode} values.
     */
    public void setMode(DisplayMode mode) {
        // The previous mode is kept so that leaving ambient mode can be detected after this.mode
        // changes.
        DisplayMode old = this.mode;
        // Ambient mode stops the frame loop and sets the global AppConfig flag. Standard and
        // detailed modes restart the loop and clear the flag. Any other DisplayMode value leaves
        // both the mode and the loop unchanged, but it is still published below.
        if (mode == DisplayMode.AMBIENT) {
            stopFrameLoop();

            AppConfig.setFlag(true);
            this.mode = DisplayMode.AMBIENT;
        } else if (mode == DisplayMode.STANDARD) {
            startFrameLoop();
            AppConfig.setFlag(false);
            this.mode = DisplayMode.STANDARD;
        } else if (mode == DisplayMode.DETAILED) {
            startFrameLoop();
            AppConfig.setFlag(false);
            this.mode = DisplayMode.DETAILED;
        }

        // The token state is reset only on the step out of ambient mode. Example: AMBIENT to
        // STANDARD resets ExpressionParser and the formatter start time, while STANDARD to
        // DETAILED or any move into AMBIENT does not.
        if (old == DisplayMode.AMBIENT && this.mode != DisplayMode.AMBIENT) {
            // Leaving ambient mode: reset the token state.
            ExpressionParser.reset();

            TextTokenFormatter.resetStartTime();
        }

        /* Publish the current mode globally. */
        DisplayState.setMode(this.mode);
    }

    public DisplayMode getMode() {
        return this.mode;
    }

    /**
     * Checks whether the specified element should be visible for the current {@link #mode} in which
     * the watchface is being viewed.
     *
     * @param element The watchface element to check.
     * @return Whether the element should be visible in the current mode.
     */
    private boolean isVisibleInMode(HashMap<String, String> element) {
        // An element shows in ambient mode only when low_power is "true". In detailed mode it
        // shows when state_active_2 is missing or "true", and in standard mode when state_active_1
        // is missing or "true". Boolean.valueOf treats any other text as false. Example:
        // {state_active_1:"false"} is hidden in standard mode, shown in detailed mode, and hidden
        // in ambient mode because it has no low_power key.
        return ((mode == DisplayMode.AMBIENT)
                && element.containsKey("low_power")
                && Boolean.valueOf(element.get("low_power")))

                || ((mode == DisplayMode.DETAILED)
                && element.containsKey("state_active_2")
                && Boolean.valueOf(element.get("state_active_2")))

                || ((mode == DisplayMode.STANDARD)
                && element.containsKey("state_active_1")
                && Boolean.valueOf(element.get("state_active_1")))

                || ((mode == DisplayMode.STANDARD)
                && (!element.containsKey("state_active_1")))

                || ((mode == DisplayMode.DETAILED)
                && (!element.containsKey("state_active_2")));
    }

    /**
     * A null array changes nothing: the old engine, elements and caches stay in place. A non-null
     * array replaces all of them.
     */
    protected void loadElements(JSONArray elementArray) {
        // Makes sure the motion sensor is registered at most once per call, however many values
        // mention sensor tokens.
        boolean sensorData = false;
        if (elementArray != null) {

            // A new engine is built from the raw array on every call. setEnabled reads the
            // smooth-rendering flag now, so setShouldUseSmoothRendering must be called before
            // loadElements for it to take effect.
            engine = new FaceTemplate(getContext(), getResources(), elementArray);
            engine.setEnabled(isSmoothRendering());
            engine.updateFromJson(AppConfig.getConfig());

            // The caches are emptied so images and typefaces are fetched again, lazily, from the
            // providers the first time each is drawn.
            this.elements.clear();
            drawableCache.clear();
            typefaceCache.clear();
            for (int i = 0; i < elementArray.length(); i++) {
                try {
                    JSONObject element = elementArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();

                    // Each key of the element is copied into the map. A key whose value cannot be
                    // read is logged and left out, and the rest of the element is still kept.
                    Iterator<String> keys = element.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            // Every value becomes a string: a number such as 12.5 becomes "12.5",
                            // a boolean becomes "true", and a nested object or array becomes its
                            // JSON text. The draw code parses these strings again on every frame.
                            String value = String.valueOf(element.get(key));
                            // This is a plain substring test over every value, including text and
                            // expression values, so any value containing one of these substrings
                            // turns on the sensor.
                            if (!sensorData
                                    && (value.contains("#M")
                                    || value.contains("accelerometerX")
                                    || value.contains("accelerometerY")
                                    || value.contains("gyroX")
                                    || value.contains("gyroY"))) {
                                // This element may use the gyro-sensor, enable listeners
                                sensorData = true;
                                Log.w(WatchfaceRenderer.class.getSimpleName(), "Watchface uses sensor data, registering for motion events!");


                                // Unlike the other getInstance calls in this class, this one
                                // passes a context. Registration happens here only, not on attach.
                                MotionSensorData sensor = MotionSensorData.getInstance(getContext());
                                if (sensor != null) {
                                    sensor.register();
                                }

                            }

                            map.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Checked before the map is added, so isStateActive reflects every element
                    // kept from the array.
                    updateActiveState(map);
                    this.elements.add(map);
                } catch (JSONException e) {
                    // An entry that is not a JSON object is logged and skipped, so the element
                    // list can be shorter than the array.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets running when an element is visible in detailed mode but not in standard mode. Example:
     * state_active_2 "true" with state_active_1 missing or "false" sets it; when both are "true",
     * it is left alone. A null map is ignored.
     */
    protected synchronized void updateActiveState(HashMap<String, String> queue) {
        if (queue != null) {
            if (queue.containsKey("state_active_2")
                    && Boolean.parseBoolean(queue.get("state_active_2"))) {
                if (!queue.containsKey("state_active_1")
                        || !Boolean.parseBoolean(queue.get("state_active_1"))) {
                    running = true;
                }
            }
        }
    }

    /**
     * Does nothing when there is no provider or the ID is already cached.
     */
    protected void loadDrawable(String resourceID) {
        if (bitmapProvider != null && !drawableCache.containsKey(resourceID)) {
            // A file loader is given the current view width before each load; getWidth is 0 before
            // the view has been laid out.
            if (bitmapProvider instanceof FileBitmapLoader) {
                ((FileBitmapLoader) bitmapProvider).setSampleSize(getWidth());
            }

            Bitmap bitmap = bitmapProvider.load(resourceID);

            // A null bitmap is not cached, so the image branches of onDraw call this again for the
            // same ID on later frames.
            if (bitmap != null) {
                drawableCache.put(resourceID, new BitmapDrawable(getResources(), bitmap));
            }
        }
    }

    /**
     * Returns the newly loaded typeface, or null when there is no provider, when the raw ID is
     * already a cache key, or when loading fails. A successful load is cached under the normalized
     * ID, which is where getTypeface looks.
     */
    protected Typeface loadTypeface(String resourceID) {
        Typeface typeface = null;
        if (typefaceProvider != null && !typefaceCache.containsKey(resourceID)) {
            typeface = typefaceProvider.load(resourceID);
            if (typeface != null) {
                typefaceCache.put(TypefaceManager2.normalizeId(resourceID), typeface);
                Log.w(getClass().getSimpleName(), "Found typeface for resourceID [" + resourceID + "]");
            } else {
                Log.w(getClass().getSimpleName(), "Could not find typeface for resourceID [" + resourceID + "]");
            }
        }

        return typeface;
    }

    /**
     * A miss is logged as an error. On first use of any font this is the normal path, and the draw
     * code then calls loadTypeface.
     */
    protected Typeface getTypeface(String resourceID) {
        String ID = TypefaceManager2.normalizeId(resourceID);
        Typeface result = typefaceCache.get(ID);

        if (result == null) {
            Log.e(getClass().getSimpleName(), "Renderer did not have typeface for ID [" + ID + "]");
        }

        return result;
    }

    /**
     * The first call opens a timing window. Each later call adds one frame until more than 1000 ms
     * have passed; then the count is reported, and both the count and the start are zeroed, so the
     * next call opens a new window without counting itself. Example: at a steady 60 frames per
     * second, about 59 to 60 frames are reported.
     */
    private void updateFrameRate() {
        if (fpsWindowStart == 0) {
            fpsWindowStart = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - fpsWindowStart > TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS)) {
                if (frameRateListener != null) {
                    frameRateListener.onFrameRateChanged(framesInWindow);
                }

                framesInWindow = 0;
                fpsWindowStart = 0;
            } else {
                framesInWindow++;
            }
        }
    }

    /**
     * The size comes from the 320 base times the render scale factors, not from the canvas size.
     * Example: factors of 0.5 give a 160 by 160 ARGB_8888 bitmap.
     */
    private void createBuffer() {
        if (width != null && height != null) {
            buffer = Bitmap.createBitmap((int) (baseWidth * getRenderScaleFactorX()),
                    (int) (baseHeight * getRenderScaleFactorY()),
                    Bitmap.Config.ARGB_8888);

            bufferCanvas = new Canvas(buffer);
            // Pointing bufferCanvas at the new bitmap means the rest of the frame that creates the
            // buffer draws into it instead of onto the view canvas. From the next frame on,
            // bufferCanvas is the view canvas again, so the bitmap keeps that one frame's picture.
            bufferReady = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every call is counted, including frames that only replay the buffer.
        updateFrameRate();

        // Sensor readings are refreshed once per frame, before any element resolves an expression
        // that might use them.
        MotionSensorData sensor = MotionSensorData.getInstance(null);
        if (sensor != null) {
            sensor.update();
        }

        // Counting stops at 11, so the test below stays true on every frame from the tenth on
        // without the counter growing.
        if (warmupFrames <= 10) {
            warmupFrames++;
        }

        // From the tenth frame, each frame tries to make the buffer until it succeeds. That needs
        // width and height to have been set by an earlier image element.
        if (warmupFrames >= 10) {
            if (!bufferReady) {
                // With no buffer made (a face with no image layer), the frame draws into its own
                // canvas.
                bufferCanvas = canvas;
                createBuffer();
            } else {
                // Once the buffer exists, live frames draw on the view canvas.
                bufferCanvas = canvas;
            }
        } else {
            // During the first nine frames, elements always draw on the view canvas.
            bufferCanvas = canvas;
        }

        // While hidden outside ambient mode, the stored bitmap is drawn at the origin and the
        // frame ends there, so no clip, preparation, sensor-based element or expression is
        // evaluated. With no buffer yet, the frame is drawn live.
        if (drawing && !mode.equals(DisplayMode.AMBIENT)) {
            if (bufferReady) {
                canvas.drawBitmap(buffer, 0, 0, antiAliasPaint);
                return;
            }
            // Makes sure a live frame that falls through draws on the view canvas.
            bufferCanvas = canvas;
        }

        // This outer save holds the frame's base state; each text element restores only its own
        // save. With nested saves and restores per element, the balance between them decides
        // whether the round clip and rotations leak into later elements.
        bufferCanvas.save();

        // Requested on every frame so that the path clips and text shadow layers below are drawn
        // by the software renderer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The circle uses half the canvas width for its center's x and y and for its radius.
        // Example: a 400 pixel wide canvas gives a circle centered at (200, 200) with radius 200.
        // The clip comes after the outer save, so it applies to every element of this frame.
        if (isRound) {
            clipPath.reset();
            clipPath.addCircle(bufferCanvas.getWidth() / 2, bufferCanvas.getWidth() / 2,
                    bufferCanvas.getWidth() / 2, Path.Direction.CCW);
            clipPath.close();
            bufferCanvas.clipPath(clipPath);
        }

        // We'll allow subclasses the option to cancel drawing based on subclass-defined logic.
        if (!shouldSkipDraw()) {
            // Runs before the fill and the element loop, so the scale factors and isRound are set
            // before any element uses them.
            prepareFrame(bufferCanvas);

            // The whole canvas is painted black first, which clears the previous frame before any
            // element is drawn.
            bufferCanvas.drawColor(Color.BLACK);

            // The shared paint is reset here and again in each element branch, so no color, style
            // or typeface carries over from the previous element.
            textPaint.reset();

            // With no engine, the frame ends after the black fill.
            if (engine != null) {

                // Called once per frame, before any element of this frame resolves a value through
                // the engine.
                engine.refresh();

                // Elements are drawn in list order, so later ones paint over earlier ones.
                if (this.elements.size() != 0) {
                    for (HashMap<String, String> element : this.elements) {
                        // Elements with no type, or with a type that no branch below handles, are
                        // skipped.
                        if (element.containsKey("type")) {
                            // Hidden elements are skipped entirely, including their editing
                            // outline.
                            if (isVisibleInMode(element)) {
                                // Text element: resolves its text, color, effect, size, alignment
                                // and font, then draws at the scaled anchor, optionally rotated
                                // about that anchor.
                                if (element.get("type").equals("text")) {
                                    ///////////////////////////////////////////////////////
                                    // ********************* TEXT ********************* //
                                    ///////////////////////////////////////////////////////

                                    // Reset paint
                                    textPaint.reset();

                                    // Opacity is a 0 to 100 percentage scaled to 0 to 255 and
                                    // rounded. Example: 40 gives 102 and 100 gives 255. A value
                                    // the engine cannot read as a number falls back to full
                                    // opacity.
                                    try {
                                        // scale to 0-255 and round value to make sure it doesn't produce crashes.
                                        opacityValue = (float) Math.round(engine.resolveFloat(element.get("opacity")) * 2.55);
                                    } catch (NumberFormatException e) {
                                        opacityValue = 255f; // catch empty value and set to 255
                                    }

                                    // A rounded alpha of exactly 0 skips the element, editing
                                    // outline included. Example: 0.1 percent gives 0.255, which
                                    // rounds to 0.
                                    if (opacityValue != 0) {

                                        // Get the current text
                                        if (element.containsKey("text")) {
                                            // The text is resolved through the engine on every
                                            // frame. An element with no text key shows the literal
                                            // "-ERR-".
                                            text = engine.resolve(element.get("text"));
                                        } else {
                                            text = "-ERR-";
                                        }

                                        // transform "1" upper-cases and "2" lower-cases, both in
                                        // the default locale. Any other value leaves the text
                                        // unchanged.
                                        if (element.containsKey("transform")) {
                                            if (element.get("transform").equals("1")) {
                                                text = text.toUpperCase();
                                            } else if (element.get("transform").equals("2")) {
                                                text = text.toLowerCase();
                                            }
                                        }

                                        //Set text color
                                        if (mode == DisplayMode.AMBIENT) {
                                            // Colors are stored as decimal ARGB ints. Example:
                                            // "-1" is 0xFFFFFFFF, opaque white. Ambient mode uses
                                            // low_power_color; the other modes use color, and both
                                            // fall back to white.
                                            if (element.containsKey("low_power_color")) {
                                                textPaint.setColor(Integer.parseInt(element.get("low_power_color")));
                                            } else {
                                                textPaint.setColor(Color.WHITE);
                                            }
                                        } else {
                                            if (element.containsKey("color")) {
                                                textPaint.setColor(Integer.parseInt(element.get("color")));
                                            } else {
                                                textPaint.setColor(Color.WHITE);
                                            }
                                        }

                                        //Text Effects: Stroke/Glow
                                        if (element.containsKey("text_effect")) {
                                            // Stroke and glow state are cleared first, so an
                                            // effect from the previous text element does not carry
                                            // over.
                                            textStrokeInternal = false;
                                            strokeColor = 0;

                                            textPaint.clearShadowLayer();
                                            // In ambient mode the effect applies only when
                                            // low_power is "true"; in the other modes it always
                                            // applies.
                                            if ((mode == DisplayMode.AMBIENT && element.containsKey("low_power") || mode != DisplayMode.AMBIENT)
                                                    && (mode == DisplayMode.AMBIENT && Boolean.valueOf(element.get("low_power")) || mode != DisplayMode.AMBIENT)) {
                                                switch (Integer.valueOf(element.get("text_effect"))) {
                                                    case 1:
                                                        //Text has stroke effect
                                                        //set Stroke width
                                                        if (element.containsKey("stroke_size")) {
                                                            // The stroke width is used as resolved, without
                                                            // multiplying by scaleFactorX as the shape stroke
                                                            // width is.
                                                            textPaint.setStrokeWidth(engine.resolveFloat(element.get("stroke_size")));
                                                        }
                                                        //set stroke color
                                                        if (element.containsKey("stroke_color")) {
                                                            strokeColor = Integer.parseInt(element.get("stroke_color"));
                                                        }
                                                        //apply internal stroke boolean
                                                        textStrokeInternal = true;
                                                        break;
                                                    case 2:
                                                        //Text has glow effect
                                                        //set shader values
                                                        if (element.containsKey("glow_size") && element.containsKey("glow_color")) {
                                                            //setup a try catch if glow size is no longer valid
                                                            try {
                                                                // glow_size is the shadow blur radius in pixels,
                                                                // drawn with no offset in glow_color, so the glow
                                                                // spreads evenly around the glyphs. A value that is
                                                                // not an integer throws, is caught, and leaves no
                                                                // shadow, because the shadow was cleared above.
                                                                if (Integer.valueOf(element.get("glow_size")) > 25) {
                                                                    textPaint.setShadowLayer(Integer.valueOf(element.get("glow_size")),
                                                                            0, 0,
                                                                            Integer.valueOf(element.get("glow_color")));
                                                                } else {
                                                                    textPaint.setShadowLayer(Integer.valueOf(element.get("glow_size")),
                                                                            0, 0,
                                                                            Integer.valueOf(element.get("glow_color")));
                                                                }
                                                            } catch (Exception e) {
                                                                textStrokeInternal = false;
                                                            }
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        } else {
                                            // Without a text_effect key, any stroke or glow from
                                            // an earlier element is removed.
                                            textStrokeInternal = false;
                                            strokeColor = 0;

                                            textPaint.clearShadowLayer();
                                        }

                                        // Set the font size
                                        if (element.containsKey("size")) {
                                            // The size is scaled by scaleFactorX only. Example:
                                            // size 24 at a factor of 0.5 draws 12 pixel text. An
                                            // empty value gives size 0, and a missing key keeps
                                            // the reset paint's default size.
                                            try {
                                                textSize = engine.resolveFloat(element.get("size"));
                                            } catch (NumberFormatException e) {
                                                textSize = 0f; // catch empty value and set to 0
                                            }
                                            textPaint.setTextSize(scaleFactorX * textSize);
                                        }

                                        // Set the text opacity
                                        if ((opacityValue <= 255) && (opacityValue >= 0)) { // check it's not out of range
                                            // Alpha outside 0 to 255 is drawn fully opaque.
                                            // Example: opacity 120 gives 306, which becomes 255;
                                            // opacity -10 gives -25.5, which rounds to -25 and
                                            // also becomes 255.
                                            textPaint.setAlpha(Math.round(opacityValue));
                                        } else {
                                            textPaint.setAlpha(255);
                                        }

                                        //set alignment
                                        if (element.containsKey("alignment")) {
                                            // "0" is left, "1" center and "2" right, measured from
                                            // the anchor x. Any other value is left. A missing key
                                            // keeps the reset paint's left alignment.
                                            if (element.get("alignment").equals("0")) {
                                                textPaint.setTextAlign(Paint.Align.LEFT);
                                            } else if (element.get("alignment").equals("1")) {
                                                textPaint.setTextAlign(Paint.Align.CENTER);
                                            } else if (element.get("alignment").equals("2")) {
                                                textPaint.setTextAlign(Paint.Align.RIGHT);
                                            } else {
                                                textPaint.setTextAlign(Paint.Align.LEFT);
                                            }
                                        }

                                        // set font family
                                        if (element.containsKey("new_font_name")) {
                                            // The font name is looked up in the typeface cache and
                                            // then loaded through the provider. If both fail, the
                                            // paint keeps its default typeface.
                                            fontName = "RobotoRegular.ttf"; // default
                                            fontName = element.get("new_font_name");
                                            String ID = fontName;
                                            Typeface typeface = getTypeface(ID);
                                            if (typeface == null) {
                                                typeface = loadTypeface(ID);
                                            }

                                            if (typeface != null) {
                                                textPaint.setTypeface(typeface);
                                            }
                                        }

                                        // legacy method
                                        if (element.containsKey("font_family") && !element.containsKey("new_font_name")) {
                                            // The legacy font family is used only when no
                                            // new_font_name is set. Family codes map to bundled
                                            // asset font files; bold and italic choose among
                                            // weight and style variants where a family has them
                                            // and are ignored otherwise. Code 9 instead uses the
                                            // typeface named by font_hash.
                                            fontName = "RobotoRegular.ttf"; // default
                                            bold = (element.containsKey("bold") && Boolean.parseBoolean(element.get("bold")));
                                            italic = (element.containsKey("italic") && Boolean.parseBoolean(element.get("italic")));
                                            switch (Integer.valueOf(element.get("font_family"))) {
                                                case 0:
                                                    //Roboto Thin
                                                    if (italic) {
                                                        fontName = "Roboto-ThinItalic.ttf"; // Thin Italic
                                                    } else {
                                                        fontName = "Roboto-Thin.ttf"; // Thin
                                                    }
                                                    break;
                                                case 1:
                                                    //Roboto Light
                                                    if (italic) {
                                                        fontName = "Roboto-LightItalic.ttf"; // Light Italic
                                                    } else {
                                                        fontName = "Roboto-Light.ttf"; // Light
                                                    }
                                                    break;
                                                case 2:
                                                    //Roboto Condensed Light
                                                    if (italic) {
                                                        fontName = "RobotoCondensed-LightItalic.ttf"; // Condensed Light Italic
                                                    } else {
                                                        fontName = "RobotoCondensed-Light.ttf"; // Condensed Light
                                                    }
                                                    break;
                                                case 3:
                                                    //Roboto Regular
                                                    if (italic && bold) {
                                                        fontName = "Roboto-BoldItalic.ttf"; // Bold Italic
                                                    } else if (italic) {
                                                        fontName = "Roboto-Italic.ttf"; // Italic
                                                    } else if (bold) {
                                                        fontName = "Roboto-Bold.ttf"; // Bold
                                                    } else {
                                                        fontName = "Roboto-Regular.ttf"; // Regular
                                                    }
                                                    break;
                                                case 4:
                                                    //Roboto Black
                                                    fontName = "Roboto-Black.ttf";
                                                    break;
                                                case 5:
                                                    //Roboto Condensed
                                                    if (italic && bold) {
                                                        fontName = "RobotoCondensed-BoldItalic.ttf"; // Condensed Bold Italic
                                                    } else if (italic) {
                                                        fontName = "RobotoCondensed-Italic.ttf"; // Condensed Italic
                                                    } else if (bold) {
                                                        fontName = "RobotoCondensed-Bold.ttf"; // Condensed Bold
                                                    } else {
                                                        fontName = "RobotoCondensed-Regular.ttf"; // Condensed Regular
                                                    }
                                                    break;
                                                case 6:
                                                    //Roboto Slab Thin
                                                    fontName = "RobotoSlab-Thin.ttf";
                                                    break;
                                                case 7:
                                                    //Roboto Slab Light
                                                    fontName = "RobotoSlab-Light.ttf";
                                                    break;
                                                case 8:
                                                    //Roboto Slab Regular
                                                    if (bold) {
                                                        fontName = "RobotoSlab-Bold.ttf";
                                                    } else {
                                                        fontName = "RobotoSlab-Regular.ttf";
                                                    }
                                                    break;
                                                case 9:
                                                    // load from content
                                                    if (element.get("font_hash") != null) {
                                                        String ID = element.get("font_hash");
                                                        Typeface typeface = getTypeface(ID);
                                                        if (typeface == null) {
                                                            typeface = loadTypeface(ID);
                                                        }

                                                        if (typeface != null) {
                                                            textPaint.setTypeface(typeface);
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    fontName = "Roboto-Regular.ttf"; // Regular
                                                    break;
                                            }
                                            // Fonts for the other families are loaded from the app
                                            // assets each time the element is drawn. If the asset
                                            // cannot be loaded, the exception is caught and the
                                            // current typeface is kept. Family "9" goes through
                                            // the same cache-then-load path for font_hash.
                                            if (!element.get("font_family").equals("9")) {
                                                try {
                                                    Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
                                                    textPaint.setTypeface(tf);
                                                } catch (RuntimeException e) {
                                                    // Keep the current typeface if the asset can't be loaded
                                                }
                                            } else {
                                                String ID = element.get("font_hash");
                                                Typeface typeface = getTypeface(ID);
                                                if (typeface == null) {
                                                    typeface = loadTypeface(ID);
                                                }

                                                if (typeface != null) {
                                                    textPaint.setTypeface(typeface);
                                                }
                                            }
                                        }

                                        // Set the rotation amount
                                        if (element.containsKey("r")) {
                                            // Positions are scaled per axis and rounded. Example:
                                            // x 160 at a factor of 0.5 becomes 80. The rotation in
                                            // degrees turns the canvas about that anchor, so the
                                            // outline and the glyphs turn together.
                                            rotation = engine.resolveFloat(element.get("r"));
                                            x = Math.round(engine.resolveFloat(element.get("x")) * scaleFactorX);
                                            y = Math.round(engine.resolveFloat(element.get("y")) * scaleFactorY);

                                            bufferCanvas.save();
                                            bufferCanvas.rotate(rotation, x, y);
                                        } else {
                                            x = Math.round(engine.resolveFloat(element.get("x")) * scaleFactorX);
                                            y = Math.round(engine.resolveFloat(element.get("y")) * scaleFactorY);

                                            bufferCanvas.save();
                                        }

                                        // Use anti-aliasing
                                        textPaint.setAntiAlias(true);

                                        // Check if the element is being edited, and if so, draw a border around it.
                                        if (element.containsKey("isEditing")) {
                                            // Check if we should draw a bounding box for this element
                                            if (element.get("isEditing").equals("true")) {
                                                // Calculate the bounds of the element
                                                bounds.setEmpty();

                                                // The outline is the text's measured bounds, padded
                                                // and moved so it sits above the baseline at the
                                                // anchor. Example: bounds (0,-20,50,5) become
                                                // (-8,-28,66,21), 74 wide and 49 tall, then move to
                                                // left x-8 and top y-41. Center alignment shifts it
                                                // 37 to the left, and right alignment shifts it 74
                                                // to the left.
                                                textPaint.getTextBounds(text, 0, text.length(), bounds);
                                                bounds.set(bounds.left - 8, bounds.top - 8, bounds.right + 16, bounds.bottom + 16);
                                                bounds.offsetTo(x - 8, y - (bounds.bottom - bounds.top - 16) - 8);

                                                if (element.containsKey("alignment")) {
                                                    if (element.get("alignment").equals("1")) {
                                                        bounds.offsetTo(bounds.left - bounds.width() / 2, bounds.top);
                                                    } else if (element.get("alignment").equals("2")) {
                                                        bounds.offsetTo(bounds.left - bounds.width(), bounds.top);
                                                    }
                                                }

                                                bufferCanvas.drawRect(bounds, selectionPaint);
                                            }
                                        }

                                        // Draw the text
                                        if (textStrokeInternal) {
                                            // The stroke pass goes first in strokeColor, and the
                                            // fill pass is drawn over it in the saved text color,
                                            // so only the part of the stroke outside the glyph
                                            // shapes stays visible.
                                            textPaint.setStyle(Paint.Style.STROKE);
                                            savedTextColor = textPaint.getColor();
                                            textPaint.setColor(strokeColor);
                                            bufferCanvas.drawText(text, x, y, textPaint);
                                            textPaint.setStyle(Paint.Style.FILL);
                                            textPaint.setColor(savedTextColor);
                                            bufferCanvas.drawText(text, x, y, textPaint);
                                        } else {
                                            bufferCanvas.drawText(text, x, y, textPaint);
                                        }

                                        // Balances the save made in either rotation branch, so
                                        // this element's rotation does not reach the next element.
                                        bufferCanvas.restore();


                                        // Reset alignment
                                        textPaint.setTextAlign(Paint.Align.LEFT);
                                    }

                                } else if (element.get("type").equals("image")) {
                                    //////////////////////////////////////////////////////////
                                    // ********************* IMAGE ********************* //
                                    //////////////////////////////////////////////////////////
                                    textPaint.reset();
                                    // Image element: draws the cached bitmap named by hash inside
                                    // a rectangle placed by the 0 to 8 alignment grid, with
                                    // optional tint and rotation.
                                    textPaint.setAntiAlias(true);

                                    // An opacity the engine cannot read as a number counts as 100
                                    // percent. The percentage is then scaled to 0 to 255 and
                                    // rounded, as for text, but it is not clamped afterwards.
                                    try {
                                        opacityValue = (engine.resolveFloat(element.get("opacity")));
                                    } catch (NumberFormatException e) {
                                        opacityValue = 100f; // catch empty value and set to 100
                                    }
                                    // scale opacity to 0-255 and round it
                                    opacityValue = (float) Math.round(opacityValue * 2.55);

                                    // A rounded alpha of 0 skips the element.
                                    if (opacityValue != 0) {

                                        // Load drawable to cache again if not there
                                        if (element.containsKey("hash")) {
                                            // The drawable is loaded lazily on first draw, and
                                            // loading is tried again on each frame while it fails.
                                            if (!drawableCache.containsKey(element.get("hash"))) {
                                                loadDrawable(element.get("hash"));
                                            }

                                            // The drawable may be null when loading failed.
                                            // Geometry is still computed, but nothing is drawn,
                                            // not even the editing outline.
                                            Drawable drawable = drawableCache.get(element.get("hash"));
                                            // Set the position
                                            x = Math.round(engine.resolveFloat(element.get("x")) * scaleFactorX);
                                            // These assignments also fill the width and height
                                            // fields that createBuffer checks.
                                            y = Math.round(engine.resolveFloat(element.get("y")) * scaleFactorY);


                                            width = Math.round(engine.resolveFloat(element.get("width")) * scaleFactorX);
                                            height = Math.round(engine.resolveFloat(element.get("height")) * scaleFactorY);

                                            // The rotation in degrees is applied about the anchor
                                            // (x, y), not about the center of the image.
                                            rotation = engine.resolveFloat(element.get("r"));

                                            int left, top, right, bottom;

                                            //check for alignment
                                            //0 print from top left of image
                                            //1 print from top center of image
                                            //2 print from top right of image
                                            //3 print from center left of image
                                            //4 print from center center of image
                                            //5 print from center right of image
                                            //6 print from bottom left aligned
                                            //7 print from bottom center aligned
                                            //8 print from bottom right aligned

                                            try {
                                                // A missing or non-numeric alignment falls back to
                                                // 0, top-left.
                                                align = Integer.valueOf(element.get("alignment"));
                                            } catch (
                                                    NumberFormatException e) {
                                                e.printStackTrace();
                                                align = 0;
                                            }

                                            // The code picks the column with align % 3 (anchor at
                                            // left, center or right edge) and the row with align /
                                            // 3 (anchor at top, middle or bottom). Example: align
                                            // 4 with x=100, y=100, w=40, h=30 gives
                                            // (80,85,120,115). Halving uses integer division, so
                                            // an odd width of 41 still spans 80 to 120.
                                            switch (align) {
                                                case 0:
                                                    left = x;
                                                    top = y;
                                                    right = x + width;
                                                    bottom = y + height;
                                                    break;
                                                case 1:
                                                    left = x - width / 2;
                                                    top = y;
                                                    right = x + width / 2;
                                                    bottom = y + height;
                                                    break;
                                                case 2:
                                                    left = x - width;
                                                    top = y;
                                                    right = x;
                                                    bottom = y + height;
                                                    break;
                                                case 3:
                                                    left = x;
                                                    top = y - height / 2;
                                                    right = x + width;
                                                    bottom = y + height / 2;
                                                    break;
                                                case 4:
                                                    left = x - width / 2;
                                                    top = y - height / 2;
                                                    right = x + width / 2;
                                                    bottom = y + height / 2;
                                                    break;
                                                case 5:
                                                    left = x - width;
                                                    top = y - height / 2;
                                                    right = x;
                                                    bottom = y + height / 2;
                                                    break;
                                                case 6:
                                                    left = x;
                                                    top = y - height;
                                                    right = x + width;
                                                    bottom = y;
                                                    break;
                                                case 7:
                                                    left = x - width / 2;
                                                    top = y - height;
                                                    right = x + width / 2;
                                                    bottom = y;
                                                    break;
                                                case 8:
                                                    left = x - width;
                                                    top = y - height;
                                                    right = x;
                                                    bottom = y;
                                                    break;
                                                default:
                                                    left = x;
                                                    top = y;
                                                    right = x + width;
                                                    bottom = y + height;
                                                    break;
                                            }

                                            //// ********* TINTING ********** ////

                                            if (element.containsKey("is_tinted") && element.containsKey("tint_color") && (drawable != null)) {
                                                // Tinting needs both keys and a loaded drawable. A
                                                // tint_color of -1, or is_tinted not "true", removes
                                                // the filter. 0 becomes opaque black, and any other
                                                // value multiplies each channel, so white leaves the
                                                // image unchanged. The filter stays on the cached
                                                // Drawable that every element with the same hash
                                                // shares.
                                                if (Boolean.valueOf(element.get("is_tinted"))) {
                                                    int colorValue = Integer.valueOf(element.get("tint_color"));
                                                    if (colorValue != -1) {
                                                        if (colorValue == 0) {
                                                            colorValue = Color.BLACK;
                                                        }

                                                        drawable.setColorFilter(new PorterDuffColorFilter(colorValue, PorterDuff.Mode.MULTIPLY));
                                                    } else {
                                                        //null filter
                                                        drawable.setColorFilter(null);
                                                    }
                                                } else {
                                                    drawable.setColorFilter(null);
                                                }
                                            }

                                            //// ********* OPACITY ********** ////

                                            if (drawable != null) {
                                                // Alpha is likewise set on the shared cached
                                                // Drawable, so it must be set on each draw, as it is
                                                // here.
                                                drawable.setAlpha(Math.round(opacityValue));
                                            }

                                            // If we are editing, we check if we need to draw a bounding box
                                            if (element.containsKey("isEditing") && drawable != null) {
                                                // Check if we should draw a bounding box for this element
                                                if (element.get("isEditing").equals("true")) {

                                                    // The outline is padded 4 pixels at left and top and
                                                    // 8 at right and bottom, and rotated about the same
                                                    // anchor as the image, inside its own save and
                                                    // restore.
                                                    bounds.setEmpty();
                                                    bounds.set(left - 4, top - 4, right + 8, bottom + 8);
                                                    bufferCanvas.save();
                                                    bufferCanvas.rotate(rotation, x, y);
                                                    bufferCanvas.drawRect(bounds, selectionPaint);
                                                    bufferCanvas.restore();
                                                }
                                            }

                                            //save current (base) canvas to apply rotation to.
                                            bufferCanvas.save();
                                            // Rotation turns about the anchor. Example: with align
                                            // 0 the image swings around its top-left corner, and
                                            // with align 4 it spins about its center.
                                            bufferCanvas.rotate(rotation, x, y);

                                            // Draw the drawable
                                            if (drawable != null) {
                                                // Bounds are set on every draw because the cached
                                                // drawable may be shared with elements placed
                                                // elsewhere.
                                                drawable.setBounds(left, top, right, bottom);
                                                try {
                                                    drawable.draw(bufferCanvas);
                                                } catch (RuntimeException e) {
                                                    Log.e(WatchfaceRenderer.class.getSimpleName(), "Unable to draw bitmap, image has likely been recycled; skipping.", e);
                                                }
                                            }

                                            // Balances the save above, so the rotation ends with
                                            // this element.
                                            bufferCanvas.restore();
                                        }
                                    }
                                } else if (element.get("type").equals("dynamic_image")) {
                                    //////////////////////////////////////////////////////////
                                    // ********************* Dynamic_Image ********************* //
                                    //////////////////////////////////////////////////////////

                                    textPaint.reset();
                                    // Dynamic image element: the same placement, tint and opacity
                                    // rules as the image branch, but the bitmap is chosen per
                                    // frame from round, square and ambient variants.
                                    textPaint.setAntiAlias(true);

                                    // A non-numeric opacity counts as 100 percent; it is scaled
                                    // and rounded as in the image branch.
                                    try {
                                        opacityValue = (engine.resolveFloat(element.get("opacity")));
                                    } catch (NumberFormatException e) {
                                        opacityValue = 100f; // catch empty value and set to 100
                                    }
                                    // scale opacity to 0-255 and round it
                                    opacityValue = (float) Math.round(opacityValue * 2.55);

                                    // A rounded alpha of 0 skips the element before any variant is
                                    // loaded.
                                    if (opacityValue != 0) {
                                        // Round variants are preloaded only on round screens;
                                        // square variants are always preloaded, so they can serve
                                        // as fallbacks.
                                        if (element.containsKey("hash_round") && !drawableCache.containsKey(element.get("hash_round")) && isRound) {
                                            //load round image into the cache
                                            loadDrawable(element.get("hash_round"));

                                        }
                                        // The square variant is needed on every screen shape,
                                        // since round screens fall back to it.
                                        if (element.containsKey("hash_square") && !drawableCache.containsKey(element.get("hash_square"))) {
                                            //load square image into the cache
                                            loadDrawable(element.get("hash_square"));
                                        }
                                        // Round ambient images are loaded only on round screens.
                                        if (element.containsKey("hash_round_ambient") && element.containsKey("hash_round_ambient") && !drawableCache.containsKey(element.get("hash_round_ambient")) && isRound) {
                                            //load round ambient image into the cache
                                            loadDrawable(element.get("hash_round_ambient"));
                                        }
                                        // The square ambient image serves square ambient frames
                                        // and the round ambient fallback.
                                        if (element.containsKey("hash_square_ambient") && element.containsKey("hash_square_ambient") && !drawableCache.containsKey(element.get("hash_square_ambient"))) {
                                            //load square ambient image into the cache
                                            loadDrawable(element.get("hash_square_ambient"));
                                        }


                                        //now we need to figure out which bitmap we should be using and get its drawable
                                        String drawID = null;
                                        // A round ambient frame uses hash_round_ambient when it is
                                        // non-empty, else hash_square_ambient. Other round frames
                                        // use hash_round when it is non-empty, else hash_square.
                                        // Square ambient frames use hash_square_ambient when
                                        // present; any other square frame uses hash_square.
                                        // Example: a round face in standard mode with an empty
                                        // hash_round draws hash_square.
                                        if ((mode == DisplayMode.AMBIENT) && isRound) {
                                            // use ambient round image
                                            if (element.containsKey("hash_round_ambient") && !element.get("hash_round_ambient").equals((""))) {
                                                drawID = element.get("hash_round_ambient");
                                            } else if (element.containsKey("hash_square_ambient")) {
                                                drawID = element.get("hash_square_ambient");
                                            }
                                        } else {
                                            if (isRound) {
                                                //we're watching a round device
                                                if (element.containsKey("hash_round") && !element.get("hash_round").equals((""))) {
                                                    drawID = element.get("hash_round");
                                                } else if (element.containsKey("hash_square")) {
                                                    drawID = element.get("hash_square");
                                                }
                                            } else {
                                                //we're watching a square device
                                                if (element.containsKey("hash_square_ambient") && (mode == DisplayMode.AMBIENT)) {
                                                    //ambient mode, use square
                                                    drawID = element.get("hash_square_ambient");

                                                } else {
                                                    if (element.containsKey("hash_square")) {
                                                        drawID = element.get("hash_square");

                                                    }
                                                }
                                            }
                                        }

                                        // HashMap accepts a null key, so when no variant applies,
                                        // drawID is null and no drawable is found.
                                        Drawable drawable = drawableCache.get(drawID);

                                        // Set the position
                                        x = Math.round(engine.resolveFloat(element.get("x")) * scaleFactorX);
                                        // Positions and sizes are scaled per axis and rounded, as
                                        // in the image branch.
                                        y = Math.round(engine.resolveFloat(element.get("y")) * scaleFactorY);


                                        // These also fill the width and height fields that
                                        // createBuffer checks.
                                        width = Math.round(engine.resolveFloat(element.get("width")) * scaleFactorX);
                                        height = Math.round(engine.resolveFloat(element.get("height")) * scaleFactorY);

                                        // The rotation is applied about the anchor, as for plain
                                        // images.
                                        rotation = engine.resolveFloat(element.get("r"));

                                        int left, top, right, bottom;

                                        //check for alignment
                                        //0 print from top left of image
                                        //1 print from top center of image
                                        //2 print from top right of image
                                        //3 print from center left of image
                                        //4 print from center center of image
                                        //5 print from center right of image
                                        //6 print from bottom left aligned
                                        //7 print from bottom center aligned
                                        //8 print from bottom right aligned

                                        try {
                                            // A missing or non-numeric alignment falls back to 0
                                            // without logging, unlike the image branch.
                                            align = Integer.valueOf(element.get("alignment"));
                                        } catch (NumberFormatException e) {
                                            align = 0;
                                        }

                                        // The same 0 to 8 grid as the image branch: align % 3
                                        // picks the column and align / 3 the row.
                                        switch (align) {
                                            case 0:
                                                left = x;
                                                top = y;
                                                right = x + width;
                                                bottom = y + height;
                                                break;
                                            case 1:
                                                left = x - width / 2;
                                                top = y;
                                                right = x + width / 2;
                                                bottom = y + height;
                                                break;
                                            case 2:
                                                left = x - width;
                                                top = y;
                                                right = x;
                                                bottom = y + height;
                                                break;
                                            case 3:
                                                left = x;
                                                top = y - height / 2;
                                                right = x + width;
                                                bottom = y + height / 2;
                                                break;
                                            case 4:
                                                left = x - width / 2;
                                                top = y - height / 2;
                                                right = x + width / 2;
                                                bottom = y + height / 2;
                                                break;
                                            case 5:
                                                left = x - width;
                                                top = y - height / 2;
                                                right = x;
                                                bottom = y + height / 2;
                                                break;
                                            case 6:
                                                left = x;
                                                top = y - height;
                                                right = x + width;
                                                bottom = y;
                                                break;
                                            case 7:
                                                left = x - width / 2;
                                                top = y - height;
                                                right = x + width / 2;
                                                bottom = y;
                                                break;
                                            case 8:
                                                left = x - width;
                                                top = y - height;
                                                right = x;
                                                bottom = y;
                                                break;
                                            default:
                                                left = x;
                                                top = y;
                                                right = x + width;
                                                bottom = y + height;
                                                break;
                                        }

                                        //// ********* TINTING ********** ////

                                        if (element.containsKey("is_tinted") && element.containsKey("tint_color") && (drawable != null)) {
                                            // The tint rules match the image branch, and the
                                            // filter stays on the drawable cached for the chosen
                                            // variant.
                                            if (Boolean.valueOf(element.get("is_tinted"))) {
                                                int colorValue = Integer.valueOf(element.get("tint_color"));
                                                if (colorValue != -1) {
                                                    if (colorValue == 0) {
                                                        colorValue = Color.BLACK;
                                                    }

                                                    drawable.setColorFilter(new PorterDuffColorFilter(colorValue, PorterDuff.Mode.MULTIPLY));
                                                } else {
                                                    //null filter
                                                    drawable.setColorFilter(null);
                                                }
                                            } else {
                                                drawable.setColorFilter(null);
                                            }
                                        }

                                        //// ********* OPACITY ********** ////

                                        if (drawable != null) {
                                            // Alpha is set on the chosen variant's cached drawable
                                            // on each draw.
                                            drawable.setAlpha(Math.round(opacityValue));
                                        }

                                        // If we are editing, we check if we need to draw a bounding box
                                        if (element.containsKey("isEditing") && drawable != null) {
                                            // Check if we should draw a bounding box for this element
                                            if (element.get("isEditing").equals("true")) {

                                                // The editing outline is padded and rotated exactly
                                                // as in the image branch.
                                                bounds.setEmpty();
                                                bounds.set(left - 4, top - 4, right + 8, bottom + 8);
                                                bufferCanvas.save();
                                                bufferCanvas.rotate(rotation, x, y);
                                                bufferCanvas.drawRect(bounds, selectionPaint);
                                                bufferCanvas.restore();
                                            }
                                        }

                                        //save current (base) canvas to apply rotation to.
                                        bufferCanvas.save();
                                        // Rotation about the anchor applies to the chosen variant.
                                        bufferCanvas.rotate(rotation, x, y);

                                        // Draw the drawable
                                        if (drawable != null) {
                                            // Bounds are set on every draw, since variants are
                                            // shared through the cache.
                                            drawable.setBounds(left, top, right, bottom);
                                            try {
                                                drawable.draw(bufferCanvas);
                                            } catch (RuntimeException e) {
                                                Log.e(WatchfaceRenderer.class.getSimpleName(), "Unable to draw bitmap, image has likely been recycled; skipping.", e);
                                            }
                                        }

                                        // Balances the save above.
                                        bufferCanvas.restore();


                                    }


                                } else if (element.get("type").equals("shape") && element.containsKey("shape_type")) {
                                    ///////////////////////////////////////////////////////
                                    // ********************* SHAPE ********************* //
                                    ///////////////////////////////////////////////////////

                                    textPaint.reset();
                                    // Shape element: circles, rectangles, polygons and triangles,
                                    // either filled, stroked, or used as a clip.
                                    textPaint.setAntiAlias(true);

                                    // Default shape dimensions
                                    Integer shapeWidth = 90;
                                    // When width or height is missing, 90 is used as a pixel size,
                                    // not scaled by the render factors.
                                    Integer shapeHeight = 90;
                                    // With no radius key, circles and polygons have zero size.
                                    Integer radius = 0;
                                    // Set by shape_opt 2; it routes the shape to the clip switch
                                    // instead of the draw switch.
                                    Boolean useClip = false;

                                    // Set the position
                                    x = Math.round(engine.resolveFloat(element.get("x")) * scaleFactorX);
                                    // The anchor is scaled per axis. Circles and polygons are
                                    // centered on it, and rectangles start there as their top-left
                                    // corner.
                                    y = Math.round(engine.resolveFloat(element.get("y")) * scaleFactorY);

                                    // The rotation in degrees is applied about the anchor to the
                                    // outline and to the shape.
                                    rotation = engine.resolveFloat(element.get("r"));

                                    int sides;
                                    // A missing, blank or non-numeric sides value gives 3, a
                                    // triangle.
                                    try {
                                        String sidesStr = element.get("sides");
                                        sides = ((sidesStr == null || "".equals(sidesStr.trim()))
                                                ? 3
                                                : Integer.parseInt(element.get("sides")));
                                    } catch (NumberFormatException e) {
                                        sides = 3; // Default to drawing a triangle
                                    }

                                    // Set basepaint color
                                    if (element.containsKey("color")) {
                                        // The color is a decimal ARGB int, so its alpha stays in
                                        // force unless an opacity key overrides it below.
                                        textPaint.setColor(Integer.parseInt(element.get("color")));
                                    } else {
                                        textPaint.setColor(Color.WHITE);
                                    }

                                    // Set shape style
                                    switch (Integer.valueOf(element.get("shape_opt"))) {
                                        // 0 fills and 1 strokes, with the stroke width scaled by
                                        // scaleFactorX. 2 marks the shape as a clip. Any other
                                        // value keeps the reset paint's fill style.
                                        case 0: // Fill shape
                                            textPaint.setStyle(Paint.Style.FILL);
                                            break;
                                        case 1: // Stroke shape
                                            textPaint.setStyle(Paint.Style.STROKE);
                                            if (element.containsKey("stroke_size")) {
                                                textPaint.setStrokeWidth(engine.resolveFloat(element.get("stroke_size")) * scaleFactorX);
                                            }
                                            break;
                                        case 2: // Use shape as clip mask
                                            useClip = true;
                                            break;
                                        default: // Do nothing
                                            break;
                                    }

                                    // Set opacity
                                    if (element.containsKey("opacity")) {
                                        // A non-numeric opacity counts as 0, so the shape is fully
                                        // transparent.
                                        Float opacity;
                                        try {
                                            opacity = engine.resolveFloat(element.get("opacity"));
                                        } catch (NumberFormatException e) {
                                            opacity = 0f;
                                            e.printStackTrace();
                                        }
                                        // The percentage is scaled to 0 to 255 and rounded up.
                                        // Example: 33 gives 84.15, which becomes 85, where
                                        // Math.round would give 84. Values outside the range are
                                        // drawn opaque.
                                        double scaledOpacity = opacity * 2.55;
                                        if ((scaledOpacity <= 255) && (scaledOpacity >= 0)) {
                                            int op = (int) Math.ceil(scaledOpacity);
                                            textPaint.setAlpha(op);
                                        } else {
                                            textPaint.setAlpha(255);
                                        }

                                    }

                                    // Set radius of the shape
                                    if (element.containsKey("radius")) {
                                        // The radius is scaled by scaleFactorX only, so circles
                                        // stay round when the two factors differ.
                                        radius = Math.round(engine.resolveFloat(element.get("radius")) * scaleFactorX);
                                    }

                                    // Set height and width (for rectangles and clips)
                                    if (element.containsKey("width") && element.containsKey("height")) {
                                        // Both keys are needed; otherwise the 90 pixel defaults
                                        // stay.
                                        shapeWidth = Math.round(engine.resolveFloat(element.get("width")) * scaleFactorX);
                                        shapeHeight = Math.round(engine.resolveFloat(element.get("height")) * scaleFactorY);
                                    }

                                    // set rotation
                                    bufferCanvas.save();
                                    // The editing outline, the drawing and the clip all happen
                                    // inside this rotation about the anchor, and the restore at
                                    // the end of the branch undoes it.
                                    bufferCanvas.rotate(rotation, x, y);
                                    // Check if the shape is being edited
                                    if (element.containsKey("isEditing")) {
                                        // Check if we should draw a bounding box for this shape
                                        if (element.get("isEditing").equals("true")) {

                                            // The outline's form depends on shape_type.
                                            bounds.setEmpty();

                                            // Get the bounding box
                                            switch (Integer.valueOf(element.get("shape_type"))) {
                                                // Circles and polygons get a square box of the
                                                // radius around the anchor.
                                                case 0: // Circle
                                                case 2: // Polygon
                                                    // Draw the bounding box
                                                    bounds.set(x - radius, y - radius, x + radius, y + radius);
                                                    break;
                                                case 4: // Triangle
                                                    //Draw the bounding box
                                                    Path shapePath = PolygonPathBuilder.build(3, radius, x, y, scaleFactorX, scaleFactorX);
                                                    // The triangle's box comes from the computed bounds
                                                    // of its path, padded by 8, so it fits whatever the
                                                    // path builder produces.
                                                    RectF boundary = new RectF();
                                                    shapePath.computeBounds(boundary, false);
                                                    bounds.set((int) boundary.left - 8, (int) boundary.top - 8, (int) boundary.right + 8, (int) boundary.bottom + 8);
                                                    break;
                                                default:
                                                    // Rectangles and any other type get the box from the
                                                    // anchor over the scaled width and height, padded by
                                                    // 8.
                                                    bounds.set(x - 8, y - 8, x + shapeWidth + 8, y + shapeHeight + 8);
                                                    break;
                                            }

                                            // Drawn on the rotated canvas, so the outline turns
                                            // with the shape.
                                            bufferCanvas.drawRect(bounds, selectionPaint);
                                        }
                                    }

                                    if (useClip) {
                                        Path clipPath = new Path();
                                        switch (Integer.valueOf(element.get("shape_type"))) {
                                            case 0: // Circle
                                                clipPath.addCircle(x, y, radius, Path.Direction.CW);
                                                clipPath.close();
                                                bufferCanvas.clipPath(clipPath);
                                                break;
                                            case 1: // Rectangle
                                                bufferCanvas.save();
                                                bufferCanvas.rotate(rotation, x, y);
                                                clipPath.addRect(x, y, x + shapeWidth, y + shapeHeight, Path.Direction.CW);
                                                clipPath.close();
                                                bufferCanvas.clipPath(clipPath);
                                                bufferCanvas.restore();
                                                break;
                                            case 2: // Polygon
                                                Path polygonPath = PolygonPathBuilder.build(sides, radius, x, y, scaleFactorX, scaleFactorX);
                                                bufferCanvas.clipPath(polygonPath);
                                                break;
                                            case 3: // Rectangle
                                                bufferCanvas.save();
                                                bufferCanvas.rotate(rotation, x, y);
                                                clipPath.addRect(x, y, x + shapeWidth, y + shapeHeight, Path.Direction.CW);
                                                clipPath.close();
                                                bufferCanvas.clipPath(clipPath);
                                                bufferCanvas.restore();
                                                break;
                                            case 4: // Triangle
                                                Path shapePath = PolygonPathBuilder.build(3, radius, x, y, scaleFactorY, scaleFactorX);
                                                bufferCanvas.clipPath(shapePath);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        switch (Integer.parseInt(element.get("shape_type"))) {
                                            case 0: // Circle
                                                // Circles are drawn centered on the anchor with the
                                                // scaled radius.
                                                bufferCanvas.drawCircle(x, y, radius, textPaint);
                                                break;
                                            case 1:
                                            case 3: // Rectangle
                                                // Types 1 and 3 both draw an axis-aligned rectangle
                                                // from the anchor as its top-left corner; the
                                                // rotation above turns it.
                                                bufferCanvas.drawRect(x, y, x + shapeWidth, y + shapeHeight, textPaint);
                                                break;
                                            case 2: // Polygon
                                                // The polygon uses the sides value, which is 3 when
                                                // missing.
                                                bufferCanvas.drawPath(PolygonPathBuilder.build(sides, radius, x, y, scaleFactorX, scaleFactorX), textPaint);
                                                break;
                                            case 4: // Triangle
                                                // Type 4 always builds a 3-sided path, whatever the
                                                // sides value.
                                                bufferCanvas.drawPath(PolygonPathBuilder.build(3, radius, x, y, scaleFactorY, scaleFactorX), textPaint);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    // Balances the save before the rotation, so this shape's
                                    // rotation ends here.
                                    bufferCanvas.restore();
                                    dirtyFlag = false;
                                }

                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * While hidden, onDraw replays the offscreen buffer outside ambient mode instead of
     * re-rendering every element.
     */
    public void handleHide() {
        // Only the flag changes; the next onDraw outside ambient mode picks it up.
        drawing = true;
    }

    public void disableDrawing() {
        // Returns onDraw to drawing every element live.
        drawing = false;
    }

    /**
     * Only stored here; the engine reads it in loadElements, so a change applies from the next
     * load.
     */
    public synchronized void setShouldUseSmoothRendering(boolean smoothRendering) {
        this.smoothRendering = smoothRendering;
    }

    /**
     * Synchronized to pair with the setter.
     */
    public synchronized boolean isSmoothRendering() {
        return smoothRendering;
    }

    /**
     * A long click starts the hold turbo in the template engine, if one is loaded.
     */
    public void handleLongClick() {
        // Does nothing until loadElements has built an engine.
        if (engine != null) {
            engine.onStart();
        }
    }

    /**
     * The end of a touch ends the hold turbo in the template engine, if one is loaded.
     */
    public void endInteraction() {
        // Does nothing until loadElements has built an engine.
        if (engine != null) {
            engine.onStop();
        }
    }

    /**
     * Showing the face draws it live again and plays the reveal in the template engine, if one
     * is loaded.
     */
    public void handleShow() {
        // Clearing the replay flag first means the next frame draws every element live.
        disableDrawing();
        if (engine != null) {
            engine.onPause();
        }
    }

    /**
     * A click steps the turbo speed in the template engine, if one is loaded.
     */
    public void handleClick() {
        // Does nothing until loadElements has built an engine.
        if (engine != null) {
            engine.onResume();
        }
    }

    /**
     * Returns the current turbo state of the embedded template engine.
     */
    public TurboState getTurboMode() {
        // Returns TurboState.NONE before loadElements has built an engine.
        return (engine != null) ? engine.getElement() : TurboState.NONE;
    }

    /**
     * The motion sensor registered by loadElements stops delivering events once the view is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        // The superclass runs its own detach handling first.
        super.onDetachedFromWindow();
        // The shared sensor is unregistered whether or not this view registered it. Reattaching
        // does not register it again; only a later loadElements call that finds sensor tokens
        // does.
        MotionSensorData sensor = MotionSensorData.getInstance(null);
        if (sensor != null) {
            sensor.unregister();
        }
    }

    /**
     * Checked on every live frame after the round clip. Returning true skips preparation, the
     * black fill and every element for that frame.
     */
    public abstract boolean shouldSkipDraw();

    /**
     * Subclass hook for the face's data; nothing in this class calls it.
     */
    public abstract void setData(T data);
}
