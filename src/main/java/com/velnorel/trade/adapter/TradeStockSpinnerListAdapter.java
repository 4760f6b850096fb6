/*
 * Feeds a stock picker: each TradeSnapVo becomes a name/code row in the drop-down, and
 * refreshSpinnerHead builds the header, which shows either the chosen stock or a search box. Each
 * change to the search text is passed to the OnSearchListener. Touching the box or tapping the
 * stock info posts a KeyboardListenerEvent on the default EventBus, and the tap also opens the
 * TradeSpinner's drop-down. refreshSpinnerHead stores the header views in fields, so
 * popupWindowDismiss and clearView only work after it has run at least once. mSelectedIndex stays
 * -1 while nothing is picked.
 */
package com.velnorel.trade.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.ui.BaseActivity;
import com.velnorel.trade.R;
import com.velnorel.trade.model.eventBus.KeyboardListenerEvent;
import com.velnorel.trade.widget.TradeSpinner;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;

import org.greenrobot.eventbus.EventBus;

/**
 * 股票选择器适配器
 */
public class TradeStockSpinnerListAdapter extends SimpleLibraryBaseAdapter<TradeSnapVo, TradeStockSpinnerListAdapter.ViewHolder> {

    private LayoutInflater inflater;

    private TextView stockNameTv;
    private TextView stockCodeTv;
    private View stockInfoLayout;
    private EditText searchEt;

    /**
     * Extra right padding added on top of each row's captured base padding; 0 leaves rows as laid
     * out. For example, a base of 16 and an offset of 40 give 56 on every row.
     */
    private int rightOffset = 0;
    private int rightPadding = -1;

    /**
     * -1 means no stock is chosen. It is set only from outside through setSelectedIndex and reset
     * by clearView, and popupWindowDismiss reads it to decide whether to switch the header back.
     */
    private int mSelectedIndex = -1;

    private OnSearchListener mListener;
    private TradeSpinner mSpinner;

    public TradeStockSpinnerListAdapter(Context context) {
        super(context, ViewHolder.class);
        inflater = LayoutInflater.from(context);
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setSelectedIndex(int index) {
        this.mSelectedIndex = index;
    }

    public void setSpinner(TradeSpinner spinner) {
        this.mSpinner = spinner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A negative value means the base padding has not been captured yet. Recycled views already carry the
        // added offset, so the offset is applied to the captured base instead of being re-read. The
        // base is captured once, even when the layout's own right padding is 0.
        if (rightPadding < 0) {
            rightPadding = view.getPaddingRight();
        }

        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), rightPadding + rightOffset, view.getPaddingBottom());
        return view;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, TradeSnapVo item, ViewHolder holder) {
        holder.stockNameTv.setText(item.getName());
        holder.stockCodeTv.setText(item.getCode());
    }

    /**
     * A position of -1 shows an empty search box. Any other value must be a valid list index,
     * because getItem(position) supplies the name and code. The cached header fields are rebound
     * on each call, so later methods act on the most recent header view.
     */
    public View refreshSpinnerHead(View convertView, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_stock_spinner_header, null);
        }

        stockInfoLayout = convertView.findViewById(R.id.stock_info_layout);
        stockCodeTv = (TextView) convertView.findViewById(R.id.stock_code_tv);
        stockNameTv = (TextView) convertView.findViewById(R.id.stock_name_tv);
        searchEt = (EditText) convertView.findViewById(R.id.search_et);

        if (position == -1) {
            stockInfoLayout.setVisibility(View.GONE);
            stockNameTv.setText("");
            stockCodeTv.setText("");

            searchEt.setVisibility(View.VISIBLE);
        } else {
            stockInfoLayout.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);

            TradeSnapVo item = getItem(position);
            stockNameTv.setText(item.getName());
            stockCodeTv.setText(item.getCode());
        }

        // Returns false so the EditText still handles the touch itself; the event is posted only
        // on finger-up, once per tap.
        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    EventBus.getDefault().post(new KeyboardListenerEvent(true));
                }
                return false;
            }
        });

        stockInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the stock info for a focused search box and shows the keyboard. The
                // context must be a BaseActivity, or the cast throws ClassCastException.
                stockInfoLayout.setVisibility(View.GONE);
                searchEt.setVisibility(View.VISIBLE);
                searchEt.requestFocus();
                ((BaseActivity) getContext()).showKeyBoard(searchEt);
                EventBus.getDefault().post(new KeyboardListenerEvent(true));

                if (mSpinner != null) {
                    mSpinner.showDropDown();
                }
            }
        });

        // Removing before adding keeps a reused header from holding the same watcher twice, which
        // would send two onSearch calls per keystroke.
        searchEt.removeTextChangedListener(watcher);
        searchEt.addTextChangedListener(watcher);

        return convertView;
    }

    /**
     * Acts only when a stock is chosen. It hides the search box, shows the stock info again and
     * clears any typed text, and because the watcher is still attached, clearing sends an empty
     * keyword to onSearch. With nothing chosen, the header stays in search mode.
     */
    public void popupWindowDismiss(boolean clickEvent) {
        if (mSelectedIndex != -1) {
            searchEt.setVisibility(View.GONE);
            stockInfoLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(searchEt.getText().toString())) {
                searchEt.setText("");
            }
        }
    }

    @Layout("trade_row_stock_spinner_item")
    public final static class ViewHolder {
        @ResourceId("stock_name_tv")
        public TextView stockNameTv;

        @ResourceId("stock_code_tv")
        public TextView stockCodeTv;
    }

    public void setSearchListener(OnSearchListener listener) {
        this.mListener = listener;
    }

    public static interface OnSearchListener {
        void onSearch(String keyword);
    }

    /**
     * Detaches the watcher while the text is reset, so no search for an empty keyword fires. It
     * then empties the list and redraws, reattaches the watcher and marks nothing as selected.
     */
    public void clearView() {
        searchEt.removeTextChangedListener(watcher);
        searchEt.setText("");
        searchEt.setVisibility(View.VISIBLE);
        stockCodeTv.setText("");
        stockNameTv.setText("");
        clear();
        notifyDataSetChanged();
        searchEt.addTextChangedListener(watcher);
        mSelectedIndex = -1;
    }

    /**
     * Passes the full current text on every change, including deletions down to the empty string.
     */
    private TextWatcher watcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String keyword = s.toString().toString();
            if (mListener != null) {
                mListener.onSearch(keyword);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };
}
