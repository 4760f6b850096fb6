/*
 * Checks stored permissions before a user makes a buy or sell offer, then sends them to stock
 * selection, an authorisation screen or a status message. clickOfferBtn relies on the integer
 * pref_trusteeship_state kept by UserPrefManager. The other checks read the cached User's buyer
 * and seller flags, getBuyerMct and getHsMct. showOfferTypeDialog reads the flags again when a
 * choice is tapped, not when the dialog opens. Wherever a check passes, a non-null listener gets
 * the result, and without one the stock chooser opens for the offer type.
 */
package com.velnorel.trusteeship.utils;

import android.content.Context;

import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.trusteeship.ui.BuyerAuthActivity;
import com.velnorel.trusteeship.ui.TrusteeshipAuthAgreementActivity;
import com.velnorel.trusteeship.ui.TrusteeshipChooseStockActivity;
import com.velnorel.trusteeship.ui.TrusteeshipMerchantAuthActivity;
import com.velnorel.trusteeship.ui.TrusteeshipMerchantDetailActivity;
import com.zx.datamodels.user.bean.entity.User;

import java.util.ArrayList;

/**
 * Description: 托管(馆典 和 馆内一些操作) 部分工具方法
 */
public class TrusteeshipUtils {

	/**
	 * A buy offer skips the state check completely. For a sale, state 5 passes, and state 7 or any
	 * value below 2 opens merchant authorisation. Any other value of 2 or more shows a message: 6
	 * rejected qualification, 4 rejected application, and others such as 3 under review.
	 */
	public static void clickOfferBtn(final Context context, final int offerType,
									 final OnApplyPassListener onApplyPassListener){
		
		if (offerType == TrusteeshipOfferTypeDef.TYPE_OFFER_BUY) { // 买入
			if (onApplyPassListener != null){
				onApplyPassListener.onApplyPass();
			} else {
				enterChooseStock(context, offerType);
			}
			return;
		}
		int trusteeshipState = UserPrefManager.getIntValue(context, "pref_trusteeship_state");
		if (trusteeshipState == 5){
			if (onApplyPassListener != null){
				onApplyPassListener.onApplyPass();
			} else {
				enterChooseStock(context, offerType);
			}
			return;
		}
		if (trusteeshipState != 7
				&& trusteeshipState >= 2){
			String message;
			if (trusteeshipState == 6){
				message = "你的包托管资质已被驳回，详细原因请咨询客服";
			} else if (trusteeshipState == 4){
				message = "你的包托管认证申请已被拒绝，详细原因请咨询客服";
			} else {
				message = "你的包托管认证申请正在审核中，请耐心等待结果";
			}
			DialogBuilderUtils.build(context)
					.setMessage(message)
					.setPositiveButton("知道了", null)
					.show();
			return;
		}
		TrusteeshipMerchantAuthActivity.enterActivity(context);
		
	}

	public interface OnApplyPassListener{
		void onApplyPass();
	}
	
	/**
	 * 点击求购和出售(馆内)
	 *
	 * @return true - 已认证
	 */
	public static boolean checkTrusteeshipSingleAuth(Context context, int offerType) {
		// This returns true only when the flag for the requested type is set. For example, a
		// buyer-only user asking for type 11 is sent to the agreement screen and gets false. A
		// type other than 10 or 11 passes when either flag is set.
		User user = UserPrefManager.getUserInfo(context);
		
		boolean bCan = false;
		if (!user.getBuyerMct() && !user.getHsMct()) {
			// 没有托管
			TrusteeshipAuthAgreementActivity.enterActivity(context);
		} else if (!user.getBuyerMct() && offerType == TrusteeshipOfferTypeDef.TYPE_OFFER_BUY) { // 没有求购权限
			TrusteeshipAuthAgreementActivity.enterActivity(context);
		} else if (!user.getHsMct() && offerType == TrusteeshipOfferTypeDef.TYPE_OFFER_SALE) { // 没有出售权限
			TrusteeshipAuthAgreementActivity.enterActivity(context);
		} else {
			bCan = true;
		}
		return bCan;
	}

	/**
	 * 点击求购和出售(馆典)
	 * 
	 * @param onCheckSuccessListener 权限满足时的回调
     */
	public static SlideFromBottomDialog checkTrusteeshipAuth(Context context, OnCheckSuccessListener onCheckSuccessListener) {
		// This returns null when the user has neither flag and the agreement screen was opened.
		// Otherwise it returns the choice dialog, which is already showing.
		User user = UserPrefManager.getUserInfo(context);

		SlideFromBottomDialog dialog = null;
		if (!user.getBuyerMct() && !user.getHsMct()) {
			// 没有托管
			TrusteeshipAuthAgreementActivity.enterActivity(context);
		}  else {
			// 选择包托入库/求购
			dialog = showOfferTypeDialog(context, onCheckSuccessListener);
		}
		
		return dialog;
	}


	/**
	 * 显示求购/出售选择弹窗
	 */
	private static SlideFromBottomDialog showOfferTypeDialog(Context context, final OnCheckSuccessListener onCheckSuccessListener) {
		// A final copy of the context is kept so the anonymous listener below can use it.
		final Context context2 = context;
		ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<SlideFromBottomDialogButtonModel>();

		SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
		uiBM1.setText("我要求购");

		SlideFromBottomDialogButtonModel uiBM2 = new SlideFromBottomDialogButtonModel();
		uiBM2.setText("我要出售");

		uiBtns.add(uiBM1);
		uiBtns.add(uiBM2);
		final SlideFromBottomDialog pDialog = new SlideFromBottomDialog(context, uiBtns);
		pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
			@Override
			public void onClickPb(int pos) {
				// The user is read again on each tap, so the flags are current at the moment of
				// the choice.
				User user = UserPrefManager.getUserInfo(context2);
				switch (pos) {
				case 0: // 求购
					if (!user.getBuyerMct()){
						// 非买家托管会员
						TrusteeshipAuthAgreementActivity.enterActivity(context2);
					} else {
						// 进入包托申请
						if (onCheckSuccessListener != null){ 
                            onCheckSuccessListener.onAction(TrusteeshipOfferTypeDef.TYPE_OFFER_BUY);
                        } else {
                            enterChooseStock(context2, TrusteeshipOfferTypeDef.TYPE_OFFER_BUY);
                        }
					}
					break;
				case 1: // 出售
					if (!user.getHsMct()){ // 不是包托管会员
						// A non-seller whose stored state is 2 or more is shown their own merchant
						// detail page instead of the agreement.
						if (UserPrefManager.getIntValue(context2, "pref_trusteeship_state") >= 2) {
							TrusteeshipMerchantDetailActivity.enterActivity(context2, UserPrefManager.getUserId(context2));
						} else {
							// 修改会员认证信息
							TrusteeshipAuthAgreementActivity.enterActivity(context2);
						}
                        
					} else {
						// 选择托管库存
						if (onCheckSuccessListener != null){ 
                            onCheckSuccessListener.onAction(TrusteeshipOfferTypeDef.TYPE_OFFER_SALE);
                        } else {
                            enterChooseStock(context2, TrusteeshipOfferTypeDef.TYPE_OFFER_SALE);
                        }
					}
					break;
				default:
					break;
				}
				// The dialog closes after every tap, including positions that no case handles.
				pDialog.dismiss();
			}
		});
		pDialog.show();
		
		return pDialog;
	}

	public interface OnCheckSuccessListener{
		void onAction(int offerType);
	}
	
	/**
	 * Unlike the dialog's buy path, this check sends a non-buyer to BuyerAuthActivity rather than
	 * to the agreement screen.
	 */
	private static void checkBuyerAuth(Context context, OnCheckSuccessListener onCheckSuccessListener) {
		User user = UserPrefManager.getUserInfo(context);
		
		if (!user.getBuyerMct()) {

			BuyerAuthActivity.enterActivity(context);
			
		} else {
			// 选择包托入求购
			if (onCheckSuccessListener != null){
				onCheckSuccessListener.onAction(TrusteeshipOfferTypeDef.TYPE_OFFER_BUY);
			} else {
				enterChooseStock(context, TrusteeshipOfferTypeDef.TYPE_OFFER_BUY);
			}
		}
		
	}
	
	/**
	 * Each path that passes a check without a listener reaches the stock chooser through this
	 * method, with the offer type.
	 */
	private static void enterChooseStock(Context context, int offerType){
		TrusteeshipChooseStockActivity.enterActivity(context, offerType);
	}

}
