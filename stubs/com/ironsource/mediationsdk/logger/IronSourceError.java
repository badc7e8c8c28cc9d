package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the ironSource SDK's error: a code and a message.
 */
public class IronSourceError {
	private final int mErrorCode;
	private final String mErrorMessage;

	public IronSourceError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String toString() {
		return "errorCode:" + mErrorCode + ", errorMessage:" + mErrorMessage;
	}
}
