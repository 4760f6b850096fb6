/*
 * Lets a user edit one existing offer (price, quantity, deadline, remark, transaction type), then
 * either submit it or delete it. enterActivity puts the offer id and a buy/sell flag into intent
 * extras, and initStatus reads them back. initData then fetches the Product through
 * TrusteeshipApiClient, and refreshView copies it into the views. The text watchers, the date and
 * time pickers, the radio group and the remark broadcast all write into that Product's
 * ProductAvailability, the one piece of shared state. editOffer checks and sends that
 * availability, and deleteTrusteeshipOffer removes the offer; both broadcast a local action on
 * success and close the screen after a delay.
 */
package com.velnorel.trusteeship.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.UpdateTextContentActivity;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.dialog.CustomTimePickerDialog;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.Product;
import com.zx.datamodels.store.entity.ProductAvailability;
import com.zx.datamodels.store.request.HostProductPricesRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * @Description:修改包托信息
 */
public class TrusteeshipEditOfferActivity extends SwipeBackActivity {

    /**
     * 包托id
     */
    private static final String EXTRA_PRODUCT_ID = "extra_product_id";

    /**
     * 是否是求购（或者出售）
     */
    private static final String EXTRA_IS_BUY = "extra_is_buy";

    /**
     * Id of the offer being edited, read from EXTRA_PRODUCT_ID; a value of zero means none was
     * passed, and initStatus then closes the screen.
     */
    private long productId;

    /**
     * Read from EXTRA_IS_BUY with true as the default; it only chooses the label wording in
     * initView.
     */
    private boolean isBuy;

    private View deletebtn;

    private TextView productNameTv;

    private TextView exchangeNameTv;

    private TextView floorPriceTv, floorPriceLableTv;

    private EditText inputOfferEt;

    private EditText inputQuantityEt;

    private View deadlineBtn;

    private TextView deadlineTv;

    private View remarkBtn;

    private TextView remarkTv;

    private RadioGroup transactionTypeRg;
    
    private TextView myOfferLabelTv;
    
    /**
     * Offer loaded from the server, null until loadProductDetail succeeds. The edit handlers write
     * into its ProductAvailability, and the quantity, price, remark, deadline and submit paths
     * check it for null first.
     */
    private Product product;

    /**
     * 修改包托信息
     *
     * @param context
     */
    public static void enterActivity(Context context, long productId, boolean isBuy) {
        Intent intent = new Intent(context, TrusteeshipEditOfferActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_IS_BUY, isBuy);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_activity_edit_offer");
    }

    @Override
    protected boolean initStatus() {
        // A missing id reads as 0, which is rejected just below; a missing flag reads as true.
        productId = getIntent().getLongExtra(EXTRA_PRODUCT_ID, 0);
        isBuy = getIntent().getBooleanExtra(EXTRA_IS_BUY, true);
        if (productId == 0) {
            // Closes the screen at once when no usable id was supplied.
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship_edit_offer")));
        createBackView();
        // Item id 1 is the value the listener below matches to run editOffer.
        toolbar.addTextMenuItem(Menu.NONE, 1, 1, "确定修改");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    editOffer();
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        // Views are looked up by resource name through the base class, not by generated R ids.
        deletebtn = findViewByIdInLibrary("delete_btn");
        productNameTv = (TextView) findViewByIdInLibrary("trusteeship_product_name_tv");
        exchangeNameTv = (TextView) findViewByIdInLibrary("exchange_name_tv");
        deadlineBtn = findViewByIdInLibrary("edit_deadline_btn");
        deadlineTv = (TextView) findViewByIdInLibrary("deadline_tv");
        remarkBtn = findViewByIdInLibrary("edit_remark_btn");
        remarkTv = (TextView) findViewByIdInLibrary("remark_tv");
        floorPriceTv = (TextView) findViewByIdInLibrary("floor_price_tv");
        inputOfferEt = (EditText) findViewByIdInLibrary("input_offer_et");
        inputQuantityEt = (EditText) findViewByIdInLibrary("input_quantity_et");
        myOfferLabelTv = (TextView) findViewByIdInLibrary("my_offer_label");
        floorPriceLableTv = (TextView) findViewByIdInLibrary("floor_price_label");
        transactionTypeRg = (RadioGroup) findViewByIdInLibrary("trusteeship_product_publish_trans_type");
        // isBuy only picks the wording of the offer-price label here; refreshView later sets the
        // toolbar title from the product's own sale/buy flag.
        if(isBuy) {
        	myOfferLabelTv.setText("我的求购价");
        	floorPriceLableTv.setText("当前最低出售价");
        } else {
        	myOfferLabelTv.setText("我的出售价");
        	floorPriceLableTv.setText("当前最低出售价");
        }
    }

    @Override
    protected void initEvent() {
        // The activity itself receives this click, in onClick at the end of the class, which asks
        // for confirmation before deleting.
        deletebtn.setOnClickListener(this);
        inputQuantityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // val stays null when the text is empty or not an integer, for example "12a", and
                // that null is written to the availability as it is.
                Integer val = null;
                try {
                    val = Integer.parseInt(s.toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Until the product has loaded, any typed quantity is wiped, because there is no
                // availability yet to hold it.
                if (product != null) {
                	product.getProductAvailability().setQuantity(val);
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        inputQuantityEt.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputOfferEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Limits the offer to two decimal places. Splitting on the dot turns "12.345" into
            	// ["12","345"], and a fraction longer than two digits makes the watcher undo the
            	// characters just typed.
            	String[] arrs = s.toString().split("\\.");
            	if (arrs.length > 1) {	//输入小数
            		if(arrs[1].length() > 2) {
                		String str = "";
                		try {
                    		// Cuts out the count characters inserted at start. For example, typing
                    		// "5" at the end of "12.34" gives s="12.345", start=5, count=1, so str
                    		// becomes "12.34".
                    		str = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                 		} catch (Exception e) {
                    		e.printStackTrace();
                		}
                		// If the cut would leave nothing, for instance when "1.234" is pasted into
                		// an empty field, the long fraction is kept and is parsed below.
                		if(!TextUtils.isEmpty(str)) {
                    		// setText runs this watcher again with the shortened text, which then
                    		// takes the normal parse path; the return keeps the rejected text from
                    		// being stored.
                    		inputOfferEt.setText(str);
                    		inputOfferEt.setSelection(str.length());
                    		return;
                		}
                	} 
            	}
            			
               
                Double val = null;
                try {
                    // Parses the field's current content rather than s, giving null for empty or
                    // unparsable input.
                    val = Double.parseDouble(inputOfferEt.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (product != null) {
                    product.getProductAvailability().setProductPrice(val);
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        inputOfferEt.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        deadlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeadline();
            }
        });
        remarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product == null) {
                    return;
                }
                // Opens a text editor seeded with the current remark; the edited text comes back
                // as the action_update_trusteeship_remark broadcast handled in doReceiver.
                UpdateTextContentActivity.enterActivity(mActivity, 3, product.getProductAvailability().getRemark(), "修改备注");
            }
        });
        transactionTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice sets the same type on both the product and its availability, because
                // editOffer sends only the availability.
                if (checkedId == R.id.trusteeship_order_refund_cancel_reason_1) {
                    product.setTransactionType(Order.OrderTypeDef.YOUBIQUAN_GURANTEE);
                    product.getProductAvailability().setTransactionType(Order.OrderTypeDef.YOUBIQUAN_GURANTEE);
                } else if (checkedId == R.id.trusteeship_order_refund_cancel_reason_2) {
                    product.setTransactionType(Order.OrderTypeDef.PAY_YOUSELF);
                    product.getProductAvailability().setTransactionType(Order.OrderTypeDef.PAY_YOUSELF);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A null cache policy is passed to the API client unchanged.
        loadProductDetail(null);
    }

    @Override
    protected void doReceiver(Intent intent) {
        // addReceiver registers only the remark action, so this switch has a single case.
        switch (intent.getAction()) {
            case "action_update_trusteeship_remark":
                String content = intent.getStringExtra("tag_update_text_content");
                // A missing extra becomes an empty string, so the check and setText always get a
                // non-null value.
                if (content == null) {
                    content = "";
                }
                // Only a remark that passes the check is shown and stored; otherwise the view and
                // the product stay unchanged.
                if (InputMsgCheckManager.checkTrusteeshipRemark(mActivity, content)) {
                    remarkTv.setText(content);
                    product.getProductAvailability().setRemark(content);
                }
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_update_trusteeship_remark");
        return true;
    }

    /**
     * 获取包托详细信息
     */
    private void loadProductDetail(String cachePolicy) {
        // On success the returned data replaces product and the views are refilled. Code 20 is
        // answered with a message that the offer was deleted and a delayed close, and any other
        // failure code is ignored.
        TrusteeshipApiClient.getTrusteeshipProductDetail(this, productId, cachePolicy, new ResponseListener<DataResponse<Product>>() {
            @Override
            protected void onSuccess(DataResponse<Product> response) {
                if (response.success()) {
                	product = response.getData();
                    refreshView();
                } else if (response.getCode() == 20) {
                    ToastUtils.showMsgByShort(mActivity, "该包托信息已删除");
                    ActivityDelayActionUtils.delayFinish(mActivity);
                }
            }
        });
    }

    /**
     * Copies product into the views; setDeadline also calls it so that a newly picked deadline
     * shows. Setting the EditTexts fires their watchers, which parse the values and write them
     * back into the same availability.
     */
    private void refreshView() {
        // A null or true sale/buy flag shows the sell title and false shows the buy title,
        // replacing the title set in initNavigationBar.
        if (product != null) {
        	//设置求购还是出售
        	if(product.getSaleBuyFlag() == null || product.getSaleBuyFlag()) {
        		toolbar.setExtendsTitle("我要出售");
        	} else {
        		toolbar.setExtendsTitle("我要求购");
        	}
            productNameTv.setText(product.getProductDesc().getName());
            exchangeNameTv.setText(product.getProductDesc().getTitle());
            floorPriceTv.setText(DoubleUtils.parsePrice(product.getMinPrice()));
            ProductAvailability productAvailability = product.getProductAvailability();
            if (productAvailability != null) {
                // A null price or quantity shows as an empty field through the "" defaults.
                inputOfferEt.setText(DoubleUtils.parsePrice(productAvailability.getProductPrice(), ""));
                inputQuantityEt.setText(IntegerUtils.parseToStr(productAvailability.getQuantity(), ""));
                if (!TextUtils.isEmpty(productAvailability.getRemark())) {
                    remarkTv.setText(productAvailability.getRemark());
                } else {
                    remarkTv.setText("添加备注");
                }
                if (productAvailability.getDateAvailable() != null) {
                    // getTime() is in milliseconds and is divided by 1000 before formatting, so
                    // 1700000000000 ms is passed as 1700000000.
                    deadlineTv.setText(TimeFormatUtils.formatDate(productAvailability.getDateAvailable().getTime() / 1000, "yyyy-MM-dd HH:mm"));
                }
            }
            // A type that matches neither constant leaves the radio group as it was.
            if (product.getTransactionType() != null) {
                if (Order.OrderTypeDef.YOUBIQUAN_GURANTEE.equals(product.getTransactionType())) {
                    // check() fires the change listener registered in initEvent, which writes the
                    // same type back into the product and its availability.
                    transactionTypeRg.check(R.id.trusteeship_order_refund_cancel_reason_1);
                } else if (Order.OrderTypeDef.PAY_YOUSELF.equals(product.getTransactionType())) {
                    transactionTypeRg.check(R.id.trusteeship_order_refund_cancel_reason_2);
                }
            }
        }
    }

    /**
     * @Description: 设置截止时间
     */
    private void setDeadline() {
        // Today's date seeds the picker's start value and, further down, its minimum date.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // No date-set listener is given; the chosen date is read from the picker when the positive
        // button is pressed.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, null, year, month, day);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // The new calendar keeps the current time of day, which seeds the time picker: a
                // date picked at 14:30 opens the time picker at 14:30.
                final Calendar selectedCal = Calendar.getInstance(Locale.CHINA);
                selectedCal.set(Calendar.YEAR, year);
                selectedCal.set(Calendar.MONTH, month);
                selectedCal.set(Calendar.DAY_OF_MONTH, day);
                CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(mActivity, new CustomTimePickerDialog.OnCustomTimeSetListener() {
                    @Override
                    public void OnTimeChange(int hourOfDay, int minute) {
                        selectedCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        selectedCal.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed, while milliseconds stay as the calendar had them.
                        selectedCal.set(Calendar.SECOND, 0);
                        // If the product has not loaded yet, the chosen deadline is discarded.
                        if (product == null) {
                            return;
                        }
                        product.getProductAvailability().setDateAvailable(selectedCal.getTime());
                        refreshView();
                    }
                }, selectedCal.get(Calendar.HOUR_OF_DAY), selectedCal.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The minimum is the current moment, so the date picker does not allow earlier days.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime());//限定最小时间为当前时间
        datePickerDialog.show();
    }

    /**
     * Checks the loaded availability and sends it, inside a one-element list, as an edit request.
     * The price must be non-null and the quantity must parse to more than zero. On success it
     * broadcasts action_edit_trusteeship_offer and closes after a delay; a server failure shows
     * the server's message and a network failure shows a network-error prompt.
     */
    private void editOffer() {
        if (product == null) {
            return;
        }
        List<ProductAvailability> availabilities = new ArrayList<>();
        ProductAvailability availability = product.getProductAvailability();
        if (availability.getProductPrice() == null) {
            ToastUtils.showMsgByShort(mActivity, "请填写" + product.getProductDesc().getName() + "的报价");
        } else if (IntegerUtils.parseToInt(availability.getQuantity()) <= 0) {
            ToastUtils.showMsgByShort(mActivity, product.getProductDesc().getName() + "的数量必须大于0");
        } else {
            availabilities.add(availability);
            tipDialog.showLoadingDialog("修改中..");
            HostProductPricesRequest request = new HostProductPricesRequest();
            request.setAvailabilities(availabilities);
            TrusteeshipApiClient.editTrusteeshipOffer(mActivity, request, new ResponseListener<Response>() {
                @Override
                protected void onSuccess(Response response) {
                    if (response.success()) {
                        tipDialog.showSuccess("修改成功");
                        localBroadcast.sendBroadcast(new Intent("action_edit_trusteeship_offer"));
                        ActivityDelayActionUtils.delayFinish(mActivity);
                    } else {
                        tipDialog.showFail(response.getMsg());
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    tipDialog.showNetError();
                }
            });
        }
    }

    /**
     * 删除包托信息
     */
    private void deleteTrusteeshipOffer() {
        // A loading dialog stays up until the delete request answers. Success broadcasts
        // action_delete_trusteeship_offer and closes the screen after a delay; failure shows the
        // server's message or a network error.
        tipDialog.showLoadingDialog("删除中..");
        // Uses the id on the loaded product, or the one passed in the intent if it has not loaded.
        long productId = product != null ? LongUtils.parseToLong(product.getProductId()) : this.productId;
        TrusteeshipApiClient.deleteTrusteeshipOffer(this, productId, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("删除成功");
                    localBroadcast.sendBroadcast(new Intent("action_delete_trusteeship_offer"));
                    ActivityDelayActionUtils.delayFinish(mActivity);
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Deletion runs only from the dialog's positive button; the cancel button has no listener
        // and just dismisses the dialog.
        if (v == deletebtn) {//删除包托
            DialogBuilderUtils.build(this).setMessage("是否删除此报价?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteTrusteeshipOffer();
                }
            }).setNegativeButton("取消", null).show();
        }
    }
}
