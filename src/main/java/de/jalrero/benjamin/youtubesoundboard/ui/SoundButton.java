/*
 * A custom view that draws a round, shadowed button holding either a play triangle or a two-bar
 * pause symbol, depending on the mPlaying flag. Colors and the starting state can come from XML
 * attributes, which are read before init() builds the paints; init() runs again whenever a color
 * setter changes a color. onMeasure stores the view size in fields, and onDraw derives the circle
 * and symbol bounds from them on every pass, so all shapes scale with the view. play() and pause()
 * flip the flag and call invalidate to redraw.
 */
package de.jalrero.benjamin.youtubesoundboard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import de.jalrero.benjamin.youtubesoundboard.R;

public class SoundButton extends View {
    public static final String TAG = SoundButton.class.getSimpleName();

    // Padding around the circle bounds in dp
    private static final float PADDING_DP = 2;

    /**
     * -1 marks a color as unset so init() can fill in the default; the one-argument constructor
     * reads no attributes and relies on this.
     */
    private int mBackgroundColor = -1;
    private int mButtonColor = -1;
    private Paint mBackgroundPaint;
    private Paint mButtonPaint;
    private int mDefaultBackgroundColor;
    private int mDefaultButtonColor;
    private RectF mCircleBounds;
    private RectF mPauseBounds;
    private RectF mPlayBounds;
    private Context mContext;
    private float mPauseRectDistance;
    private float mPlayRectWidth;
    private float mPlayRectHeight;
    private float mPauseRectHeight;
    private float mPauseRectWidth;
    /**
     * Set only in onMeasure and read by onDraw to place every shape.
     */
    private float width, height;
    private boolean mPlaying = false;

    // Padding around the circle bounds
    private float PADDING = PADDING_DP;

    public SoundButton(Context context) {
        super(context);
        init(context);
    }

    public SoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init(), so init only replaces colors that are still -1.
        initStyleAttributes(context, attrs);
        init(context);
    }

    public SoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyleAttributes(context, attrs);
        init(context);
    }

    private void initStyleAttributes(Context context, AttributeSet attributeSet) {
        // The fallback colors match the defaults used in init().
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PlayButton, 0, 0);

        try {
            mBackgroundColor = typedArray.getColor(R.styleable.PlayButton_backgroundColor, ContextCompat.getColor(context, R.color.dark_100));
            mButtonColor = typedArray.getColor(R.styleable.PlayButton_buttonColor, ContextCompat.getColor(context, R.color.light_100));
            mPlaying = typedArray.getBoolean(R.styleable.PlayButton_playing, false);
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    private void init(Context context) {
        // A software layer lets the shadow layer set on the circle paint render for non-text
        // shapes, which hardware acceleration on older Android versions skips.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;

        mDefaultBackgroundColor = ContextCompat.getColor(mContext, R.color.dark_100);
        mDefaultButtonColor = ContextCompat.getColor(mContext, R.color.light_100);

        // Falls back to the resource defaults only when neither the attributes nor a setter
        // supplied a color.
        if (mBackgroundColor == -1) mBackgroundColor = mDefaultBackgroundColor;
        if (mButtonColor == -1) mButtonColor = mDefaultButtonColor;

        /**
         * Initialize paint objects
         */
        // Background paint object
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setShadowLayer(10, 0, 0, Color.GRAY);

        // Button paint object
        mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mButtonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // FILL_AND_STROKE with a 5 px stroke pushes each symbol's edges 2.5 px outward beyond its
        // computed bounds.
        mButtonPaint.setStrokeWidth(5);
        mButtonPaint.setColor(mButtonColor);

        // Initialize objects
        mCircleBounds = new RectF();
        mPlayBounds = new RectF();
        mPauseBounds = new RectF();

        // Convert padding to fit display
        PADDING = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * Set up bounds of the objects in order to be able to draw them
         */
        // Outer circle bounds
        mCircleBounds.left = getPaddingLeft() + PADDING;
        // The circle box is the view shrunk by its padding plus PADDING; a 180 px view with no
        // padding and PADDING 6 gives a 168 px box.
        mCircleBounds.right = width - getPaddingRight() - PADDING;
        mCircleBounds.top = getPaddingTop() + PADDING;
        mCircleBounds.bottom = height - getPaddingBottom() - PADDING;

        float centerX, centerY;
        // Draws an outer circle
        centerX = width / 2;
        centerY = height / 2;

        // The radius is half the box's shorter side, and the center is always the view's center;
        // with the 168 px box the radius is 84.
        canvas.drawCircle(centerX, centerY, Math.min(mCircleBounds.width(), mCircleBounds.height()) / 2, mBackgroundPaint);

        // Update the pause rect width and height variables to fit the current size
        mPauseRectWidth = mCircleBounds.width() * 0.22f;
        // The sizes scale with the box, so a 168 px box gives a pause area 36.96 wide and 42 high,
        // with bars 10.08 wide.
        mPauseRectHeight = mCircleBounds.height() * 0.25f;
        mPauseRectDistance = mCircleBounds.width() * 0.06f;

        // Update the bounds of the rect object
        mPauseBounds.left = width / 2 - mPauseRectWidth / 2;
        // The pause area is centered on the view center.
        mPauseBounds.top = height / 2 - mPauseRectHeight / 2;
        mPauseBounds.right = mPauseBounds.left + mPauseRectWidth;
        mPauseBounds.bottom = mPauseBounds.top + mPauseRectHeight;

        // Update the play rect values
        mPlayRectWidth = (mCircleBounds.width() * 0.19f);
        mPlayRectHeight = (mCircleBounds.height() * 0.25f);
        // The left edge sits only width/3.2 left of center rather than width/2, so the triangle's
        // centroid, a third of the way from its base, lands near the center; a 31.92 px width puts
        // the base about 9.98 px left of center and the tip about 21.95 px right of it.
        mPlayBounds.left = (width / 2) - mPlayRectWidth / 3.2f;
        mPlayBounds.top = (height / 2) - mPlayRectHeight / 2;
        mPlayBounds.right = mPlayBounds.left + mPlayRectWidth;
        mPlayBounds.bottom = mPlayBounds.top +  mPlayRectHeight;

        // Depending on the current state draw either a play or a pause symbol
        if (mPlaying) {
            drawPause(canvas);
        } else {
            drawPlay(canvas);
        }
    }

    /**
     * Draws two rectangles in order to resemble a pause symbol
     */
    private void drawPause(Canvas canvas) {
        // Left rectangle
        canvas.drawRect(mPauseBounds.left, mPauseBounds.top, mPauseBounds.left + mPauseRectDistance, mPauseBounds.bottom, mButtonPaint);
        // Right rectangle
        canvas.drawRect(mPauseBounds.right - mPauseRectDistance, mPauseBounds.top, mPauseBounds.right, mPauseBounds.bottom, mButtonPaint);
    }

    /**
     * Draws the triangle in order to resemble a play symbol
     */
    private void drawPlay(Canvas canvas) {
        // A new path is built on every draw: down the left edge, to the tip at mid-height, and
        // back to the start.
        Path path = new Path();
        path.moveTo(mPlayBounds.left, mPlayBounds.top);
        path.lineTo(mPlayBounds.left, mPlayBounds.bottom);
        path.lineTo(mPlayBounds.right, mPlayBounds.centerY());
        path.lineTo(mPlayBounds.left, mPlayBounds.top);
        path.close();
        canvas.drawPath(path, mButtonPaint);
    }

    /**
     * Method that is called by an outside class to change the appearance to play
     */
    public void play() {
        // Setting the flag makes onDraw show the pause symbol; invalidate() schedules the redraw.
        mPlaying = true;
        invalidate();
    }

    /**
     * Method that is called by an outside class to change the appearance to pause
     */
    public void pause() {
        // Clearing the flag makes onDraw show the play triangle again.
        mPlaying = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size of the view
        float defaultSize = 60;

        // Convert default to a metric value to fit display metrics
        float defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultSize, mContext.getResources().getDisplayMetrics());
        // Both defaults are 60 dp, which is 180 px at 3x density.
        float defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultSize, mContext.getResources().getDisplayMetrics());

        int widthMode,heightMode;
        int widthSize,heightSize;

        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //Width
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if(widthMode == MeasureSpec.AT_MOST){
            // Uses the default size but never more than the parent allows; a 120 px limit with a
            // 180 px default gives 120.
            width = Math.min(defaultWidth, widthSize);
        }
        if(widthMode == MeasureSpec.UNSPECIFIED){
            width = defaultWidth;
        }

        //Height
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        if(heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(defaultHeight, heightSize);
        }
        if (heightMode == MeasureSpec.UNSPECIFIED){
            height = defaultHeight;
        }

        // The measured size is truncated to int, while the float width and height fields keep the
        // values onDraw uses.
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        // Only the circle paint's color changes, because View's own background is never set;
        // init() rebuilds the paints and bounds objects with the new color.
        init(mContext);
    }

    /**
     * Method to change the button color of the button
     */
    public void setButtonColor(int buttonColor) {
        mButtonColor = buttonColor;
        // Rebuilds the paints through init() so the symbols use the new color.
        init(mContext);
    }

    public boolean isPlaying() {
        // True while the pause symbol is shown.
        return mPlaying;
    }
}
