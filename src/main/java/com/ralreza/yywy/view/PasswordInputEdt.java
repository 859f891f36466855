/*
 * EditText that draws a row of passwordLength rounded boxes and paints one typed character centred
 * in each. Typed text is not kept in the EditText. onTextChanged moves it into inputText and
 * clears the field, the delete key trims inputText, and onDraw draws from inputText and reports it
 * to the listener. Sizes and colors come from the PasswordInputEdt styleable attributes, with
 * density-scaled defaults.
 */
package com.ralreza.yywy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.ralreza.yywy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟支付密码的输入框
 */

public class PasswordInputEdt extends AppCompatEditText {
    /**
     * Pixel sizes read in initAttributes. boxSize is used for both the width and the height of
     * each box.
     */
    private int boxSpacing;
    private int cornerRadius;
    private int strokeWidth;
    private int boxSize;
    /**
     * Number of boxes drawn, and the most characters inputText can hold; defaults to 6.
     */
    private int passwordLength;
    private int textSize;
    private int textColor;
    private int borderColor;
    /**
     * The only copy of what was typed, up to passwordLength characters, since the real text is
     * cleared on every change.
     */
    private String inputText = "";
    /**
     * Rebuilt on every onDraw; the text drawing reads the box bounds from it.
     */
    private List<RectF> boxes = new ArrayList<>();
    private OnInputOverListener listener;
    private Paint borderPaint, textPaint;
    private Rect textBounds;

    public PasswordInputEdt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor reads the attributes first and then sets up the paints and behaviour.
        initAttributes(attrs, defStyleAttr);
        initViews();
    }

    public PasswordInputEdt(Context context) {
        super(context);
        initAttributes(null, 0);
        initViews();
    }

    public PasswordInputEdt(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
        initViews();
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputEdt, defStyle, 0);
        // Each default is converted from dp or sp to pixels with the display metrics; for example,
        // 36 dp becomes 108 px at density 3.
        boxSpacing = array.getDimensionPixelSize(R.styleable.PasswordInputEdt_boxSpacing, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        cornerRadius = array.getDimensionPixelSize(R.styleable.PasswordInputEdt_boxCornerRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        strokeWidth = array.getDimensionPixelSize(R.styleable.PasswordInputEdt_boxStrokeWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        boxSize = array.getDimensionPixelSize(R.styleable.PasswordInputEdt_boxSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics()));
        textSize = array.getDimensionPixelSize(R.styleable.PasswordInputEdt_boxTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        passwordLength = array.getInt(R.styleable.PasswordInputEdt_passwordLength, 6);
        textColor = array.getColor(R.styleable.PasswordInputEdt_boxTextColor, 0xFF666666); // 深灰色
        borderColor = array.getColor(R.styleable.PasswordInputEdt_boxBorderColor, 0xFF44CE61); // 绿色
        array.recycle();
    }

    private void initViews() {
        borderPaint = new Paint();
        textPaint = new Paint();
        textBounds = new Rect();

        // Removing the background drops the normal EditText underline, so only the drawn boxes
        // show.
        setBackgroundDrawable(null);
        setLongClickable(false); // 禁用长按粘贴的默认弹窗
        setTextIsSelectable(false); // 禁用文本选择
        setCursorVisible(false);

        textPaint.setStyle(Paint.Style.FILL);
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // The numeric input type is applied on each draw rather than at construction.
        setInputType(InputType.TYPE_CLASS_NUMBER);

        int x = 0, y = 0;
        float boxWidth = 0;
        float boxHeight = boxSize;
        boxes.clear();
        //连续坐标
        for (int i = 0; i < passwordLength; i++) {
            borderPaint.setColor(borderColor);
            x = strokeWidth;
            y = strokeWidth;
            boxWidth = boxSize;
            boxHeight = boxSize;
            // Box i starts at strokeWidth + (boxSize + boxSpacing) * i and is boxSize wide, inset
            // by strokeWidth from the top. For example, with stroke 3, size 108 and spacing 15,
            // box 2 spans 249 to 357.
            RectF rect = new RectF(x + (boxWidth + boxSpacing) * i, y, x + boxWidth + (boxWidth + boxSpacing) * i, y + boxHeight);
            // 绘制圆角矩形
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            boxes.add(rect);
        }

        // The listener gets inputText on every draw, not only when it is full, so it also sees
        // partial and shortened text.
        if (listener != null) {
            listener.onInputOver(inputText);
        }
        // Only as many boxes as there are typed characters get text. Each character is shifted
        // left by half its measured width and down by half its height from the box centre.
        for (int i = 0; i < inputText.length(); i++) {
            textPaint.getTextBounds(inputText, i, i + 1, textBounds);
            canvas.drawText(
                    inputText.substring(i, i + 1),
                    (boxes.get(i).left + (boxes.get(i).right - boxes.get(i).left) / 2) - (textBounds.width() / 2), boxes.get(i).top + (boxes.get(i).bottom - boxes.get(i).top) / 2 + (textBounds.height() / 2), textPaint);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete removes the last character and redraws, and the event still reaches the
        // superclass afterwards. With nothing typed, the event simply passes through.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            //Your action for delete key
            int length = inputText.length();
            if (length == 0)
                return super.onKeyDown(keyCode, event);
            inputText = inputText.substring(0, length - 1);
            invalidate();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Under AT_MOST, height is width / passwordLength, e.g. 600/6 = 100.
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = heightSpecSize;
        // UNSPECIFIED matches neither case and keeps the spec size as the height. The width is
        // always taken from the spec as given.
        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
                height = widthSpecSize / passwordLength;
                break;
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }
        setMeasuredDimension(widthSpecSize, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // inputText is still null if the EditText reports text during the superclass constructor,
        // because field initializers have not run yet; this check skips that call.
        if (inputText == null)
            return;

        // What fits of the real text is appended to inputText, then the real text is cleared.
        // The clearing triggers this method again with empty text, which appends nothing.
        if (inputText.length() < passwordLength) {
            // Only as many characters as still fit are taken; for example, with 4 of 6 typed and 3
            // arriving, 2 are appended. If inputText is already full, the keyboard is hidden
            // instead, which also happens on the clearing call right after the last character is
            // added.
            inputText += text.toString().substring(0, Math.min(text.length(), passwordLength - inputText.length()));
        } else {
            hideKeyboard();
        }
        if (text.toString().length() != 0) {
            setText("");
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnInputOverListener(OnInputOverListener listener) {
        this.listener = listener;
    }

    /**
     *
     * 完成密码输入的监听
     */
    public interface OnInputOverListener {
        void onInputOver(String password);
    }

    @Override
    public void setTextColor(int textColor) {
        // Stores the color for the box text only and does not call the superclass or redraw.
        // onDraw uses the new color on its next pass.
        this.textColor = textColor;
    }
}
