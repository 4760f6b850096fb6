package com.velnorel.youbiquan.model.topic;

import com.velnorel.youbiquan.widget.text.EnumHashTagType;

/**
 * The kind of a tag inside a post's text: its look (EnumHashTagType: @user, #topic#, $stock$) and
 * its subtype, the objType that a click on the tag opens through CustomJumpManager (40 user,
 * 1 stock, 70/100/110/120 the topic's type).
 */
public class HashTag {

    private EnumHashTagType type;
    private int subType;

    private HashTag(EnumHashTagType type) {
        this.type = type;
    }

    /**
     * A new tag of this type. Each call returns its own instance, since callers set the subtype
     * on it.
     */
    public static HashTag getHashTag(EnumHashTagType type) {
        return new HashTag(type);
    }

    /**
     * The tag for a resource of this objType, with the objType as its subtype: 40 is a user (@),
     * 1 a stock ($), 70/100/110/120 a topic (#). Any other objType (or null) has no tag and gives
     * null.
     */
    public static HashTag getHashTag(Integer objType) {
        if (objType == null) {
            return null;
        }
        EnumHashTagType type;
        switch (objType) {
            case 40:
                type = EnumHashTagType.AT;
                break;
            case 1:
                type = EnumHashTagType.STOCK;
                break;
            case 70:
            case 100:
            case 110:
            case 120:
                type = EnumHashTagType.TOPIC;
                break;
            default:
                return null;
        }
        HashTag hashTag = new HashTag(type);
        hashTag.setSubType(objType);
        return hashTag;
    }

    public EnumHashTagType getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
