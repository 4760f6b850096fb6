/*
 * Validates form input with independent static checks and no shared state. Each check returns true
 * when the input is valid; otherwise it shows one short toast describing the problem and returns
 * false. Limits on names, signatures, tags and remarks are measured with StringUtils.cLength and
 * compared as floats. Phone, ID card and application parameters use plain String.length().
 */
package com.velnorel.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.velnorel.base.model.BisMarketModel;
import com.velnorel.base.model.BisTag;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.StringUtils;

import java.util.List;

public class InputMsgCheckManager {
    
    public static boolean checkVerificationCode(Context context, String code) {
        boolean result = true;
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showMsgByShort(context, "请输入验证码");
            result = false;
        } else {
            // Requires exactly six ASCII digits. String.matches must match the whole string, so
            // "1234567" and "12a456" both fail.
            String pattern = "[0-9]{6}";
            result = code.matches(pattern);
            if (!result) {
                ToastUtils.showMsgByShort(context, "验证码格式不对");
            }
        }
        return result;
    }
    
    public static boolean checkPassWd(Context context, String passwd) {
        boolean result = true;
        if (TextUtils.isEmpty(passwd)) {
            ToastUtils.showMsgByShort(context, "请输入密码");
            result = false;
        } else {
            // Allows 6 to 256 letters or digits only. For example, "abc12" (five characters) and
            // "abc 123" (contains a space) both fail.
            String pattern = "[A-Za-z0-9]{6,256}";
            result = passwd.matches(pattern);
            if (!result) {
                ToastUtils.showMsgByShort(context, "请输入密码，不得少于6位");
            }
        }
        return result;
    }
    
    public static boolean checkPhoneNum(Context context, String num) {
        boolean result = false;
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showMsgByShort(context, "请输入手机号");
        } else if (num.length() != 11) {
            ToastUtils.showMsgByShort(context, "手机号码必须11位");
        } else {
            result = Patterns.PHONE.matcher(num).matches();
            if (!result) {
                ToastUtils.showMsgByShort(context, "手机号码格式不对");
            }
        }
        return result;
    }
    
    public static boolean checkUserName(Context context, String nickName) {
        boolean result = false;
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showMsgByShort(context, "请输入昵称");
        } else if (nickName.length() < 1 || (StringUtils.cLength(nickName) > 10f)) {
            ToastUtils.showMsgByShort(context, "昵称必须1~10个字");
        } else {
            result = true;
        }
        return result;
    }
    
    public static boolean checkGroupName(Context context, String groupName) {
        boolean result = false;
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.showMsgByShort(context, "请输入圈子名称");
        } else if (groupName.length() < 1 || (StringUtils.cLength(groupName) > 10f)) {
            ToastUtils.showMsgByShort(context, "圈子名称必须1~10个字");
        } else {
            result = true;
        }
        return result;
    }
    
    public static boolean checkSignature(Context context, String signature) {
        boolean result = true;
        // There is no emptiness check, so a blank signature passes and only the 30-unit ceiling
        // applies.
        if (StringUtils.cLength(signature) > 30f) {
            ToastUtils.showMsgByShort(context, "用户签名不能超过30个字");
            result = false;
        }
        return result;
    }
    
    public static boolean checkIntroduce(Context context, String intr) {
        boolean result = true;
        if (StringUtils.cLength(intr) > 200f) {
            ToastUtils.showMsgByShort(context, "用户简介不能超过200个字");
            result = false;
        }
        return result;
    }
    
    public static boolean checkGroupIntr(Context context, String groupIntr) {
        boolean result = true;
        if (StringUtils.cLength(groupIntr) > 200f) {
            ToastUtils.showMsgByShort(context, "圈子简介不能超过200个字");
            result = false;
        }
        return result;
    }
    
    /**
     * An empty list and a list where no item isSelected() are both rejected with the same toast.
     */
    public static boolean checkSelectMarket(Context context, List<BisMarketModel> marketList) {
        boolean result = true;
        if (CollectionsUtils.isEmpty(marketList)) {
            ToastUtils.showMsgByShort(context, "至少选择一个");
            result = false;
        } else {
            int count = 0;
            for (int i = 0; i < marketList.size(); i++) {
                if (marketList.get(i).isSelected()) {
                    count++;
                }
            }
            if (count == 0) {
                ToastUtils.showMsgByShort(context, "至少选择一个");
                result = false;
            }
        }
        return result;
    }
    
    /**
     * A tag must be non-empty, within 8 cLength units, and not equal (case-sensitive) to any
     * existing getTag(). A null tagList skips the duplicate check.
     */
    public static boolean checkUserTagFormat(Context context, String tag, List<BisTag> tagList) {
        boolean result = true;
        if (TextUtils.isEmpty(tag)) {
            ToastUtils.showMsgByShort(context, "请填写标签");
            result = false;
        } else if (StringUtils.cLength(tag) > 8f) {
            ToastUtils.showMsgByShort(context, "标签自多不超过8个字");
            result = false;
        } else {
            if (tagList != null) {
                for (int i = 0; i < tagList.size(); i++) {
                    if (tag.equals(tagList.get(i).getTag())) {
                        ToastUtils.showMsgByShort(context, "标签已添加，请重新输入");
                        // Returns as soon as the first duplicate is found.
                        return false;
                    }
                }
            }
            result = true;
        }
        return result;
    }
    
    public static boolean checkIdcardNo(Context context, String idcardNo) {
        boolean result = false;
        if (TextUtils.isEmpty(idcardNo)) {
            ToastUtils.showMsgByShort(context, "请填写身份证号");
        } else if (idcardNo.length() > 20) {
            ToastUtils.showMsgByShort(context, "身份证格式不正确");
        } else {
            result = true;
        }
        return result;
    }
    
    public static boolean checkApplyTrusteeshipParams(Context context, String param, String content) {
        boolean result = true;
        // A null param passes. The content argument names the field in the toast.
        if (param != null && param.length() > 100) {
            ToastUtils.showMsgByShort(context, content + "内容太长");
            result = false;
        }
        return result;
    }
    
    public static boolean checkTrusteeshipRemark(Context context, String remark) {
        boolean result = true;
        // A null remark passes; otherwise it is limited to 50 cLength units.
        if (remark != null && (StringUtils.cLength(remark) > 50f)) {
            ToastUtils.showMsgByShort(context, "备注不能超过50个字");
            result = false;
        }
        return result;
    }

}
