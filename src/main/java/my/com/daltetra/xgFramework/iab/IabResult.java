package my.com.daltetra.xgFramework.iab;

/**
 * Outcome of an in-app billing operation: a billing response code (0 is success, negative codes
 * are IabHelper's own) and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// The code goes into the text, as in "Purchased. (response: 0)".
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		// Only 0 succeeds; every other code, the helper's negative ones included, is a failure.
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage;
	}
}
