/*
 * Extracts the resultStatus value from a semicolon-separated payment result string and ignores the
 * other parts.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 支付宝PayTask.pay返回串的解析：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			// A null input leaves resultStatus null.
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={")) {
				// Example: "resultStatus={123};memo={}" yields the part "resultStatus={123}", and
				// taking from index 14, just past the brace, up to the last '}' gives "123".
				resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
