/*
 * Builds an editable row for each BisOfferModel in a list of offers being published. Price,
 * quantity, transaction type, deadline and remark are all written straight into the item's
 * ProductAvailability. Text watchers copy what the user types back into the model. They are
 * detached before the fields are refilled and attached again afterwards, so binding a row does not
 * write its own values back. The deadline is chosen with a date dialog followed by a time dialog,
 * and then the whole list is redrawn. A remark edit opens another activity and records the row's
 * position in curEditRemarkPos, which the caller reads through getCurEditRemarkPos to match the
 * result to a row.
 */
package com.velnorel.trusteeship.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.LibraryBaseAdapter;
import com.velnorel.base.ui.UpdateTextContentActivity;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.base.widget.dialog.CustomTimePickerDialog;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.model.BisOfferModel;
import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.ProductAvailability;

import java.util.Calendar;
import java.util.Locale;

public class TrusteeshipPublishOfferAdapter extends LibraryBaseAdapter<BisOfferModel, TrusteeshipPublishOfferAdapter.ViewHolder> {

    /**
     * When this is 10 the row shows buying labels; any other value shows selling labels.
     */
    private int type;
    /**
     * Position of the row whose remark edit was last started; it keeps that value until another
     * remark button is tapped.
     */
    private int curEditRemarkPos;

    public int getCurEditRemarkPos() {
        return curEditRemarkPos;
    }

    public TrusteeshipPublishOfferAdapter(Context context, int type) {
        super(context, ResourceIdUtils.getLayoutId(context, "trusteeship_offer_edit_item"), ViewHolder.class);
        this.type = type;
    }

    @Override
    public void populateHolder(final int position, final View view, ViewGroup parent,
                                  final BisOfferModel item, final ViewHolder holder) {
        // Each watcher is bound to the item it was created for. Detaching it before the setText
        // calls below stops a recycled row from writing the new item's values into the previous
        // item.
        if (holder.quantityWatcher != null) {
            holder.inputQuantityEt.removeTextChangedListener(holder.quantityWatcher);
        }
        if (holder.offerWatcher != null) {
            holder.inputOfferEt.removeTextChangedListener(holder.offerWatcher);
        }
        holder.inputOfferEt.setTag(position);
        holder.inputQuantityEt.setTag(position);
        final HostStockProductMeta productMeta = item.getHostStockProductMeta();
        final ProductAvailability productAvailability = item.getProductAvailability();
        holder.productNameTv.setText(productMeta.getStockName());
        holder.exchangeNameTv.setText(productMeta.getMarketName());
        holder.floorPriceTv.setText(productMeta.getBaotuoPriceStr());
        holder.inputOfferEt.setText(DoubleUtils.parsePrice(productAvailability.getProductPrice(), ""));
        holder.inputQuantityEt.setText(IntegerUtils.parseToStr(productAvailability.getQuantity(), ""));
        if (productAvailability.getDateAvailable() != null) {
            // getTime() is in milliseconds and formatDate is given seconds, so 90,000 ms becomes
            // 90. A null date clears the text so a recycled row shows no stale deadline.
            holder.deadlineTv.setText(TimeFormatUtils.formatDate(productAvailability.getDateAvailable().getTime() / 1000, "yyyy-MM-dd HH:mm"));
        } else {
            holder.deadlineTv.setText("");
        }
        // The listener is attached before check() runs. Any check() that changes the selection
        // therefore writes 0 or 1 into this row's item, not the one the recycled view showed
        // before.
        holder.transTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.trusteeship_order_refund_cancel_reason_1) {
                    item.getProductAvailability().setTransactionType(0);
                } else if (i == R.id.trusteeship_order_refund_cancel_reason_2) {
                    item.getProductAvailability().setTransactionType(1);
                }
            }
        });
        // A null transaction type and 0 both select the first button; any other value selects the
        // second.
        if(item.getProductAvailability().getTransactionType() == null){
            holder.transTypeGroup.check(R.id.trusteeship_order_refund_cancel_reason_1);
        } else if(item.getProductAvailability().getTransactionType().equals(0)){
            holder.transTypeGroup.check(R.id.trusteeship_order_refund_cancel_reason_1);
        } else {
            holder.transTypeGroup.check(R.id.trusteeship_order_refund_cancel_reason_2);
        }
        if (type == 10) {
            holder.myOfferLabelTv.setText("我的求购价");
            holder.floorPriceLableTv.setText("当前最低出售价");
        } else {
            holder.myOfferLabelTv.setText("我的出售价");
            holder.floorPriceLableTv.setText("当前最高求购价");
        }
        // An empty or null remark shows the add-remark prompt instead of blank text.
        if (!TextUtils.isEmpty(item.getProductAvailability().getRemark())) {
            holder.remarkTv.setText(item.getProductAvailability().getRemark());
        } else {
            holder.remarkTv.setText("添加备注");
        }

        // Assigning the watcher inside the call stores it in the holder, so the next bind can
        // remove it. Text that does not parse as an integer, such as "" or "1.5", stores a null
        // quantity, while " 12 " is trimmed and stored as 12.
        holder.inputQuantityEt.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer productQuantity = null;
                try {
                    productQuantity = Integer.parseInt(s.toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                item.getProductAvailability().setQuantity(productQuantity);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        holder.inputOfferEt.addTextChangedListener(holder.offerWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the price to two decimals by removing the characters just inserted (start
                // to start + count) when the part after the first dot grows past two digits. For
                // example, typing 5 after "3.14" gives start 4 and count 1, which restores "3.14".
                // That setText re-enters this watcher, which now passes the check and stores 3.14
                // before the outer call returns.
                String oldCharSequence = s.toString();
                String[] afterPoint = oldCharSequence.split("\\.");
                if (afterPoint.length > 1 && afterPoint[1].length() > 2) {
                    String removeNewCharSequnce = "";
                    try {
                        removeNewCharSequnce = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If removing the insertion would leave the field empty, the text is kept and
                    // parsed as it stands.
                    if (!TextUtils.isEmpty(removeNewCharSequnce)) {
                        holder.inputOfferEt.setText(removeNewCharSequnce);
                        holder.inputOfferEt.setSelection(removeNewCharSequnce.length());
                        return;
                    }
                }
                Double productPrice = null;
                try {
                    // The price is read from the field itself. Text that is not a number,
                    // including an empty field, stores null.
                    productPrice = Double.parseDouble(holder.inputOfferEt.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                item.getProductAvailability().setProductPrice(productPrice);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The position bound here is used to look the item up again in setDeadline once the time
        // has been chosen.
        holder.editDeadlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeadline(position);
            }
        });

        holder.editRemarktBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is recorded before the edit screen opens, so the code handling its
                // result can find which row's remark to update.
                curEditRemarkPos = position;
                UpdateTextContentActivity.enterActivity(context, 3,
                        productAvailability.getRemark(), "修改备注");
            }
        });
    }

    /**
     * Shows a date dialog that starts on today and cannot go before the current moment. Its Done
     * button opens a time dialog preset to the current hour and minute. Setting a time stores the
     * chosen date and time, with seconds set to 0, as the item's available date, then rebinds
     * every row so the deadline text updates. Cancel changes nothing.
     */
    private void setDeadline(final int position) {
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The date listener is null because the picked date is read from the DatePicker in the
        // custom Done handler below.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, null, year, month, day);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // A fresh calendar keeps the current time of day, which becomes the time dialog's
                // starting hour and minute.
                final Calendar selectedCal = Calendar.getInstance(Locale.CHINA);
                selectedCal.set(Calendar.YEAR, year);
                selectedCal.set(Calendar.MONTH, month);
                selectedCal.set(Calendar.DATE, day);
                CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(context, new CustomTimePickerDialog.OnCustomTimeSetListener() {
                    @Override
                    public void OnTimeChange(int hour, int minute) {
                        selectedCal.set(Calendar.HOUR_OF_DAY, hour);
                        selectedCal.set(Calendar.MINUTE, minute);
                        selectedCal.set(Calendar.SECOND, 0);
                        getItem(position).getProductAvailability().setDateAvailable(selectedCal.getTime());
                        notifyDataSetChanged();
                    }
                }, selectedCal.get(Calendar.HOUR_OF_DAY), selectedCal.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Sets the current moment as the earliest selectable date.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime());
        datePickerDialog.show();
    }

    /**
     * Holds the row's views together with the two watchers currently attached, so populateHolder
     * can detach them before rebinding.
     */
    public static class ViewHolder {
        private View itemView;
        private TextView productNameTv;
        private TextView exchangeNameTv;
        private View editDeadlineBtn;
        private TextView deadlineTv;
        private View editRemarktBtn;
        private TextView remarkTv;
        private TextView floorPriceTv;
        private EditText inputOfferEt;
        private EditText inputQuantityEt;
        private TextView myOfferLabelTv;
        private TextView floorPriceLableTv;
        private RadioGroup transTypeGroup;
        private TextWatcher quantityWatcher;
        private TextWatcher offerWatcher;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.productNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "trusteeship_product_name_tv"));
            this.exchangeNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "exchange_name_tv"));
            this.editDeadlineBtn = itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "edit_deadline_btn"));
            this.deadlineTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "deadline_tv"));
            this.editRemarktBtn = itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "edit_remark_btn"));
            this.remarkTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "remark_tv"));
            this.floorPriceTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "floor_price_tv"));
            this.inputOfferEt = (EditText) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "input_offer_et"));
            this.inputQuantityEt = (EditText) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "input_quantity_et"));
            this.myOfferLabelTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "my_offer_label"));
            this.floorPriceLableTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "floor_price_label"));
            // The radio group is found by its generated R id; the other views are looked up by
            // name.
            this.transTypeGroup = (RadioGroup) itemView.findViewById(R.id.trusteeship_product_publish_trans_type);
        }
    }
}
