/*
 * Turns integer prices held in hundredths into display strings, and turns discount percentages
 * into localized text built from string resources. The discount digits are characters picked by
 * position from the discount_num resource.
 */
package com.cymezo.idpicture.util;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.MyApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceFormatter {

	public static String formatPrice(int price) {
		return formatPrice(price, true);
	}

	/**
	 * With precision, two decimals are always shown: 1999 gives "19.99" and 500 gives "5.00".
	 * Without it, the value is rounded half-up to two places and trailing zeros are stripped: 500
	 * gives "5" and 1950 gives "19.5".
	 */
	public static String formatPrice(int price, boolean usePrecision) {
		if (usePrecision) {
			DecimalFormat decimalFormat = new DecimalFormat("######0.00");
			return decimalFormat.format(price / 100d);
		} else {
			return BigDecimal.valueOf(price).divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
		}
	}

	/**
	 * 0 means free, 100 means no discount, and 10 to 99 become digit text plus the discount
	 * suffix; every other value, including 1 to 9 and negatives, gives the unknown text.
	 */
	public static String getDiscountText(int discount) {
		if (discount == 0) {
			return MyApplication.getAppContext().getString(R.string.free);
		} else if (discount >= 10 && discount < 100) {
			return formatDiscount(discount) + MyApplication.getAppContext().getString(R.string.discount);
		} else if (discount == 100) {
			return MyApplication.getAppContext().getString(R.string.no_discount);
		} else {
			return MyApplication.getAppContext().getString(R.string.unknown_discount);
		}
	}

	/**
	 * Splits the value into tens and units, dropping a zero unit: 85 gives digit 8 then digit 5,
	 * while 80 gives digit 8 only. 100 asks for digit 10, which falls back to the unknown text if
	 * the resource is shorter.
	 */
	public static String formatDiscount(int discount) {
		String discountText;
		if (discount <= 0 || discount > 100) {
			discountText = MyApplication.getAppContext().getString(R.string.unknown);
		} else {
			int x = discount / 10;
			int y = discount % 10;
			if (y == 0) {
				discountText = getDiscountDigit(x);
			} else {
				discountText = getDiscountDigit(x) + getDiscountDigit(y);
			}
		}
		return discountText;
	}

	/**
	 * Returns the character at that position in discount_num; an index out of range is caught and
	 * gives the unknown text instead.
	 */
	public static String getDiscountDigit(int number) {
		try {
			return String.valueOf(MyApplication.getAppContext().getString(R.string.discount_num).charAt(number));
		} catch (StringIndexOutOfBoundsException ex) {
			ex.printStackTrace();
			return MyApplication.getAppContext().getString(R.string.unknown);
		}
	}
}
