package avalon.selfiecam.error;

/**
 * The app's one error type, unchecked so guarded calls need not declare it.
 */
public class AppException extends RuntimeException {

	private String errorMessage;
	private int errorCode;

	public AppException() {
	}

	/**
	 * Replaces the RuntimeException message; before either setter runs this reads "0: null".
	 */
	@Override
	public String getMessage() {
		return errorCode + ": " + errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
