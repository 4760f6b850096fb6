/*
 * Static helpers that compute price ranges and the largest volume over K-line and minute data.
 * Each copies its input, sorts the copy in descending order by one field, and reads the result
 * from the ends of the sorted copy. Empty input gives null for the range methods and 0 for the
 * volume methods. Ranges are returned as (high, low) pairs.
 */
package com.velnorel.trade.utils.kline;

import android.util.Pair;

import com.velnorel.common.utils.CollectionsUtils;
import com.zx.datamodels.quote.entity.KData;
import com.zx.datamodels.quote.entity.MinK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KLineUtils {

	public static final int LAND_WUDANG_WIDTH = 140;
	public static final int PORT_WUDANG_WIDTH = 110;

	/**
	 * Returns null for null or empty input. Sorts a copy, leaving the caller's list in its order,
	 * and pairs the first bar's highest price with the lowest price of any bar.
	 */
	public static Pair<Double, Double> getDayKPriceRange(List<KData> datas) {
		if (CollectionsUtils.isEmpty(datas)) {
			return null;
		}
		List<KData> tempList = new ArrayList<KData>();
		tempList.addAll(datas);
		Collections.sort(tempList, new Comparator<KData>() {
			@Override
			public int compare(KData lhs, KData rhs) {
				if (getMaxPrice(lhs) > getMaxPrice(rhs)) {
					return -1;
				} else if (getMaxPrice(lhs) < getMaxPrice(rhs)) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		// The sort by each bar's highest price makes element 0's max the overall high, but the low
		// still needs the full scan below.
		double min = getMinPrice(tempList.get(0));
		for (KData k : tempList) {
			min = Math.min(min, getMinPrice(k));
		}
		return new Pair<Double, Double>(getMaxPrice(tempList.get(0)), min);
	}

	/**
	 * Ranges by close price only, returning (highest close, lowest close). For example, closes 10,
	 * 12 and 9 give (12.0, 9.0).
	 */
	public static <T extends KData> Pair<Double, Double> getPeriodKPriceRange(
			List<T> datas) {
		if (CollectionsUtils.isEmpty(datas)) {
			return null;
		}
		List<KData> tempList = new ArrayList<KData>();
		tempList.addAll(datas);
		Collections.sort(tempList, new Comparator<KData>() {
			@Override
			public int compare(KData lhs, KData rhs) {
				if (lhs.getClosePrice() > rhs.getClosePrice()) {
					return -1;
				} else if (lhs.getClosePrice() < rhs.getClosePrice()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		return new Pair<Double, Double>(tempList.get(0).getClosePrice(),
				tempList.get(tempList.size() - 1).getClosePrice());
	}

	/**
	 * Takes the least of open, close, high and low, so the result does not depend on getLowPrice
	 * alone being the smallest.
	 */
	private static double getMinPrice(KData dayK) {
		double min = Math.min(dayK.getOpenPrice(), dayK.getClosePrice());
		min = Math.min(min, dayK.getHighPrice());
		min = Math.min(min, dayK.getLowPrice());
		return min;
	}

	private static double getMaxPrice(KData dayK) {
		double max = Math.max(dayK.getOpenPrice(), dayK.getClosePrice());
		max = Math.max(max, dayK.getLowPrice());
		max = Math.max(max, dayK.getHighPrice());
		return max;
	}

	/**
	 * Same as the period range, but over each minute point's getCurrentPrice.
	 */
	public static Pair<Double, Double> getMinKPriceRange(List<MinK> datas) {
		if (CollectionsUtils.isEmpty(datas)) {
			return null;
		}
		List<MinK> tempList = new ArrayList<MinK>();
		tempList.addAll(datas);
		Collections.sort(tempList, new Comparator<MinK>() {
			@Override
			public int compare(MinK lhs, MinK rhs) {
				if (lhs.getCurrentPrice() > rhs.getCurrentPrice()) {
					return -1;
				} else if (lhs.getCurrentPrice() < rhs.getCurrentPrice()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		return new Pair<Double, Double>(tempList.get(0).getCurrentPrice(),
				tempList.get(tempList.size() - 1).getCurrentPrice());
	}

	/**
	 * Returns the largest getAmount among the minute points.
	 */
	public static long getMinKCjlMax(List<MinK> datas) {
		if (CollectionsUtils.isEmpty(datas)) {
			return 0;
		}
		List<MinK> tempList = new ArrayList<MinK>();
		tempList.addAll(datas);
		Collections.sort(tempList, new Comparator<MinK>() {
			@Override
			public int compare(MinK lhs, MinK rhs) {
				if (lhs.getAmount() > rhs.getAmount()) {
					return -1;
				} else if (lhs.getAmount() < rhs.getAmount()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		return tempList.get(0).getAmount();
	}

	/**
	 * Searches positions start..end inclusive, with end clamped to the last index. For example,
	 * size 50, start 40 and end 99 scan 40..49. start is not clamped: it must lie between 0 and
	 * the clamped end, or subList or get(0) throws.
	 */
	public static <T extends KData> long getDayKCjlMax(List<T> datas, int start, int end) {
		if (CollectionsUtils.isEmpty(datas)) {
			return 0;
		}
		int i = end >= datas.size() - 1 ? datas.size() - 1 : end;
		List<KData> tempList = new ArrayList<KData>();
		tempList.addAll(datas.subList(start, i + 1));
		Collections.sort(tempList, new Comparator<KData>() {
			@Override
			public int compare(KData lhs, KData rhs) {
				if (lhs.getTotalAmount() > rhs.getTotalAmount()) {
					return -1;
				} else if (lhs.getTotalAmount() < rhs.getTotalAmount()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		return tempList.get(0).getTotalAmount();
	}

	/**
	 * Same maximum of getTotalAmount, taken over the whole list.
	 */
	public static <T extends KData> long getDayKCjlMax(List<T> datas) {
		if (CollectionsUtils.isEmpty(datas)) {
			return 0;
		}
		List<KData> tempList = new ArrayList<KData>();
		tempList.addAll(datas);
		Collections.sort(tempList, new Comparator<KData>() {
			@Override
			public int compare(KData lhs, KData rhs) {
				if (lhs.getTotalAmount() > rhs.getTotalAmount()) {
					return -1;
				} else if (lhs.getTotalAmount() < rhs.getTotalAmount()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		return tempList.get(0).getTotalAmount();
	}

}
