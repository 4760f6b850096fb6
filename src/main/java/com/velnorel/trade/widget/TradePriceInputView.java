/*
 * Price entry field with minus and plus buttons that step the typed price by decimalDigits and
 * reformat it through DoubleUtils. Steps are bounded by floorPrice and ceilingPrice, which callers
 * set along with the step. All three start at 0, and clear resets them to 0, which disables both
 * buttons until a new step is set. The EditText is exposed for direct listeners, and setText keeps
 * the cursor at the end.
 */
package com.velnorel.trade.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.trade.R;

public class TradePriceInputView extends RelativeLayout {
    
    private View reduceBtn;
    private View increaseBtn;
    private EditText priceEt;
    
    /**
     * Used as the amount added or removed per click; a value of 0 makes both buttons do nothing.
     */
    private double decimalDigits;
    private double floorPrice;
    private double ceilingPrice;

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    public void setCeilingPrice(double ceilingPrice) {
        this.ceilingPrice = ceilingPrice;
    }

    public EditText getPriceEt() {
        return priceEt;
    }

    public void setDecimalDigits(double decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public void setTextSize(int textSize) {
        // The size is read as raw pixels, not scaled sp.
        this.priceEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public String getText() {
        return this.priceEt.getText().toString();
    }

    public void setText(String text) {
        this.priceEt.setText(text);
        this.priceEt.setSelection(priceEt.getText().length());
    }

    public void setSelection(int selection) {
        priceEt.setSelection(selection);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        priceEt.addTextChangedListener(watcher);
    }

    public void clear(){
        this.priceEt.setText("");
        this.decimalDigits = 0.0d;
        this.floorPrice = 0.0d;
        this.ceilingPrice = 0.0d;
    }

    public TradePriceInputView(Context context) {
        this(context, null);
    }

    public TradePriceInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradePriceInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setThemeColor casts this background to GradientDrawable, so it depends on this drawable
        // being a shape.
        setBackgroundResource(R.drawable.trade_shape_red_frame_bg);

        LayoutInflater.from(getContext()).inflate(R.layout.trade_include_price_input_view, this, true);
        reduceBtn = findViewById(R.id.reduce_btn);
        increaseBtn = findViewById(R.id.increase_btn);
        priceEt = (EditText) findViewById(R.id.price_et);

        reduceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(decimalDigits == 0){
                    return;
                }

                String price = priceEt.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    return;
                }

                // An unparsable entry leaves 0 here, which the next check turns into a no-op.
                double priceDouble = 0;
                try {
                    priceDouble = Double.parseDouble(price);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (priceDouble == 0){
                    return;
                }

                // The stop is at or below floorPrice; the result below is not clamped
                // to it.
                if (priceDouble <= floorPrice) {
                    return;
                }

                // Example: price 10.5, step 0.5 and floor 10 give 10.0; the next click then stops
                // because 10.0 is not above the floor.
                priceDouble = priceDouble - decimalDigits;
                priceEt.setText(DoubleUtils.parsePriceWithDecimalDigits(priceDouble, decimalDigits));
                priceEt.setSelection(priceEt.getText().length());

            }
        });

        increaseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(decimalDigits == 0){
                    return;
                }

                String price = priceEt.getText().toString().trim();
                // Empty or unparsable text counts as 0, so a click on an empty field yields one
                // step, such as 0.01, unless the ceiling is also 0.
                double priceDouble = 0;
                try {
                    priceDouble = Double.parseDouble(price);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same stop at or above ceilingPrice (a ceiling of 0 only stops at 0), with no
                // clamping.
                if (priceDouble == ceilingPrice || (ceilingPrice != 0 && priceDouble > ceilingPrice)) {
                    return;
                }

                // Example: with ceiling 20 and step 0.5, 19.5 becomes 20.0, which then equals the
                // ceiling and blocks further clicks.
                priceDouble = priceDouble + decimalDigits;
                priceEt.setText(DoubleUtils.parsePriceWithDecimalDigits(priceDouble, decimalDigits));
                priceEt.setSelection(priceEt.getText().length());

            }
        });
    }

    public void setThemeColor(@ColorInt int color) {
        ((GradientDrawable) getBackground()).setStroke(1, color);
        reduceBtn.setBackgroundColor(color);
        increaseBtn.setBackgroundColor(color);
    }
}
