/*
 * Draws a fixed row of input cells over an EditText, replacing the normal text rendering with its
 * own onDraw. Attributes set the cell count, size and spacing, and whether each entered character
 * shows as a filled dot or as the character itself; a length filter caps input at the cell count.
 * drawContent paints the entries and a blinking cursor in the next empty cell, reposting a handler
 * runnable that invalidates just the cursor area every 600 ms. When the last cell is filled it
 * calls onInputFull once, and isInputFulled holds it back until a delete key or clearText resets
 * it.
 */
package com.dalvebex.android.common.widget.edit_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalvebex.android.common.R;
import com.talreren.base.util.DensityUtils;

/**
 * 输入框的格子View：黑色圆形
 *
 */

public class InputBoxView extends AppCompatEditText implements View.OnKeyListener {
    /**
     * 密码数量
     */
    public int passwordNumber = 6;
    /**
     * 密码颜色
     */
    public int passwordColor = 0xff000000;
    /**
     * 密码的半径
     */
    public int passwordRadius = 4;
    /**
     * 密码之间的距离
     */
    public int itemDistance = 0;
    /**
     * 光标颜色
     */
    public int cursorColor = Color.parseColor("#FF4081");
    /**
     * 画笔
     */
    public Paint paint;
    /**
     * 每一项的宽度
     */
    public int itemWidth;
    /** * 每一项的背景样式,可以传入shape文件 */
    public Drawable itemBackground;
    /**
     * 输入事件的监听接口
     */
    public OnInputBoxListener inputBoxListener;
    /**
     * 输入的文本长度
     */
    public int textLength;
    /**
     * 是否是密码类型
     */
    public boolean isPassword = true;
    /**
     * 文本框内容大小
     */
    public int textSize = 14;
    /**
     * 是否已经触发了完成事件
     */
    public boolean isInputFulled = false;
    /**
     * 光标宽度
     */
    public int cursorWidth;
    /**
     * 光标高度
     */
    public int cursorHeight;
    /**
     * 是否是显示光标
     */
    public boolean isCursorShowing = false;
    /**
     * 绘制光标的Handler
     */
    public Handler handler = new Handler();

    public InputBoxView(Context context) {
        this(context, null);
    }

    public InputBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before the input type is chosen, because isPassword is only
        // known after initAttributes.
        initAttributes(context, attrs);
        initPaint();
        if (isPassword) {
            this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            this.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The system caret is hidden because drawContent draws its own cursor.
        this.setCursorVisible(false);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Registers onKey so a delete key can re-arm the full-input callback.
        this.setOnKeyListener(this);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputBoxView);
        passwordNumber = typedArray.getInteger(R.styleable.InputBoxView_box_passwordNumber, 6);
        passwordRadius = typedArray.getDimensionPixelSize(R.styleable.InputBoxView_box_passwordRadius, DensityUtils.dp2px(context, 4.0F));
        passwordColor = typedArray.getColor(R.styleable.InputBoxView_box_passwordColor, 0xff000000);
        itemDistance = typedArray.getDimensionPixelSize(R.styleable.InputBoxView_box_itemDistance, DensityUtils.dp2px(context, 7.0F));
        itemWidth = typedArray.getDimensionPixelOffset(R.styleable.InputBoxView_box_itemWidth, DensityUtils.dp2px(context, 20.0F));
        itemBackground = typedArray.getDrawable(R.styleable.InputBoxView_box_itemBg);
        isPassword = typedArray.getBoolean(R.styleable.InputBoxView_box_isPassword, true);
        textSize = typedArray.getDimensionPixelSize(R.styleable.InputBoxView_box_iTextSise, (int) DensityUtils.sp2px(context, 16.0F));
        cursorColor = typedArray.getColor(R.styleable.InputBoxView_box_cursorColor, cursorColor);
        cursorWidth = typedArray.getDimensionPixelSize(R.styleable.InputBoxView_box_cursorWidth, DensityUtils.dp2px(context, 2.0F));
        cursorHeight = typedArray.getDimensionPixelSize(R.styleable.InputBoxView_box_cursorHeight, DensityUtils.dp2px(context, 20.0F));
        typedArray.recycle();
        //限制输入字符的最大长度
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordNumber)});
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the height measured by EditText but replaces the width with one cell plus one gap
        // per box, trailing gap included; e.g. 6 cells of 20 px with 7 px gaps give 6 × 27 = 162
        // px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = 0;
        for (int i = 0; i < passwordNumber; i++) {
            widthSize += itemWidth + itemDistance;
        }
        setMeasuredDimension(widthSize, getMeasuredHeight());
        //设置背景的大小
        if (itemBackground != null) {
            // The drawable's bounds cover one cell at the origin; drawItemBackgrounds shifts the
            // canvas to reuse it for each cell.
            itemBackground.setBounds(0, 0, itemWidth, getMeasuredHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so EditText's own text is not painted; only the cells,
        // contents and cursor drawn here appear.
        drawItemBackgrounds(canvas);
        drawContent(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public final void drawContent(Canvas canvas) {
        textLength = getText().toString().trim().length();
        paint.setColor(passwordColor);
        paint.setStyle(Paint.Style.FILL);
        if (!isPassword) {
            paint.setTextSize(textSize);
            String text = getText().toString();
            for (int i = 0; i < textLength; i++) {
                // The centre of cell i is i × (itemWidth + itemDistance) + itemWidth / 2; e.g. i =
                // 2 with 20 px cells and 7 px gaps gives 40 + 14 + 10 = 64.
                int startX = i * itemWidth + itemWidth / 2 + i * itemDistance;
                String textContent = text.substring(i, i + 1);
                TextPaint textPaint = getPaint();
                // Baseline that centres the glyph box vertically: half the view height plus half
                // the font's top-to-bottom span, minus the part below the baseline.
                int baseLine = (int) ((getMeasuredHeight() / 2) + (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) / 2 - textPaint.getFontMetrics().bottom);
                canvas.drawText(textContent, startX - (int) paint.measureText(textContent) / 2, baseLine, paint);
            }
        } else {
            for (int i = 0; i < textLength; i++) {
                canvas.drawCircle(i * itemWidth + itemWidth / 2 + i * itemDistance, getHeight() / 2, passwordRadius, paint);
            }
        }

        //绘制光标
        if (textLength < passwordNumber && hasFocus()) {
            // Flips on every drawContent pass, so any redraw, not only the timed one, toggles the
            // cursor's visibility.
            isCursorShowing = !isCursorShowing;
            // Same cell-centre formula as the contents, with textLength as the index of the first
            // empty cell; the bar starts at that centre and extends cursorWidth to the right.
            int startX = textLength * itemWidth + itemWidth / 2 + textLength * itemDistance;
            int startY = (getHeight() - cursorHeight) / 2;
            int endX = startX + cursorWidth;
            int endY = getHeight() - startY;
            RectF rectF = new RectF(startX, startY, endX, endY);
            if (isCursorShowing) {
                paint.setColor(cursorColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectF, paint);
            }
            // Removing before posting keeps a single pending blink, however many redraws happen
            // within 600 ms.
            handler.removeCallbacks(runnable);
            //延时600ms重画，这样就光标就会闪
            handler.postDelayed(runnable, 600L);
        }

        // Fires once per fill; the flag is set only when a listener exists, so a listener attached
        // later still gets the event on the next draw.
        if (textLength == passwordNumber && !isInputFulled) {
            if (inputBoxListener != null) {
                inputBoxListener.onInputFull();
                isInputFulled = true;
            }
        }
    }

    public final void drawItemBackgrounds(Canvas canvas) {
        if (itemBackground == null) {
            return;
        }
        int left = 0;
        for (int i = 0; i < passwordNumber; i++) {
            // Translates to the cell's left edge, draws, and translates back, so the canvas is
            // unchanged for drawContent; e.g. left advances 0, 27, 54 with 20 px cells and 7 px
            // gaps.
            canvas.translate(left, 0.0F);
            itemBackground.draw(canvas);
            canvas.translate(-left, 0.0F);
            left += itemWidth + itemDistance;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            isInputFulled = false;
        }
        // Returning false leaves the key to the EditText, so the character is still deleted.
        return false;
    }

    public void setOnInputBoxListener(OnInputBoxListener inputBoxListener) {
        this.inputBoxListener = inputBoxListener;
    }


    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int startX = textLength * itemWidth + itemWidth / 2 + textLength * itemDistance;
            int startY = (getHeight() - cursorHeight) / 2;
            int endX = startX + cursorWidth;
            int endY = getHeight() - startY;
            // Invalidates only the cursor rectangle, recomputed from the current textLength; the
            // resulting draw reruns drawContent, which toggles the cursor and posts this runnable
            // again.
            InputBoxView.this.postInvalidate(startX,startY,endX,endY);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending blink so the handler holds no callback for a detached view.
        handler.removeCallbacks(runnable);
    }

    /**
     * 清空文字输入
     */
    public void clearText() {
        setText("");
        // Resetting the flag lets onInputFull fire again when the cells are refilled.
        isInputFulled = false;
    }

    public interface OnInputBoxListener {
        void onInputFull();
    }

}
