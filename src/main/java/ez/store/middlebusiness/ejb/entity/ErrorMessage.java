package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;

/**
 * One message returned by the delete and order checks: a numeric code and a message key for the
 * client to translate. Not persisted.
 */
public class ErrorMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;

	private String message;

	/**
	 * No-argument constructor for bean-style creation; code stays 0 and message null until the
	 * setters run.
	 */
	public ErrorMessage() {
	}

	public ErrorMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
