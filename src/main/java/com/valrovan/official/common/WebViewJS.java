package com.valrovan.official.common;

/**
 * Methods the SDK web pages call through the "valrovanJS" JavaScript interface.
 */
public class WebViewJS {

	/**
	 * Offered by every SDK web page (BaseWebViewActivity).
	 */
	public interface UI {
		/**
		 * The page script calls these methods by name on valrovanJS, so renaming one breaks that
		 * call without a compile error.
		 */
		void setTitle(String title);

		void exit();

		void close();

		void clearHistory();

		void showToast(String msg);

		void logout();
	}

	/**
	 * Pay page: the page reports its state and may open a link outside the WebView.
	 */
	public interface Pay {
		void openUrl(String url);

		void payStatus(int status);
	}

	/**
	 * Float menu page: lets the page ask for a photo (type "camera" or the gallery); the result is
	 * passed to the JavaScript function named fn as base64 JPEG.
	 */
	public interface FloatMenu {
		void upload(String type, String fn);
	}
}
