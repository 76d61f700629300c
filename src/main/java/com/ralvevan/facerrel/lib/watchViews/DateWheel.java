package com.ralvevan.facerrel.lib.watchViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class DateWheel {

    private boolean DEBUG = true;

    // Booleans to send in before beginning the render
    private boolean mIsWatch = false;
    private boolean mUseNumerals = false;
    private boolean mUseSpecialNumerals = false;
    private boolean mTextRotate = true;
    private boolean mCustomString = false;
    private boolean mShouldStroke = false;
    private boolean mFlip48 = false;
    private boolean mForce39 = false;
    private boolean mWatchRound = false;

    private boolean mShowHourMarks = false;

    // Integers to send in
    private int mDiameter = 160;
    private int mDialDetail = 0;
    private int mFontSize = 34;
    private int mStrokeSize = 4;
    private int mStrokeAlign = 1;
    private int mStrokeStyle = 0;
    private int mStrokeStyleDash = 0;
    private int mStrokeStyleSpace = 0;
    private int mDistanceFromEdge = 1;
    private int mTextColor = 0xffff0000; // Default to red text
    private int mStrokeColor = 0xff00ff00; // Default to green stroke

    private int mHourMarkColor = 0xff00ff00;
    private int mHourMarkSize = 20;

    // String to send it
    private String mFont = null;

    // Int array to send in
    private int[] mIndividualFontSizes = null;

    // String array to send in
    private String[] mCustom;

    // Context passed in to make it without problems
    private Context mContext;

    public DateWheel(Context c, boolean w) {
        mContext = c;
        mIsWatch = w;
    }

    public void setFontSizes(int[] sizes) {
        mIndividualFontSizes = sizes;
    }

    public void setWatchRound(boolean _is_round) {
        mWatchRound = _is_round;
    }

    public void setRomanNumerals(boolean _roman) {
        mUseNumerals = _roman;
    }

    public void setRomanNumeralsIV(boolean _romanIV) {
        mUseSpecialNumerals = _romanIV;
    }

    public void setFont(String f) {
        mFont = f;
    }

    public void setTextColor(int c) {
        mTextColor = c;
    }

    public void setFontSize(int fontsize) {
        mFontSize = fontsize;
    }

    public void setShouldStrokeWheel(Boolean should_stroke) {
        mShouldStroke = should_stroke;
    }

    public void setWheelStrokeColor(int _c) {
        mStrokeColor = _c;
    }

    public void setWheelStrokeSize(int style) {
        mStrokeSize = style;
    }

    public void setWheelStrokeAlign(int alignment) {
        mStrokeAlign = alignment;
    }

    public void setDialDetail(int style) {
        mDialDetail = style;
    }

    public void setRotatesWithCircle(boolean _rotate) {
        mTextRotate = _rotate;
    }

    public void setFlip48(boolean _flip) {
        mFlip48 = _flip;
    }

    public void setForce39Vertical(boolean _vert) {
        mForce39 = _vert;
    }

    public void setDistanceFromEdge(int distance) {
        mDistanceFromEdge = distance;
    }

    public void setCustomString(String input) {
        // Always 12 entries, so any dial detail can index it; missing entries become "?" and
        // entries past the twelfth are ignored.
        mCustom = new String[12];
        mCustomString = true;
        // Example: "A,B" gives A, B and then ten "?" entries.
        String[] temp = input.split(",");
        for (int i = 0; i < 12; i++) {
            if (temp.length > i) {
                mCustom[i] = temp[i];
            } else {
                mCustom[i] = "?";
            }
        }
    }

    public void setStrokeStyle(int StrokeStyle) {
        mStrokeStyle = StrokeStyle;
    }

    public void setStrokeStyleDash(int dash, int space) {
        mStrokeStyleDash = dash;
        mStrokeStyleSpace = space;
    }

    public void setHourMarksEnabled(boolean enabled) {
        mShowHourMarks = enabled;
    }

    public void setHourMarksColor(int color) {
        mHourMarkColor = color;
    }

    public void setHourMarksSize(int size) {
        mHourMarkSize = size;
    }


    public Bitmap getDateWheel() {
        long start = System.currentTimeMillis();

        // Create bitmap and canvas

        // According to the orientation, set bitmap dimensions multiplier
        Bitmap bitmap = Bitmap.createBitmap(mIsWatch ? 320 : 1280,
                mIsWatch ? 320 : 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Initialize scale size
        int scaleSize;

        // Initialize String array
        String[] digits = null;

        // Factor 4 with 1280 pixels keeps the same proportions as factor 1 with 320, so the centre
        // is 640 or 160.
        scaleSize = mIsWatch ? 1 : 4;


        // With dial detail 0 the roman arrays hold 4 entries and with detail 1 they hold 12; any
        // other detail uses the 4 entries.
        if (mUseNumerals && mUseSpecialNumerals && !mCustomString) {
            switch (mDialDetail) {
                case 0:
                default:
                    digits = new String[]{"\u216B", "\u2162", "\u2165",
                            "\u2168"}; // ⅫⅢⅥⅨ
                    break;
                case 1:
                    digits = new String[]{"\u216B", "\u2160", "\u2161",
                            "\u2162", "\u2163", "\u2164", "\u2165", "\u2166",
                            "\u2167", "\u2168", "\u2169", "\u216A"}; // ⅫⅠⅡⅢⅣⅤⅥⅦⅧⅨⅩⅪ
                    break;
            }
        } else if (mUseNumerals) {
            switch (mDialDetail) {
                case 0:
                default:
                    digits = new String[]{"\u216B", "\u2162", "\u2165",
                            "\u2168"}; // ⅫⅢⅥⅨ
                    break;
                case 1:
                    // This branch builds 2 to 4 from repeated single numerals, while the branch
                    // above uses the combined numeral glyphs.
                    digits = new String[]{"\u216B", "\u2160", "\u2160\u2160",
                            "\u2160\u2160\u2160"
                            , "\u2160\u2160\u2160\u2160", "\u2164", "\u2165",
                            "\u2166", "\u2167", "\u2168", "\u2169",
                            "\u216A"}; // Ⅻ Ⅰ ⅠⅠ ⅠⅠⅠ ⅠⅠⅠⅠ Ⅴ Ⅵ Ⅶ Ⅷ Ⅸ Ⅹ Ⅺ
                    break;
            }
        } else if (mCustomString) {
            digits = mCustom;
        } else {
            switch (mDialDetail) {
                case 0:
                    digits = new String[]{"12", "3", "6", "9"};
                    break;
                case 1:
                    digits = new String[]{"12", "1", "2", "3", "4", "5", "6",
                            "7", "8", "9", "10", "11"};
                    break;
                default:
                    digits = new String[]{"12", "3", "6", "9"};
                    break;
            }
        }



        Paint drawPaint = new Paint();


        // Set up the outer stroke of the Date Wheel
        int radius = mDiameter * scaleSize;

        if (mShouldStroke) {
            drawPaint.setColor(mStrokeColor);
            drawPaint.setStrokeWidth(mStrokeSize);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setAntiAlias(true);

            switch (mStrokeStyle) {
                case 0: // Solid Line

                    // Do nothing :)
                    break;

                case 1: // Dashes

                    // Dash and gap lengths are scaled, but the stroke width set above is not.
                    drawPaint.setPathEffect(new DashPathEffect(new float[] {
                            mStrokeStyleDash * scaleSize,
                            mStrokeStyleSpace * scaleSize}, 0));

                    break;

            }

            switch (mStrokeAlign) {
                case 0: // Center Align

                    canvas.drawCircle(mIsWatch ? 160 : 640, mIsWatch ? 160 : 640, radius, drawPaint);

                    break;
                default: // Inside Align

                    // Pulling the radius in by half the stroke width keeps the whole stroke inside
                    // the given radius.
                    canvas.drawCircle(mIsWatch ? 160 : 640, mIsWatch ? 160 : 640, radius - (mStrokeSize / 2), drawPaint);

                    break;

            }

        }

        if (mShowHourMarks) {
            // Set up Hour Marks for Date Wheel
            float circumference = (float) (2 * Math.PI * (radius - mHourMarkSize / 2.0f)); //2*pi*r
            // Length of one degree of arc on the circle through the middle of the marks, so the
            // dash pattern can be given in degrees.
            float percentToScale = (float) (circumference / 360.0f);

            // A 5 degree dash plus an 85 degree gap repeats every 90 degrees, which gives four
            // marks around the circle.
            int spaceToNextHour = 85;
            int hourLengthLength = 5;

            drawPaint.setColor(mHourMarkColor);
            drawPaint.setStrokeWidth(mHourMarkSize);
            drawPaint.setStyle(Paint.Style.STROKE);

            drawPaint.setPathEffect(new DashPathEffect(new float[] {
                    hourLengthLength *percentToScale,
                    spaceToNextHour * percentToScale}, 0));

            drawPaint.setAntiAlias(true);

            // Drawn at the same inset radius that the circumference was measured at, so the dash
            // pattern lines up with the circle.
            canvas.drawCircle(mIsWatch ? 160 : 640, mIsWatch ? 160 : 640, radius - (mHourMarkSize / 2), drawPaint);


            Toast.makeText(mContext, "R: " + (2 * Math.PI * (radius - (mHourMarkSize / 2))), Toast.LENGTH_LONG).show();
        }

        // Set up paint for Numbers to be drawn
        drawPaint.setColor(mTextColor);
        // Font size is set again for each digit in drawTextRound, so this value only lasts until
        // the first digit is drawn.
        drawPaint.setStrokeWidth(2);
        drawPaint.setTextSize(mFontSize * scaleSize);
        drawPaint.setTextAlign(Paint.Align.CENTER);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.FILL);

        if (mFont != null) {
            // Load the named font from the storage directory
            File tempFile = new File(Environment.getExternalStorageDirectory(),
                    mFont);
            // A missing font file leaves the default typeface in place without an error.
            if (tempFile.exists()) {
                Typeface tempType = Typeface.createFromFile(tempFile);
                drawPaint.setTypeface(tempType);
            }
        }

        // Get height offset for drawText to use so that text is centered
        // correctly.
        int heightOffset = getHeightOffset(drawPaint, digits);

        // Begin drawing text according to Dial Detail
        switch (mDialDetail) {
            case 0:
                // Angle 270 is the top of the canvas because y grows downward, so 0 is the right
                // side and 90 is the bottom.
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 0, 270, 0);
                // Each call takes a position angle and a text rotation; with force39 the labels at
                // 3 and 9 stay upright.
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 1, 0, mForce39 ? 0 : 90);
                // The flip48 option keeps the bottom label upright instead of rotating it to 180.
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 2, 90, mFlip48 ? 0 : 180);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 3, 180, mForce39 ? 0 : 270);
                break;
            // Detail 2 draws no digits.
            case 2:
                break;
            default:
                // Index i sits at 270 + 30*i degrees and is rotated by 30*i, so each label faces
                // the centre unless a flag overrides it.
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 0, 270, 0);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 1, 300, 30);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 2, 330, 60);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 3, 0, mForce39 ? 0 : 90);
                // With flip48 the labels from 4 to 8 are turned 180 degrees from the usual angle
                // so they read upright at the bottom.
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 4, 30, mFlip48 ? -60 : 120);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 5, 60, mFlip48 ? -30 : 150);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 6, 90, mFlip48 ? 0 : 180);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 7, 120, mFlip48 ? 30 : 210);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 8, 150, mFlip48 ? 60 : 240);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 9, 180, mForce39 ? 0 : 270);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 10, 210, 300);
                drawText(drawPaint, digits, canvas, scaleSize, heightOffset, 11, 240, 330);
                break;
        }

        Toast.makeText(mContext, "Rendered in " + (System.currentTimeMillis() - start) + "ms.", Toast.LENGTH_LONG).show();

        // return final bitmap
        return bitmap;
    }

    /**
     * Returns the height offset required to draw the Date Wheel so that it
     * shows up centered in the bitmap.
     */
    private int getHeightOffset(Paint paint, String[] digits) {
        // A null digits array throws here.
        int temp = 0;
        for (String tempDigit : digits) {
            Rect textBounds = new Rect();
            paint.getTextBounds(tempDigit, 0, tempDigit.length(), textBounds);
            if (textBounds.height() > temp)
                temp = textBounds.height();
        }
        return temp;
    }

    /**
     * Draws the text for a Date Dial.
     *
     * @param paint            The Paint instance to use for drawing text.
     * @param digits           The digits which are used in the Date Wheel.
     * @param canvas           The Canvas to draw on.
     * @param scaleSize        The scale factor to scale the size of the Date Wheel.
     * @param heightOffset     The height to offset so that the Date Wheel is centered
     *                         in the Bitmap.
     * @param id               The individual id of the String in digits and custom to draw.
     * @param offset           The location where the text should be located on the Date
     *                         Wheel.
     * @param rotation_degrees The rotation of the text, should it exist, on the Date
     *                         Wheel.
     */
    private void drawText(Paint paint, String[] digits, Canvas canvas, int scaleSize, int heightOffset, int id, int offset, int rotation_degrees) {
        drawTextRound(paint, digits, canvas, scaleSize, heightOffset, id,
                offset, rotation_degrees);
    }

    /**
     * Draws the text for a Date Dial. Calculates (x, y) offset such that text
     * shows up in a nice neat circle, perfect for round watches.
     */
    private void drawTextRound(Paint paint, String[] digits, Canvas canvas,
                               int scaleSize, int heightOffset, int id, int offset,
                               int rotation_degrees) {
        // Calculate the final offset, %'age and multiply with diameter
        int radius = mDiameter * scaleSize - heightOffset
                - mDistanceFromEdge * scaleSize;

        int component_00 = (int) (radius * Math.cos(Math.toRadians(offset)))
                + (mIsWatch ? 160 : 640);
        int component_01 = (int) (radius * Math.sin(Math.toRadians(offset)));
        // Seriously screwy code, but this makes sure everything is centered
        // just right!
        int text_x_offset = component_00;
        // Adding half the glyph height moves the baseline down so the glyph is roughly centred on
        // the computed point.
        int text_y_offset = component_01 + (mIsWatch ? 160 : 640)
                + heightOffset / 2;

        // Rotate if needed, and set rotation parameters too
        if (mTextRotate) {
            canvas.save();
            // The rotation pivot is the glyph's visual centre, which is half a glyph height above
            // the baseline.
            canvas.rotate(rotation_degrees, text_x_offset, text_y_offset
                    - heightOffset / 2);
        }

        // This array is indexed by id, so it needs an entry for every label drawn: 12 entries for
        // the default dial detail.
        if (mIndividualFontSizes != null) {
            // Set Font Size and draw the text on the canvas so it's rendered
            paint.setTextSize(mIndividualFontSizes[id] * scaleSize);
        } else {
            paint.setTextSize(mFontSize * scaleSize);
        }

        // An id past the end of digits throws here, for example when detail 1 is used with a
        // four-entry array.
        canvas.drawText(digits[id], text_x_offset, text_y_offset, paint);


        // Restore state of canvas variable after using it to draw rotated text
        if (mTextRotate) {
            // Matches the save above, so rotations from one label never carry over to the next.
            canvas.restore();
        }

    }

}
