/*
 * Wraps a Usergroup entity with an inGroup flag so callers can mark membership.
 * convertFromUserGroup wraps each entity in input order but never sets the flag, so every result
 * starts with inGroup false until a caller sets it.
 */
package com.zx.datamodels.user.bean;

import com.zx.datamodels.user.bean.entity.Usergroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BizUserGroup implements Serializable {
	private static final long serialVersionUID = -1628068188893433032L;
	private boolean inGroup;
    private Usergroup userGroup;
    public boolean isInGroup() {
        return inGroup;
    }
    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }
    public Usergroup getUserGroup() {
        return userGroup;
    }
    public void setUserGroup(Usergroup userGroup) {
        this.userGroup = userGroup;
    }
    /**
     * An empty input gives an empty list; each wrapper holds the same Usergroup object it was
     * given rather than a copy.
     */
    public static List<BizUserGroup> convertFromUserGroup(List<Usergroup> usergroups){
    	List<BizUserGroup> bizUserGroups = new ArrayList<BizUserGroup>();
    	for (Usergroup usergroup:usergroups){
    		BizUserGroup bizUserGroup = new BizUserGroup();
    		bizUserGroup.setUserGroup(usergroup);
    		bizUserGroups.add(bizUserGroup);
    	}
    	return bizUserGroups;
    }
   
}
