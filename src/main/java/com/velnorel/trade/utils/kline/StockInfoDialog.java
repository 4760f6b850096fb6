/*
 * A centered, full-width dialog that shows a quote snapshot's figures in a fixed layout and closes
 * when its content area is tapped. The constructor inflates the layout and looks up every
 * TextView, so refresh can be called at any point after construction. refresh writes each
 * QuoteSnap field into its view. Prices, ratios, large amounts and the listing date are formatted
 * through the base utility classes.
 */
package com.velnorel.trade.utils.kline;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.trade.R;
import com.zx.datamodels.quote.entity.QuoteSnap;

public class StockInfoDialog extends Dialog {

	private View contentView;

	public StockInfoDialog(Context context) {
		// Resolves the style named transparentDialog by its name at runtime instead of through an
		// R constant.
		this(context, ResourceIdUtils.getStyleId(context, "transparentDialog"));
	}

	public StockInfoDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		// The layout must be set before initView, which looks up views inside it. The window
		// attributes are adjusted afterwards.
		setContentView(R.layout.trade_stock_info_dialog);
		initView();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Only the width is forced to match the parent; the height is left as the theme and layout
		// give it.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	private void initView() {
		contentView = findViewById(R.id.content_view);
		// A tap anywhere on the content view dismisses the dialog.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		jkjTv = (TextView) findViewById(R.id.jkj_tv);
		zsjTv = (TextView) findViewById(R.id.zsj_tv);
		zgjTv = (TextView) findViewById(R.id.zgj_tv);
		zdjTv = (TextView) findViewById(R.id.zdj_tv);

		cjlTv = (TextView) findViewById(R.id.cjl_tv);
		cjeTv = (TextView) findViewById(R.id.cje_tv);
		kclTv = (TextView) findViewById(R.id.kcl_tv);
		zszTv = (TextView) findViewById(R.id.zsz_tv);

		hslTv = (TextView) findViewById(R.id.hsl_tv);
		ztjTv = (TextView) findViewById(R.id.ztj_tv);
		zfTv = (TextView) findViewById(R.id.zf_tv);
		dtjTv = (TextView) findViewById(R.id.dtj_tv);

		lbTv = (TextView) findViewById(R.id.lb_tv);
		wpTv = (TextView) findViewById(R.id.wp_tv);
		jjTv = (TextView) findViewById(R.id.jj_tv);
		npTv = (TextView) findViewById(R.id.np_tv);

		ssjTv = (TextView) findViewById(R.id.ssj_tv);
		zzdfTv = (TextView) findViewById(R.id.zzdf_tv);
		ssrq = (TextView) findViewById(R.id.ssrq_tv);

	}

	/**
	 * Value views from the layout, assigned in initView and written only by refresh.
	 */
	private TextView jkjTv, zsjTv, zgjTv, zdjTv;
	private TextView cjlTv, cjeTv, kclTv, zszTv;
	private TextView hslTv, ztjTv, zfTv, dtjTv;
	private TextView lbTv, wpTv, jjTv, npTv;
	private TextView ssjTv, zzdfTv, ssrq;

	/**
	 * quoteSnap must be non-null, since it is dereferenced at once. Prices go through parsePrice,
	 * ratio fields through parseRatio, money totals through format(..., true), and the listing
	 * date through formatDateStr.
	 */
	public void refresh(QuoteSnap quoteSnap) {
		jkjTv.setText(DoubleUtils.parsePrice(quoteSnap.getOpenPrice()));
		zsjTv.setText(DoubleUtils.parsePrice(quoteSnap.getPreClosePrice()));
		zgjTv.setText(DoubleUtils.parsePrice(quoteSnap.getHighPrice()));
		zdjTv.setText(DoubleUtils.parsePrice(quoteSnap.getLowPrice()));

		// The two counts are shown raw with String.valueOf, unlike the formatted money fields
		// beside them.
		cjlTv.setText(String.valueOf(quoteSnap.getTotalAmount()));
		kclTv.setText(String.valueOf(quoteSnap.getReserveAmount()));
		zszTv.setText(DoubleUtils.format(quoteSnap.getCapital(), true));
		cjeTv.setText(DoubleUtils.format(quoteSnap.getTotalMoney(), true));

		hslTv.setText(DoubleUtils.parseRatio(quoteSnap.getExchangeRate()));
		ztjTv.setText(DoubleUtils.parsePrice(quoteSnap.getMaxPrice()));
		zfTv.setText(DoubleUtils.parseRatio(quoteSnap.getAmplitude()));
		dtjTv.setText(DoubleUtils.parsePrice(quoteSnap.getMinPrice()));

		lbTv.setText(DoubleUtils.parsePrice(quoteSnap.getAmountRate()));
		wpTv.setText(DoubleUtils.format(quoteSnap.getOutAmount(), true));
		npTv.setText(DoubleUtils.format(quoteSnap.getInAmount(), true));
		jjTv.setText(DoubleUtils.parsePrice(quoteSnap.getBalancePrice()));

		ssjTv.setText(DoubleUtils.parsePrice(quoteSnap.getListPrice()));
		zzdfTv.setText(DoubleUtils.parseRatio(quoteSnap.getTotalWaveRate()));
		ssrq.setText(TimeFormatUtils.formatDateStr(quoteSnap.getListDate()));
	}
}
