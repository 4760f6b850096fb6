/*
 * Daily K-line bar that carries every KData field unchanged and adds none.
 */
package com.zx.datamodels.quote.entity;

public class DayK extends KData {

	private static final long serialVersionUID = 1L;
	
	public DayK(){
	}
	
}
