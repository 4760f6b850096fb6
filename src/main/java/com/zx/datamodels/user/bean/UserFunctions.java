/*
 * Carries two lists of UserFunction entities, one for functions the user has obtained and one for
 * those not yet obtained; both stay null until their setters are called.
 */
package com.zx.datamodels.user.bean;

import com.zx.datamodels.user.bean.entity.UserFunction;

import java.io.Serializable;
import java.util.List;

public class UserFunctions implements Serializable{

	private static final long serialVersionUID = 5322710446804879508L;
	private List<UserFunction> obtained;
	 private List<UserFunction> unObtained;
	public List<UserFunction> getObtained() {
		return obtained;
	}
	public void setObtained(List<UserFunction> obtained) {
		this.obtained = obtained;
	}
	public List<UserFunction> getUnObtained() {
		return unObtained;
	}
	public void setUnObtained(List<UserFunction> unObtained) {
		this.unObtained = unObtained;
	}
	 
}
