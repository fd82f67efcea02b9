/*
 * Both methods return at once when disabled is set and otherwise run String.format on the
 * arguments; they differ only in testing the first or the last argument for a Throwable.
 */
package common;

/**
 * デバッグログを扱う。
 * 
 * 
 */
public final class DebugLog {
	/*
	 * static 変数
	 */

	private static boolean disabled = false;

	/*
	 * public static メソッド
	 */

	/**
	 * ログ文字列を整形する。 （最初の引数が例外であるかを確認する）
	 * 
	 * @param format
	 *            出力文字列フォーマット
	 * @param args
	 *            出力文字列中のプレースホルダに差し込む値
	 */
	public static void logDebug(String format, Object... args) {
		if (disabled) {
			return;
		}

		// A format that does not fit its arguments throws IllegalFormatException out of this
		// method.
		String.format(format, args);

		if (args.length > 0 && args[0] instanceof Throwable) {
		}
	}

	/**
	 * ログ文字列を整形する。 （最後の引数が例外であるかを確認する）
	 * 
	 * @param format
	 *            出力文字列フォーマット
	 * @param args
	 *            出力文字列中のプレースホルダに差し込む値
	 */
	public static void logDebugWithThrowable(String format, Object... args) {
		if (disabled) {
			return;
		}

		String.format(format, args);

		if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
		}
	}
}
