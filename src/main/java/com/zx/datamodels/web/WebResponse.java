/*
 * Generic response envelope with a status string, message, data and error flag. Static factories
 * fill every field for the "success", "fail" and "error" cases.
 */
package com.zx.datamodels.web;

import java.io.Serializable;

public class WebResponse<T> implements Serializable {
	private static final long serialVersionUID = 799789114138772341L;
	private String status;
	private String message;
	private T data;

	public WebResponse() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public static <T> WebResponse<T> success(T data) {
		// Uses the default message 成功.
		return success("成功", data);
	}

	public static <T> WebResponse<T> success(String message, T data) {
		WebResponse<T> res = new WebResponse<T>();
		// Success responses never set the error flag, so it stays null.
		res.setStatus("success");
		res.setMessage(message);
		res.setData(data);
		return res;
	}

	public static <T> WebResponse<T> fail(T data) {
		// Uses the default message 失败.
		return fail("失败", data);
	}

	public static <T> WebResponse<T> fail(String message, T data) {
		WebResponse<T> res = new WebResponse<T>();
		res.setStatus("fail");
		// Both fail and error responses set the error flag to true. Only the status string tells
		// them apart.
		res.setError(true);
		res.setMessage(message);
		res.setData(data);
		return res;
	}

	public static <T> WebResponse<T> error(T data) {
		// Uses the default message 内部错误.
		return error("内部错误", data);
	}

	public static <T> WebResponse<T> error(String message, T data) {
		WebResponse<T> res = new WebResponse<T>();
		res.setStatus("error");
		res.setError(true);
		res.setMessage(message);
		res.setData(data);
		return res;
	}

	/**
	 * This is null unless a factory or setter assigns it.
	 */
	private Boolean error;

	public Boolean getError() {
		return error;
	}

	public void setError(Boolean error) {
		this.error = error;
	}

}
